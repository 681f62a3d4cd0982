/*
 * Shows two tag clouds of content sections, one for articles and one for videos, and opens a
 * detail screen for the tapped tag. initData seeds the video list with two local tags, then
 * requests hot sections from the server. The response is split by each entry's type into the
 * article and video lists, and only then are adapters built from those lists. Article taps open
 * OptimizationShareActivity and video taps open OptimizationVideoInfoActivity, each with the type
 * string and the section as extras.
 */
package com.rc.nutrition365.home.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.flowlayout.FlowLayout;
import com.flowlayout.TagAdapter;
import com.flowlayout.TagFlowLayout;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.home.bean.HotSection;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 展示文章与视频分区标签的界面
 */

public class OptimizationActivity extends BaseActivity {
    /**
     * These lists back the two tag layouts. Tag positions index into them, so entries are only
     * ever appended and never reordered.
     */
    private ArrayList<HotSection.SectionsBean> articleSections = new ArrayList<>();
    private ArrayList<HotSection.SectionsBean> videoSections = new ArrayList<>();
    //文章标签容器
    private TagFlowLayout articleTagLayout;
    //视频标签容器
    private TagFlowLayout videoTagLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_optimization;
    }


    @Override
    protected void initViews() {
        articleTagLayout = (TagFlowLayout) findViewById(R.id.tf_article);
        videoTagLayout = (TagFlowLayout) findViewById(R.id.tf_video);
    }


    @Override
    protected void afterInit() {

    }

    @Override
    protected void setListeners() {
        // Uses articleTagLayout and videoTagLayout, so initViews must have run first, or these
        // calls hit null.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        articleTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The adapters wrap these same list objects, so position maps straight to the
                // tapped section. Returning true reports the tap as handled.
                openShare("article", articleSections.get(position));
                return true;
            }
        });
        videoTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                openVideoInfo("video", videoSections.get(position));
                return true;
            }
        });
    }

    private void openVideoInfo(String type, HotSection.SectionsBean section) {
        Intent intent = new Intent(this, OptimizationVideoInfoActivity.class);
        intent.putExtra("type", type);
        // section is passed through putExtra, so SectionsBean must be Serializable or Parcelable
        // for this call to compile.
        intent.putExtra("section",section);
        startActivity(intent);
    }

    private void openShare(String type, HotSection.SectionsBean section) {
        Intent intent = new Intent(this, OptimizationShareActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("section",section);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        // The two local tags, latest and hottest, carry only a name. They sit at positions 0 and 1
        // of the video list, ahead of any server sections.
        HotSection.SectionsBean newSectionsBean = new HotSection.SectionsBean();
        newSectionsBean.setSecName("最新");
        videoSections.add(newSectionsBean);
        HotSection.SectionsBean hotSectionsBean = new HotSection.SectionsBean();
        hotSectionsBean.setSecName("最热");
        videoSections.add(hotSectionsBean);
        ServiceEngine.getInstance().getApiShare().queryHotSection(new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String url, JSONObject jsonObject) {
                // Any exception is swallowed. If it happens before setupTagAdapters, no adapter is
                // set and neither layout shows tags, not even the two local video ones. A non-200
                // status or a code other than 1000 leaves the layouts empty in the same way.
                try {
                    if (statusCode == 200) {
                        int code = jsonObject.getInt("code");
                        if (code == 1000) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            if (data != null) {
                                for (int i = 0; i < data.length(); i++) {
                                    HotSection hotSection = GsonTools.fromJson(data.get(i).toString(), HotSection.class);
                                    // Only the type "article" goes to the article list; every
                                    // other type is added to the video list.
                                    if (hotSection.getType().equals("article")) {
                                        articleSections.addAll(hotSection.getSections());
                                    } else {
                                        videoSections.addAll(hotSection.getSections());
                                    }
                                }
                               setupTagAdapters(articleSections,videoSections);
                            }
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        });

    }

    /**
     * The parameters shadow the fields but receive the same lists, so the adapters and the click
     * listeners share one source of data. Each tag is an inflated item_tag TextView showing the
     * section's name.
     */
    private void setupTagAdapters(final ArrayList<HotSection.SectionsBean> articleSections, ArrayList<HotSection.SectionsBean> videoSections) {
        articleTagLayout.setAdapter(new TagAdapter<HotSection.SectionsBean>(articleSections) {
            @Override
            public View getView(FlowLayout parent, int position, HotSection.SectionsBean section) {
                TextView v = (TextView) LayoutInflater.from(OptimizationActivity.this).inflate(R.layout.item_tag, parent, false);
                v.setText(section.getSecName());
                return v;
            }
        });
        videoTagLayout.setAdapter(new TagAdapter<HotSection.SectionsBean>(videoSections) {
            @Override
            public View getView(FlowLayout parent, int position, HotSection.SectionsBean section) {
                TextView v = (TextView) LayoutInflater.from(OptimizationActivity.this).inflate(R.layout.item_tag, parent, false);
                v.setText(section.getSecName());
                return v;
            }
        });
    }
}

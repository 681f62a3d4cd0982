/*
 * Shows search results for one keyword in two swipeable tabs, goods and articles, each backed by
 * its own fragment. newIntent packs the tab type and keyword into the intent, and onCreate reads
 * them back. initViewPager builds both fragments and opens the requested tab. The tab headers and
 * the pager are kept in step in both directions: header clicks move the pager, and page changes
 * restyle the headers.
 */
package com.rc.nutrition365.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.fragment.ArticleSearchResultFragment;
import com.rc.nutrition365.home.fragment.GoodsSearchResultFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchResultNewActivity extends BaseActivity {

    /**
     * Intent extra keys and tab type values used by newIntent and read back in onCreate. Only
     * TYPE_GOODS is compared, and any other value opens the article tab.
     */
    public static final String EXTRA_SEARCH_TYPE = "search_type";
    public static final String TYPE_GOODS  = "type_goods";
    public static final String TYPE_ARTICLE = "type_article";
    public static final String EXTRA_KEYWORD = "keyword";

    @InjectView(R.id.tv_goods)
    TextView tvGoods;
    @InjectView(R.id.view_goods)
    View viewGoods;
    @InjectView(R.id.tv_article)
    TextView tvArticle;
    @InjectView(R.id.view_article)
    View viewArticle;
    @InjectView(R.id.tv_title_item)
    LinearLayout tvTitleItem;
    @InjectView(R.id.viewpager)
    ViewPager viewpager;
    @InjectView(R.id.et_search)
    TextView tvSearch;
    private String keyword;
    private String searchType;
    /**
     * Holds the goods fragment at index 0 and the article fragment at index 1. The tab code
     * depends on this order.
     */
    private List<AbstractAppFragment> fragments;

    /**
     * Builds the start intent from the context ViewUtil supplies, rather than from a caller's
     * activity.
     */
    public static Intent newIntent(String type, String keyWord) {
        Intent intent = new Intent(ViewUtil.getContext(), SearchResultNewActivity.class);
        intent.putExtra(EXTRA_SEARCH_TYPE, type);
        intent.putExtra(EXTRA_KEYWORD, keyWord);
        return intent;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_new);
        // Injection must follow setContentView, because the views are looked up in the layout set
        // there.
        ButterKnife.inject(this);
        Intent intent = getIntent();
        keyword = intent.getStringExtra(EXTRA_KEYWORD);
        searchType = intent.getStringExtra(EXTRA_SEARCH_TYPE);
        // Concatenating with an empty string turns a missing keyword into the text "null" instead
        // of throwing.
        tvSearch.setText(keyword + "");
        initViewPager();
        initListeners();
    }

    private void initListeners() {
        // Tapping the search bar closes this screen, returning to whatever started it.
        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewpager.setCurrentItem(0);
                showGoodsTab();
            }
        });
        tvArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving to page 1 also fires onPageSelected, which applies the article styling.
                // The direct call below repeats it.
                viewpager.setCurrentItem(1);
                showArticleTab();
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 is goods, and every other index is treated as the article page.
                if (i == 0) {
                    showGoodsTab();
                } else {
                    showArticleTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Marks the article header as selected. It does not move the pager, so callers set page 1
     * themselves.
     */
    private void showArticleTab() {
        viewGoods.setVisibility(View.GONE);
        viewArticle.setVisibility(View.VISIBLE);
        tvGoods.setTextColor(Color.BLACK);
        tvArticle.setTextColor(getResources().getColor(R.color.seach_title_text));
    }

    /**
     * Marks the goods header as selected and also moves the pager to page 0. Calling it always
     * leaves the goods page showing.
     */
    private void showGoodsTab() {
        viewGoods.setVisibility(View.VISIBLE);
        viewArticle.setVisibility(View.GONE);
        tvGoods.setTextColor(getResources().getColor(R.color.seach_title_text));
        tvArticle.setTextColor(Color.BLACK);
        viewpager.setCurrentItem(0);
    }

    private void initViewPager() {
        fragments = new ArrayList<AbstractAppFragment>();
        GoodsSearchResultFragment goodsSearchResultFragment = GoodsSearchResultFragment.newInstance(keyword);
        ArticleSearchResultFragment articleSearchResultFragment = ArticleSearchResultFragment.newInstance(keyword);
        fragments.add(goodsSearchResultFragment);
        fragments.add(articleSearchResultFragment);
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setAdapter(new FragmentPagerAdapter((getSupportFragmentManager())) {
            @Override
            public Fragment getItem(int i) {
                // Returns the fragments built above instead of creating new ones, so each tab
                // keeps the keyword it was created with.
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // A null or unknown type falls to the article tab.
        if (TYPE_GOODS.equals(searchType)) {
            showGoodsTab();
            viewpager.setCurrentItem(0);
        } else {
            showArticleTab();
            viewpager.setCurrentItem(1);
        }
    }
}

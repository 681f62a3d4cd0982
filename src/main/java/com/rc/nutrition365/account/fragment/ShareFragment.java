/*
 * Shows the shared posts of one target user in pages of 24, inside a host activity with a parallax
 * header. onCreateView builds the list with a placeholder header, then initData reads the target
 * user id from the host and loads page 1. An idle stop at the list's bottom adds a loading footer,
 * advances page and loads again, while onRefresh resets page to 1. Each reply is parsed into a
 * local list and merged into shareList through the handler; message 1100000 then starts a
 * one-second delayed step that stops the refresh indicator, removes the footer and switches
 * between the list and the empty layout.
 */
package com.rc.nutrition365.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.UserInformation_2Activity;
import com.rc.nutrition365.account.bean.ListShareBean;
import com.rc.nutrition365.auxiliary.parallaxheaderviewpage.ListViewFragment;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//分享
public class ShareFragment extends ListViewFragment {
    /**
     * Target user id taken from the host activity; it is sent as the second query argument and
     * used in the fallback display name.
     */
    private String userId;
    /**
     * The one list the adapter also holds after setItems, so merges into it show up with only a
     * notify; it is cleared only on a successful page-1 reply.
     */
    private ArrayList<ListShareBean> shareList;
    private ListUserAdapter adapter;
    private UserInformation_2Activity activity;
    private TextView emptyMessageView;
    private View footerView;
    private FrameLayout emptyLayout;

    /**
     * Only message 1100000 is acted on. The merge Runnable is posted before this message is sent
     * to the same queue, so the merge runs first and the delayed updateAdapter sees the new data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100000:
                    scheduleRefresh();//刷新listview的
                    break;
            }
        }
    };

    /**
     * One-based page number; scrolling advances it, onRefresh resets it and a failed reply can
     * step it back.
     */
    private int page = 1;


    //定时刷新
    private void scheduleRefresh() {
        // After one second the refresh indicator stops, the loading footer comes off, and the
        // list or the empty layout is shown for the new data.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.stopRefreshing();
                removeFooter(listView, footerView);
                updateAdapter();
            }
        }, 1000);
    }

    /**
     * The position stored here is read back in onCreateView and passed to scrollTabHolder, so the
     * host knows which tab scrolled.
     */
    public static Fragment newInstance(int position) {
        Fragment fragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        position = this.getArguments().getInt("position");
        View view = inflater.inflate(R.layout.fragment_second_scroll_view, container, false);
        listView = (ListView) view.findViewById(R.id.listview_second_scroll_fragment);

        // Inflated against listView only for its layout params and not attached; as a header it
        // pushes the first row below the host's parallax header.
        View placeHolderView = inflater.inflate(R.layout.header_placeholder, listView, false);
        emptyMessageView = (TextView) view.findViewById(R.id.errorMessage);
        emptyMessageView.setText("暂无分享");

        emptyLayout = (FrameLayout) view.findViewById(R.id.emptydeault_layout);

        // One footer view is inflated and reused; addFooter and removeFooter check the footer
        // count so it is never attached twice.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.sample_common_list_footer_loading, null, false);

        listView.addHeaderView(placeHolderView);

        // Runs after the views above are found, because loadShares may write to emptyMessageView
        // and emptyLayout at once.
        initData();
        setScrollListener();
        return view;
    }

    private void setScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    //当滚动翻页到最底部时，自动加载下一页
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // The count includes the placeholder header and any footer: with one
                        // header and 24 rows the count is 25, so the last index is 24. Only
                        // position is checked, so each idle stop at the bottom advances page by
                        // one.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            addFooter(listView, footerView);
                            page++;
                            loadShares();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // scrollTabHolder stays null until the host sets it; this tab's position goes with
                // each scroll so the header follows this list.
                if (scrollTabHolder != null) {
                    scrollTabHolder.onListViewScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
                }
            }
        });
    }

    private void initData() {
        // Throws ClassCastException if the fragment is hosted by any other activity.
        activity = (UserInformation_2Activity) getActivity();
        userId = activity.getTargetUserId();
        shareList = new ArrayList<ListShareBean>();

        loadShares();
    }

    //分享列表
    public void loadShares() {

        // Offline, the no-connection text replaces "暂无分享" and stays for later empty states, and
        // the request is still sent.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            emptyMessageView.setText(R.string.no_internet_connection);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Captured so the reply acts on the page it asked for, even if a refresh or another scroll
        // changes page meanwhile.
        final int requestPage = page;
        // Arguments are the logged-in user's id, the target user id, three empty strings, the page
        // as text and the page size "24".
        ServiceEngine.getInstance().getApiShare().queryShareList(
                DataManager.getUserId(),
                userId,
                "",
                "",
                "",
                "" + requestPage,
                "24",
                new ResponseHandler() {

                    @Override
                    public void onResponse(int statusCode, String msg, JSONObject response) {

                        // Only a 200 reply reaches the delayed refresh. On other statuses the
                        // empty layout shows, the refresh indicator stops, the footer comes off
                        // and the failed page is stepped back.
                        if (statusCode == 200) {
                            // Parsing fills a local list; shareList changes only inside the
                            // Runnable posted to the handler.
                            final ArrayList<ListShareBean> loaded = new ArrayList<ListShareBean>();
                            boolean ok = false;
                            try {
                                // A 200 status with any other code leaves loaded empty and ok
                                // false, so nothing is cleared or added, yet the delayed refresh
                                // still runs and page is not stepped back.
                                if (response.getInt("code") == 1000) {
                                    ok = true;

                                    JSONArray data = response.getJSONArray("data");

                                    for (int i = 0; i < data.length(); i++) {
                                        // A bean that fails to parse jumps to the catch: the beans
                                        // already added are kept, the rest are dropped, and ok is
                                        // already true.
                                        ListShareBean bean = GsonTools.fromJson(data.get(i).toString(), ListShareBean.class);
                                        loaded.add(bean);
                                    }
                                }

                            } catch (Exception e) {
                                LogUtils.e("Nutrition365", e);
                            }
                            // For example, a refresh that gets code 1000 with 5 items clears the
                            // old rows and shows 5; the same refresh with another code keeps the
                            // old rows.
                            final boolean firstPage = ok && requestPage == 1;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (firstPage)
                                        shareList.clear();
                                    shareList.addAll(loaded);
                                    // The adapter is null until the first updateAdapter call,
                                    // which then builds it from the already merged list.
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                }
                            });
                            handler.sendEmptyMessage(1100000);
                        }else{
                            emptyLayout.setVisibility(View.VISIBLE);
                            activity.stopRefreshing();
                            removeFooter(listView, footerView);
                            // A failed page-3 request while page is still 3 sets page to 2, so the
                            // next bottom scroll asks for page 3 again; if a refresh has already
                            // reset page to 1, it is left alone.
                            if (requestPage > 1 && page == requestPage)
                                page--;
                        }
                    }
                });

    }

    public void addFooter(ListView listView, View footerView) {
        if (listView != null && footerView != null && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
    }

    public void removeFooter(ListView listView, View footerView) {
        if (listView != null && footerView != null && listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        }
    }

    /**
     * With no items, the whole ListView is hidden, placeholder header included, and the empty
     * layout is shown instead.
     */
    private void updateAdapter() {
        if (shareList.size() != 0) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            if (adapter == null) {
                // Built once around an empty list and then pointed at shareList, so the fragment
                // and adapter share one list; later calls only notify.
                adapter = new ListUserAdapter(new ArrayList<ListShareBean>(), activity);
                adapter.setItems(shareList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }else{
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Page 1 makes a successful reply clear shareList before adding, rather than appending.
        page = 1;
        loadShares();
    }

    /**
     * An inner class, so rows read the fragment's userId and activity and call the fragment's
     * startActivity.
     */
    public class ListUserAdapter extends BaseAdapter {

        private ArrayList<ListShareBean> items = new ArrayList<ListShareBean>();
        private Context context;

        public ListUserAdapter(ArrayList<ListShareBean> items, Context context) {
            this.items = items;
            this.context = context;
        }

        public void setItems(ArrayList<ListShareBean> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id shifts whenever the list is cleared and refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_userinfo, null);
                holder = new Holder();
                holder.bindViews(convertView);
                holder.setClickListener();
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.bindData(position);
            return convertView;
        }

        public class Holder {
            TextView subjectText;
            TextView commentText;
            private int position;
            TextView extraText;
            TextView time;
            TextView contentText;
            ImageView levelIcon;
            TextView userName;
            CircleImageView avatar;
            TextView scanCount;
            TextView star;
            RelativeLayout itemLayout;
            ImageView shareImage;
            ImageView sexIcon;

            public void bindViews(View convertView) {
                avatar = (CircleImageView) convertView.findViewById(R.id.profile_img);
                userName = (TextView) convertView.findViewById(R.id.tv_user_name);
                time = (TextView) convertView.findViewById(R.id.time);
                star = (TextView) convertView.findViewById(R.id.star);
                scanCount = (TextView) convertView.findViewById(R.id.tv_scan);
                contentText = (TextView) convertView.findViewById(R.id.tv_comment_content);
                shareImage = (ImageView) convertView.findViewById(R.id.share_image);
                itemLayout = (RelativeLayout) convertView.findViewById(R.id.ll_all);
                commentText = (TextView) convertView.findViewById(R.id.tv_comment);
                levelIcon = (ImageView) convertView.findViewById(R.id.iv_level);
                sexIcon = (ImageView) convertView.findViewById(R.id.sex);
                subjectText = (TextView) convertView.findViewById(R.id.tv_content_item_userinfo);
            }

            public void bindData(int position) {
                this.position = position;
                ListShareBean bean = items.get(position);

                if (TextUtils.isEmpty(bean.username)) {
                    // The fallback uses the fragment's target user id, not an id from the bean.
                    userName.setText("樱桃客" + userId);
                } else {
                    userName.setText(bean.username);
                }

                // This image can be replaced below by a default avatar when usericon is an empty
                // string.
                ImageLoadProxy.displayImage(bean.usericon, avatar);

                time.setText(bean.sharetime);
                scanCount.setText(bean.read);
                star.setText(bean.agree);
                commentText.setText(bean.comment);

                // A non-empty title wins over the subject; subjectText below always shows the
                // subject.
                if (TextUtils.isEmpty(bean.sharetitle)) {
                    contentText.setText(bean.sharesubject);
                } else {
                    contentText.setText(bean.sharetitle);
                }

                // imageurls must not be null; only its first image is shown.
                if (bean.imageurls.size() != 0) {
                    shareImage.setVisibility(View.VISIBLE);
                    ImageLoadProxy.displayImage(bean.imageurls.get(0).url, shareImage);
                } else {
                    shareImage.setVisibility(View.GONE);
                }

                // userlevel must not be null: "person" hides the icon, "lover" shows the
                // intelligent icon, and any other value shows the expert icon.
                if (bean.userlevel.equals("person")) {
                    levelIcon.setVisibility(View.GONE);
                } else if (bean.userlevel.equals("lover")) {
                    levelIcon.setVisibility(View.VISIBLE);
                    levelIcon.setImageResource(R.mipmap.intelligent);
                } else {
                    levelIcon.setVisibility(View.VISIBLE);
                    levelIcon.setImageResource(R.mipmap.ic_zhuanjia);
                }
                // A default avatar is chosen only for an empty usericon with a known sex; values
                // other than "male" or "female" get the generic icon.
                if (bean.usericon.equals("") && bean.sex != null) {
                    if (bean.sex.equals("male")) {
                        avatar.setImageResource(R.mipmap.icon_defaultmale);
                    } else if (bean.sex.equals("female")) {
                        avatar.setImageResource(R.mipmap.icon_defaultfemale);
                    } else {
                        avatar.setImageResource(R.mipmap.ic_default);
                    }
                }
                subjectText.setText(bean.sharesubject);
            }

            public void setClickListener() {
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(activity, ShareInfoActivity.class);
                        // position is the holder's field set by the latest bindData, not a value
                        // captured when the listener was made.
                        intent.putExtra("shareId", items.get(position).shareid);
                        startActivity(intent);
                    }
                });
            }
        }
    }

}

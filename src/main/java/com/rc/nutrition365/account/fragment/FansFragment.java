/*
 * Shows a paged list of a user's fans inside a parallax-header tab, with a follow/unfollow button
 * on each row. onCreateView builds the views and starts the first request. loadFans asks
 * ServiceEngine for one page of 24 fans, and scrolling to the end of the list asks for the next
 * page. Each reply is parsed off the UI path and posted to the shared handler, which appends rows
 * to fansList. It then sends message 1100000, which a second later stops the refresh indicator,
 * removes the loading footer and shows either the list or the empty view.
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

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.ProfessorInfoActivity;
import com.rc.nutrition365.account.activity.UserInformation_2Activity;
import com.rc.nutrition365.account.bean.ListFansBean;
import com.rc.nutrition365.auxiliary.parallaxheaderviewpage.ListViewFragment;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 粉丝
 */
public class FansFragment extends ListViewFragment {
    private TextView errorMessageView;
    /**
     * Single list shared with the adapter through setData, so appending here and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<ListFansBean> fansList;
    private ListFansAdapter adapter;
    private FrameLayout emptyLayout;
    private TextView emptyText;
    /**
     * Host activity, read once in initData; it supplies the target user id and stopRefreshing, and
     * is also the context for row click intents.
     */
    private UserInformation_2Activity activity;
    /**
     * Whose fans are listed; if the host gives an empty id, loadFans falls back to the signed-in
     * user.
     */
    private String userId;

    private View footerView; // 自定义的FooterView
    /**
     * A no-argument Handler runs on the looper of the thread that constructs the fragment, and
     * runs posted work and messages in the order they arrive. loadFans relies on that order, since
     * the row update is posted before the refresh message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100000:
                    loadDataDelayed();// 刷新列表
                    break;
            }
        }
    };

    /**
     * Adds the footer only when the list has no footer yet, so reaching the end several times
     * never stacks loading footers.
     */
    public void addFooterView(ListView listView, View view) {
        if (listView != null && view != null) {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(view);
            }
        }
    }

    /**
     * Guarded by the footer count, so a reply that arrives when no footer was added (first load,
     * pull refresh) does not try to remove one.
     */
    public void removeFooterView(ListView listView, View view) {
        if (listView != null && view != null) {
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(view);
            }
        }
    }

    /**
     * The one-second delay keeps the loading footer and refresh indicator visible for at least
     * that long after a reply. By then the row update posted earlier in loadFans has already run.
     */
    private void loadDataDelayed() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                activity.stopRefreshing();
                removeFooterView(listView, footerView);
                updateAdapter();
            }
        }, 1000);
    }

    /**
     * One-based page number sent to the server; the scroll listener raises it, onRefresh resets it
     * to 1, and a non-200 reply steps it back.
     */
    private int page = 1;

    /**
     * The position argument is read back in onCreateView and passed to scrollTabHolder, so the
     * owner can tell which page scrolled.
     */
    public static Fragment newInstance(int position) {
        FansFragment fansFragment = new FansFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fansFragment.setArguments(bundle);
        return fansFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assumes the fragment was made through newInstance; without arguments getArguments() is
        // null.
        position = getArguments().getInt("position");
        View view = inflater.inflate(R.layout.fragment_fans, container, false);

        listView = (ListView) view.findViewById(R.id.listview);
        emptyLayout = (FrameLayout) view.findViewById(R.id.emptydeault_layout);
        emptyLayout.setVisibility(View.GONE);
        emptyText = (TextView) view.findViewById(R.id.text);
        errorMessageView = (TextView) view.findViewById(R.id.errorMessage);
        errorMessageView.setText("暂无粉丝");
        // Inflated once and reused, so addFooterView and removeFooterView always act on the same
        // view.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.sample_common_list_footer_loading, null, false);

        // Placeholder header that reserves room for the parallax header; it counts in getCount(),
        // which the end-of-list check depends on.
        View placeHolderView = inflater.inflate(R.layout.header_placeholder, listView, false);
        listView.addHeaderView(placeHolderView);

        setupScrollListener();
        initData();
        return view;
    }

    private void setupScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // getCount() includes the header and any footer. With one header and 24
                        // fans the count is 25, so stopping with position 24 visible requests the
                        // next page.
                        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {

                            addFooterView(listView, footerView);

                            // Raised before the request; loadFans captures this value, and a
                            // failed (non-200) reply steps it back.
                            page++;
                            loadFans();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwards every scroll, tagged with this tab's position, so the owner can move
                // the shared header.
                if (scrollTabHolder != null)
                    scrollTabHolder.onListViewScrolled(absListView, firstVisibleItem, visibleItemCount, totalItemCount, position);
            }
        });
    }

    private void initData() {
        // Only works when the host is UserInformation_2Activity; any other host makes this cast
        // throw.
        activity = (UserInformation_2Activity) getActivity();
        userId = activity.getTargetUserId();
        fansList = new ArrayList<>();
        loadFans();
    }

    /**
     * Requests page `page` with a page size of 24 and also sends the signed-in user id. It works
     * for the first load, pull refresh and paging alike.
     */
    public void loadFans() {
        if (TextUtils.isEmpty(userId))
            userId = DataManager.getUserId();

        // Captured so the callback checks the page that was actually requested, even if `page`
        // changes before the reply arrives.
        final int requestPage = page;
        ServiceEngine.getInstance().getApiShare().queryFansList(userId, requestPage + "", "24", DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject result) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    JSONArray jsonArray = null;
                    final ArrayList<ListFansBean> loaded = new ArrayList<>();
                    boolean ok = false;
                    try {
                        // Only code 1000 counts as success; any other code leaves `loaded` empty
                        // and ok false, so nothing is cleared or appended.
                        if (result.getInt("code") == 1000) {
                            ok = true;
                            jsonArray = result.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ListFansBean fansBean = new ListFansBean();
                                JSONObject jo = jsonArray.optJSONObject(i);
                                fansBean.setUserid(jo.optString("userid"));
                                fansBean.setUsericon(jo.optString("usericon"));
                                fansBean.setFans(jo.optString("fans"));
                                fansBean.setPublicNum(jo.optString("publicNum"));
                                fansBean.setUsername(jo.optString("username"));
                                fansBean.setIntegral(jo.optString("integral"));
                                fansBean.setConcern(jo.optString("concern"));
                                fansBean.setUserlevel(jo.optString("userlevel"));
                                fansBean.setSex(jo.optString("sex"));
                                fansBean.setConcernStatus(jo.optString("concernStatus"));
                                fansBean.setIntegral(jo.optString("integral"));
                                fansBean.setRelation(jo.optString("relation"));
                                loaded.add(fansBean);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                    // The list is cleared only for a successful page-1 reply, so a refresh that
                    // fails keeps the rows already shown.
                    final boolean firstPage = ok && requestPage == 1;
                    // Clearing and appending run on the handler rather than in the callback, so
                    // fansList changes on the same thread that draws it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (firstPage)
                                fansList.clear();
                            fansList.addAll(loaded);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // Undoes the increment from the scroll listener, so scrolling to the end again
                    // retries the same page; page 1 is never lowered.
                    if (page > 1)
                        page--;
                }
                // Sent for every reply, even when the status is not 200, code is not 1000 or
                // parsing threw, so the indicator and footer are still cleared. Rows parsed before
                // an exception are kept.
                handler.sendEmptyMessage(1100000);
            }
        });
    }

    private void updateAdapter() {
        // Called a second after each reply. The first time rows exist it creates the adapter, and
        // after that it only refreshes it.
        if (fansList.size() != 0) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            if (adapter == null) {
                // The adapter starts with an empty list but is pointed at fansList at once, so
                // both share the same list from then on.
                adapter = new ListFansAdapter(new ArrayList<ListFansBean>(), getActivity());
                adapter.setData(fansList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds ListFansBean rows to item_fans views through Holder; the follow button calls the
     * server and then updates both the bean and the visible button.
     */
    public class ListFansAdapter extends BaseAdapter {
        private ArrayList<ListFansBean> data = new ArrayList<ListFansBean>();
        private Context context;

        public ListFansAdapter(ArrayList<ListFansBean> data, Context context) {
            this.data = data;
            this.context = context;
        }

        public void setData(ArrayList<ListFansBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fans, null);
                holder = new Holder();
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Listeners are set again on every getView call, because a recycled row must act on
            // its new position.
            holder.fansLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListFansBean fansBean = data.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("userid", fansBean.getUserid());
                    // Experts open ProfessorInfoActivity with only the user id. Other users open
                    // UserInformation_2Activity with their profile fields, so that screen can draw
                    // before loading.
                    if (fansBean.getUserlevel().equals("expert")) {
                        intent.setClass(activity, ProfessorInfoActivity.class);
                    } else {
                        intent.setClass(activity, UserInformation_2Activity.class);
                        intent.putExtra("username", fansBean.getUsername());
                        intent.putExtra("usericon", fansBean.getUsericon());
                        intent.putExtra("integral", fansBean.getIntegral());
                        intent.putExtra("sex", fansBean.getSex());
                        intent.putExtra("userlevel", fansBean.getUserlevel());
                        intent.putExtra("fans", fansBean.getFans());
                        intent.putExtra("concern", fansBean.getConcern());
                        intent.putExtra("relation", fansBean.getRelation());
                        intent.putExtra("flag", "closs");
                    }
                    startActivity(intent);
                }
            });
            holder.attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The relation is read when clicked and kept final, so the reply is read
                    // against the state the request was based on.
                    final String relation = data.get(position).getRelation();
                    LogUtils.debug("Nutrition365", "点击关注");
                    JSONArray jsonArray = new JSONArray();
                    // The user id is sent as a number in a one-item array; an id that is not
                    // numeric throws here, before any request is made.
                    jsonArray.put(Integer.parseInt(data.get(position).getUserid()));
                    // Relation "1" sends "add" and every other value sends "remove".
                    String type = relation.equals("1") ? "add" : "remove";
                    ServiceEngine.getInstance().getApiShare().doConcern(DataManager.getUserId(), jsonArray, type, new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String message, JSONObject result) {
                            String relationResult = null;
                            try {
                                if (statusCode == HttpURLConnection.HTTP_OK) {
                                    if (result.getInt("code") == 1000) {
                                        // After a successful unfollow from "2" or "3", the row is
                                        // set to "1" locally. After a follow, the new relation is
                                        // taken from the first entry of data.
                                        if (relation.equals("2") || relation.equals("3")) {
                                            relationResult = "1";
                                            data.get(position).setRelation(relationResult);
                                            // A recycled view may now show another row; the button
                                            // is repainted only if this holder still shows the row
                                            // that was clicked.
                                            if (holder.position == position)
                                                updateFocusButton(holder.attentionButton, relationResult);
                                        } else {
                                            JSONArray jsonData = result.getJSONArray("data");
                                            relationResult = jsonData.getJSONObject(0).getString("relation");
                                            if (holder.position == position)
                                                updateFocusButton(holder.attentionButton, relationResult);
                                            data.get(position).setRelation(relationResult);
                                        }
                                    }
                                    // Posted for every 200 reply, even when code is not 1000, so
                                    // other screens can reload their follow counts.
                                    EventBus.getDefault().post(new LMEvent(1000020, ""));
                                }

                            } catch (Exception e) {
                                LogUtils.e("Nutrition365", e);
                            }
                        }
                    });
                }
            });
            holder.bindData(position);
            return convertView;
        }

        /**
         * Same three styles as bindData: "2" and "3" get the gray followed labels, and any other
         * value (including "1") gets the red follow label.
         */
        private void updateFocusButton(TextView button, String relation) {
            if (relation.equals("2")) {
                button.setText("已关注");
                button.setTextColor(getResources().getColor(R.color.dark_gray));
                button.setBackgroundResource(R.drawable.share_foucus_now);
            } else if (relation.equals("3")) {
                button.setText("相互关注");
                button.setTextColor(getResources().getColor(R.color.dark_gray));
                button.setBackgroundResource(R.drawable.share_foucus_now);
            } else {
                button.setText("关注");
                button.setTextColor(getResources().getColor(R.color.red_main));
                button.setBackgroundResource(R.drawable.share_has_foucus);
            }
        }

        public void onDataSetEmpty() {

        }

        public class Holder {
            CircleImageView headImage;
            TextView nameText, integralText, attentionButton; // 名字,积分,关注
            ImageView sexImage; // 性别
            ImageView levelImage; // 达人
            RelativeLayout fansLayout;
            /**
             * Index last bound through bindData; the follow reply compares against it to tell
             * whether this view was recycled.
             */
            private int position;

            public void bindViews(View view) {
                headImage = (CircleImageView) view.findViewById(R.id.focus_head_image);
                nameText = (TextView) view.findViewById(R.id.name);
                fansLayout = (RelativeLayout) view.findViewById(R.id.rl_fans);
                levelImage = (ImageView) view.findViewById(R.id.iv_level);
                sexImage = (ImageView) view.findViewById(R.id.iv_sex);
                attentionButton = (TextView) view.findViewById(R.id.attention_to_state);
                integralText = (TextView) view.findViewById(R.id.tv_number_integral);
            }

            public void bindData(int index) {
                this.position = index;
                ListFansBean fansBean = data.get(index);
                // With no username, the name falls back to a fixed prefix plus the user id.
                if (TextUtils.isEmpty(fansBean.getUsername())) {
                    nameText.setText("樱桃客" + fansBean.getUserid());
                } else {
                    nameText.setText(fansBean.getUsername());
                }
                ImageLoadProxy.displayImage(fansBean.getUsericon(), headImage);
                integralText.setText(fansBean.getIntegral());

                // "1" shows the red follow button, "2" and "3" the gray followed styles, and
                // "self" hides the button so users cannot follow themselves.
                if (fansBean.getRelation().equals("1")) {
                    attentionButton.setVisibility(View.VISIBLE);
                    attentionButton.setText("关注");
                    attentionButton.setTextColor(getResources().getColor(R.color.red_main));
                    attentionButton.setBackgroundResource(R.drawable.share_has_foucus);
                } else if (fansBean.getRelation().equals("2")) {
                    attentionButton.setVisibility(View.VISIBLE);
                    attentionButton.setText("已关注");
                    attentionButton.setTextColor(getResources().getColor(R.color.dark_gray));
                    attentionButton.setBackgroundResource(R.drawable.share_foucus_now);
                } else if (fansBean.getRelation().equals("3")) {
                    attentionButton.setVisibility(View.VISIBLE);
                    attentionButton.setText("相互关注");
                    attentionButton.setTextColor(getResources().getColor(R.color.dark_gray));
                    attentionButton.setBackgroundResource(R.drawable.share_foucus_now);
                } else if (fansBean.getRelation().equals("self")) {
                    attentionButton.setVisibility(View.GONE);
                    attentionButton.setClickable(false);
                }
                //默认图片
                if (fansBean.getUsericon().equals("") && fansBean.getSex() != null) {
                    if (fansBean.getSex().equals("male")) {
                        headImage.setImageResource(R.mipmap.icon_defaultmale);
                    } else if (fansBean.getSex().equals("female")) {
                        headImage.setImageResource(R.mipmap.icon_defaultfemale);
                    } else {
                        headImage.setImageResource(R.mipmap.tourists);
                    }
                }
                //性别
                if (fansBean.getSex() != null) {
                    // Male and female show a sex icon and an empty sex hides it.
                    if (fansBean.getSex().equals("male")) {
                        sexImage.setVisibility(View.VISIBLE);
                        sexImage.setImageResource(R.mipmap.male);
                    } else if (fansBean.getSex().equals("female")) {
                        sexImage.setVisibility(View.VISIBLE);
                        sexImage.setImageResource(R.mipmap.female);
                    } else if (fansBean.getSex().equals("")) {
                        sexImage.setVisibility(View.GONE);
                    }
                }

                // "lover" and "expert" get level badges; any other level hides the badge.
                if (fansBean.getUserlevel().equals("lover")) {
                    levelImage.setVisibility(View.VISIBLE);
                    levelImage.setImageResource(R.mipmap.ic_daren);
                } else if (fansBean.getUserlevel().equals("expert")) {
                    levelImage.setVisibility(View.VISIBLE);
                    levelImage.setImageResource(R.mipmap.ic_zhuanjia);
                } else {
                    levelImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Starts over from page 1; the reply clears the list only if it succeeds, then appends the
     * fresh rows.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        loadFans();
    }

}

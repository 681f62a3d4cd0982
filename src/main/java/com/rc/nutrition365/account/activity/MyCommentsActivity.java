/*
 * Shows the comments made by the user whose id DataManager holds, as a paged list that reloads
 * page 1 on pull-down and asks for the next page when scrolled to the end. A refresh or load-more
 * sets pageNo and calls requestComments. Its callback parses each JSON item into a
 * ListCommentsBean in the shared comments list, then sends message 1100000 to messageHandler,
 * which runs updateList. updateList binds the adapter once to that same list and afterwards only
 * notifies it, or shows the empty layout when the list is empty. Each row picks one of four reply
 * styles, colours user names as links, and opens the shared post or a user profile when tapped.
 */
package com.rc.nutrition365.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.bean.ListCommentsBean;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.home.activity.ShareRichTextInfoActivity;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import link_builder.Link;
import link_builder.LinkBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own refresh, load-more and click listener, so each callback below is registered by
 * passing this.
 */
public class MyCommentsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RefreshLayout.OnLoadListener {

    private int reserved;
    private LinearLayout backLayout;
    private Handler uiHandler;
    private ListView listView;
    private RefreshLayout refreshLayout;
    private FrameLayout emptyLayout;
    private TextView errorText, emptyText;
    /**
     * Page number sent to the server; it is 0 until the first onRefresh sets it to 1, and
     * onLoadMore raises it by one for each further page.
     */
    private int pageNo;
    private CommentListsAdapter adapter;
    /**
     * Collects rows across pages; once updateList has run, the adapter holds this same list
     * object, so appending here and notifying the adapter is enough to show new rows.
     */
    ArrayList<ListCommentsBean> comments = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_comments;
    }

    /**
     * Reports page start and end to the Umeng analytics agent, paired with the call in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ViewUtil.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }

    @Override
    protected void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        listView = (ListView) findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_refresh);
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        emptyText = (TextView) findViewById(R.id.text);
        errorText = (TextView) findViewById(R.id.errorMessage);
        // Sets the empty-state message shown when the user has no comments; onRefresh replaces it
        // with a no-network message when offline.
        errorText.setText("您还没有评论文章哦");
        uiHandler = new Handler();
        initRefreshLayout();
    }

    @Override
    protected void initData() {

    }

    /**
     * Sets the spinner's three colours and makes this activity receive both pull-down refresh and
     * scroll-to-end load events.
     */
    private void initRefreshLayout() {
        refreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary), ViewUtil.getColor(R.color.colorAccent),
                ViewUtil.getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
        // Tapping the empty or error view retries: it hides itself, shows the list container,
        // shows the spinner and reloads page 1.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // Posted rather than called directly so the spinner is turned on after the layout
                // has been attached and measured.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                onRefresh();
            }
        });
    }


    @Override
    protected void afterInit() {
        // Starts the first load once the views are set up; the spinner is shown through the same
        // posted call used by the retry tap.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

        }
    }


    /**
     * Handler created with the activity on the main thread, so updateList, which touches views,
     * runs there even when the network callback does not.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // sent once the comment list request has been handled
                case 1100000:
                    updateList();
                    break;
            }
        }
    };

    /**
     * Fetches one page of 24 comments for pageNo; rows are only changed when the HTTP status is
     * 200 and the body's code is 1000, and updateList is only triggered on HTTP 200.
     */
    public void requestComments() {
        ServiceEngine.getInstance().getApiShare().queryCommentList(DataManager.getUserId(), pageNo + "", "24",
                new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String message, JSONObject jObject) {
                        if (statusCode == 200) {
                            try {
                                int code = jObject.getInt("code");
                                if (code == 1000) {
                                    // Page 1 replaces the list, for example after a pull-down,
                                    // while later pages append to it.
                                    if (pageNo == 1) {
                                        comments.clear();
                                    }
                                    JSONArray array = jObject.getJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        ListCommentsBean bean = new ListCommentsBean();
                                        JSONObject object = array.optJSONObject(i);
                                        bean.setCommentid(object.optString("commentid"));
                                        bean.setCommenttime(object.optString("commenttime"));
                                        bean.setCommentbody(object.optString("commentbody"));
                                        bean.setShareid(object.optString("shareid"));
                                        bean.setSharetitle(object.optString("sharetitle"));
                                        bean.setSharesubject(object.optString("sharesubject"));
                                        bean.setContenturl(object.optString("contenturl"));
                                        bean.setUsername(object.optString("username"));
                                        bean.setBeCommentBody(object.optString("beCommentBody"));
                                        bean.setBeCommentId(object.optString("beCommentId"));
                                        bean.setBeCustomerId(object.optString("beCustomerId"));
                                        bean.setUserid(object.optString("userid"));
                                        bean.setContenturl(object.optString("contenturl"));
                                        bean.setCreatename(object.optString("createname"));
                                        bean.setRootCommentId(object.optString("rootCommentId"));
                                        bean.setUsericon(object.optString("usericon"));
                                        bean.setBeUsericon(object.optString("beUsericon"));
                                        bean.setBeUsername(object.optString("beUsername"));
                                        bean.setType(object.optString("type"));
                                        // imageurls is optional; a missing array gives an empty
                                        // list, and each entry must be an object with a url key.
                                        JSONArray obj = object.optJSONArray("imageurls");
                                        List<String> list = new ArrayList<>();
                                        // If an entry has no url key, getString throws, the catch
                                        // below ends the loop, and the items already added stay in
                                        // the list.
                                        for (int j = 0; obj != null && j < obj.length(); j++) {
                                            JSONObject jsonObj = obj.getJSONObject(j);
                                            String img = jsonObj.getString("url");
                                            list.add(img);
                                        }
                                        bean.setImageurls(list);
                                        comments.add(bean);

                                    }
                                }

                            } catch (Exception e) {
                                // Parse errors are only logged; the update message is still sent,
                                // so the spinner stops and whatever was parsed gets shown.
                                LogUtils.e("Nutrition365", e);
                            }
                            // Also sent when code is not 1000, in which case updateList shows the
                            // list unchanged.
                            messageHandler.sendEmptyMessage(1100000);
                        }
                    }
                });
    }


    @Override
    public void onRefresh() {
        // When offline, the error text and empty layout are shown, and the request below is still
        // made with pageNo reset to 1.
        if (!NetUtils.isNetworkAvailable(MyCommentsActivity.this)) {
            errorText.setText("没有网络连接");
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        pageNo = 1;
        requestComments();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page, whose result is appended by requestComments; the loading
        // indicator is cleared as soon as the request is sent, not when it answers.
        pageNo++;
        if (pageNo != 0) {
            requestComments();
            refreshLayout.setLoading(false);
        } else {
            Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests share details for the share id of the comment at position, with the current user
     * id; the response handler does nothing with the result.
     */
    private void requestShare(final int position) {
        ServiceEngine.getInstance().getApiShare().queryShareInfo(comments.get(position).getShareid(),
                DataManager.getUserId(), new ResponseHandler() {
                    @Override
                    public void onResponse(int status, String message, JSONObject jObject) {
                    }
                });
    }


    /**
     * Runs after each response: the first non-empty result creates the adapter around the shared
     * comments list, and later results only notify it.
     */
    public void updateList() {
        if (listView != null) {
            if (comments.size() != 0) {
                if (adapter == null) {
                    // The empty list passed in is replaced at once by setItems, so the adapter
                    // ends up reading the activity's comments list directly.
                    adapter = new CommentListsAdapter(new ArrayList<ListCommentsBean>(), this);
                    adapter.setItems(comments);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // An empty list, for example page 1 returning no items, hides the list and shows
                // the empty layout, which can be tapped to retry.
                refreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            // Stops the pull-down spinner in every case, including after an empty result.
            refreshLayout.setRefreshing(false);
        }
    }


    /**
     * Adapter that inflates item_dynamic_comment rows and reuses them through a Holder kept in
     * each view's tag.
     */
    public class CommentListsAdapter extends BaseAdapter {

        int viewType;
        private ArrayList<ListCommentsBean> items = new ArrayList<>();
        private static final int TYPE_ZERO = 0;
        private static final int TYPE_ONE = 1;
        private static final int TYPE_TWO = 2;
        private Context context;
        int[] emptyIntArray = {};
        /**
         * Text put in front of each comment body; every reply style resets it to an empty string
         * before use, and applyLinks reads it.
         */
        String commentPrefix = "";

        public CommentListsAdapter(ArrayList<ListCommentsBean> items, Context context) {
            this.items = items;
            this.context = context;
        }

        /**
         * Keeps the list by reference rather than copying it, which is what lets later changes to
         * comments appear after notifyDataSetChanged.
         */
        public void setItems(ArrayList<ListCommentsBean> items) {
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
            // Uses the position as the id, so ids are not tied to a comment and change when rows
            // shift.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            viewType = getItemViewType(position);
            Holder holder;
            // A new row is inflated and its child views are found only once; a recycled row gets
            // its Holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_comment, null);
                holder = new Holder();
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Every row is bound again on each call, so each branch below must set any field a
            // recycled row may still show.
            holder.bindData(position);

            return convertView;
        }

        public class Holder {
            TextView nameText;

            TextView timeText;
            ImageView headImage;
            ImageView coverImage;
            TextView titleText;
            TextView contentText;
            TextView quoteText;
            RelativeLayout replyContainer;
            LinearLayout replyLayout;
            private int itemPosition;

            public void bindViews(View itemView) {
                nameText = (TextView) itemView.findViewById(R.id.tv_phone);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                headImage = (ImageView) itemView.findViewById(R.id.iv_head);
                coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
                titleText = (TextView) itemView.findViewById(R.id.tv_title);
                contentText = (TextView) itemView.findViewById(R.id.tv_reply);
                quoteText = (TextView) itemView.findViewById(R.id.tv_comment_me);
                replyLayout = (LinearLayout) itemView.findViewById(R.id.ll_reply_news);
                replyContainer = (RelativeLayout) itemView.findViewById(R.id.ll_reply_content_one);
            }

            /**
             * Fills one row: avatar, cover, time, title, then picks a reply style and sets the tap
             * actions for the post area and the avatar.
             */
            public void bindData(final int position) {
                itemPosition = position;

                // The avatar is only loaded when an icon url exists; the placeholder covers the
                // load.
                if (!TextUtils.isEmpty(items.get(position).getUsericon())) {
                    Glide.with(ViewUtil.getContext()).load(items.get(position).getUsericon()).centerCrop()
                            .placeholder(R.mipmap.load_video).fitCenter().into(headImage);
                }


                // Uses only the first image url as the cover and falls back to the default image
                // when there are none.
                if (items.get(position).getImageurls() != null && items.get(position).getImageurls().size() > 0) {
                    ImageLoadProxy.displayImage(items.get(position).getImageurls().get(0), coverImage, R.mipmap.goods_duf);
                } else {
                    coverImage.setImageResource(R.mipmap.goods_duf);
                }

                if (!TextUtils.isEmpty(items.get(position).getCommenttime())) {
                    timeText.setText(items.get(position).getCommenttime());
                }

                // Title is the creator name joined straight to the share title; applyLinks later
                // colours the creator part grey.
                titleText.setText(items.get(position).getCreatename() + "" + items.get(position).getSharetitle());

                // A comment counts as a reply when it has a replied-to comment id and a replied-to
                // customer id other than "0"; for example beCommentId "12" and beCustomerId "7"
                // with current user "7" give style 4, and with current user "5" style 3.
                if (!TextUtils.isEmpty(items.get(position).getBeCommentId()) && !TextUtils.isEmpty
                        (items.get(position).getBeCustomerId()) && !items.get(position).getBeCustomerId().equals
                        ("0")) {

                    if (!DataManager.getUserId().equals(items.get(position).getBeCustomerId())) {

                        bindReplyStyle(3, items.get(position));
                    } else {
                        bindReplyStyle(4, items.get(position));
                    }
                } else {
                    // Not a reply: style 1 when the comment's userid equals the current user,
                    // otherwise style 2.
                    if (DataManager.getUserId().equals(items.get(position).getUserid())) {
                        bindReplyStyle(1, items.get(position));
                    } else {
                        bindReplyStyle(2, items.get(position));
                    }
                }

                // Captures the row's bean so the click listeners act on this comment even after
                // the holder is reused for another position.
                final ListCommentsBean comment = items.get(position);
                replyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(comment.getShareid())) {
                            Intent intent = new Intent();
                            // Comments on items of type news open the rich-text page; every other
                            // type opens the plain share page, both with the share id.
                            if ("news".equals(comment.getType())) {
                                intent.setClass(MyCommentsActivity.this, ShareRichTextInfoActivity.class);
                            } else {
                                intent.setClass(MyCommentsActivity.this, ShareInfoActivity.class);
                            }
                            intent.putExtra("shareId", comment.getShareid());
                            startActivity(intent);
                        }
                    }
                });

                headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the commenter's profile only when the comment carries a user id.
                        if (!TextUtils.isEmpty(comment.getUserid())) {
                            Intent intent = new Intent(context, UserInformation_2Activity.class);
                            intent.putExtra("userid", comment.getUserid());
                            context.startActivity(intent);
                        }
                    }
                });
            }

            /**
             * Styles 1 and 2 draw the same plain body on a white background with the quote hidden;
             * styles 3 and 4 put "@" plus the replied-to name before the body and show the
             * replied-to comment in the quote box.
             */
            private void bindReplyStyle(int replyStyle, ListCommentsBean item) {
                String beCustomerId = "";
                String beUserName = "";
                String replyName = "";
                if (!TextUtils.isEmpty(item.getUsername())) {
                    nameText.setText(item.getUsername());
                }

                switch (replyStyle) {
                    case 1:
                        replyContainer.setBackgroundResource(R.color.write);
                        replyLayout.setBackgroundResource(R.drawable.dynamic_article_bg);
                        quoteText.setVisibility(View.GONE);
                        commentPrefix = "";
                        contentText.setText(commentPrefix + item.getCommentbody());
                        break;
                    case 2:
                        replyContainer.setBackgroundResource(R.color.write);
                        replyLayout.setBackgroundResource(R.drawable.dynamic_article_bg);
                        quoteText.setVisibility(View.GONE);
                        commentPrefix = "";
                        contentText.setText(commentPrefix + item.getCommentbody());
                        break;
                    case 3:
                        commentPrefix = "";
                        replyContainer.setBackgroundResource(R.drawable.dynamic_article_bg);
                        replyLayout.setBackgroundResource(R.drawable.dynamic_article_write_bg);

                        quoteText.setVisibility(View.VISIBLE);

                        // In style 3 the body line is only set when the comment body is non-empty;
                        // style 4 sets it in every case.
                        if (!TextUtils.isEmpty(items.get(itemPosition).getCommentbody())) {
                            beUserName = "@" + item.getBeUsername();
                            contentText.setText(commentPrefix + beUserName + "" + item.getCommentbody());
                        }
                        beCustomerId = item.getBeCustomerId();
                        quoteText.setText(item.getBeUsername() + "" + item.getBeCommentBody());
                        replyName = item.getBeUsername();
                        break;
                    case 4:
                        commentPrefix = "";
                        quoteText.setVisibility(View.VISIBLE);
                        replyContainer.setBackgroundResource(R.drawable.dynamic_article_bg);
                        replyLayout.setBackgroundResource(R.drawable.dynamic_article_write_bg);
                        replyName = item.getBeUsername();
                        beCustomerId = item.getBeCustomerId();
                        beUserName = "@" + item.getBeUsername();

                        contentText.setText(commentPrefix + beUserName + "" + item.getCommentbody());
                        quoteText.setText(replyName + "" + item.getBeCommentBody());
                        break;
                }

                // For styles 1 and 2 all three strings stay empty, so the name links get empty
                // text and no profile click.
                applyLinks(itemPosition, beUserName, replyName, beCustomerId);
            }


            /**
             * Rebuilds the links on the body, quote and title views every time a row is bound;
             * position must be the index of the bean that was just bound.
             */
            public void applyLinks(int position, final String beUserName, final String replyName, final String beCustomerId) {

                /**
                 * 设置内容内的超链接文本.
                 * */
                List<Link> links = buildLinks(beUserName, commentPrefix, beCustomerId);
                LinkBuilder.on(contentText).addLinks(links).build();

                /**
                 * 设置回复部分的超链接文本.
                 * */
                Link quoteName = buildLink(replyName, R.color.dynamic_at_text, true, beCustomerId);
                LinkBuilder.on(quoteText).addLink(quoteName).build();

                /**
                 * 设置标题部分的超链接文本.
                 * */
                Link titleName = buildLink(items.get(position).getCreatename() + "", R.color.gray_text_font, false, "");
                LinkBuilder.on(titleText).addLink(titleName).build();
            }


            /**
             * Makes a coloured, non-underlined link for text; it only opens the profile for id
             * when clickable is true and id is non-empty, so the title link is never clickable.
             */
            private Link buildLink(String text, int colorResId, boolean clickable, final String id) {
                Link link = new Link(text);
                link.setTextColor(getResources().getColor(colorResId));
                link.setUnderlined(false);

                // Example: a replied-to customer id "7" opens UserInformation_2Activity with
                // userid "7" when the quote name is tapped.
                if (clickable && !TextUtils.isEmpty(id)) {
                    link.setOnClickListener(new Link.OnClickListener() {
                        @Override
                        public void onClick(String clickedText) {
                            Intent intent = new Intent(context, UserInformation_2Activity.class);
                            intent.putExtra("userid", id);
                            context.startActivity(intent);
                        }
                    });

                }
                return link;
            }

            private List<Link> buildLinks(final String userName, String prefix, final String id) {

                List<Link> links = new ArrayList<>();

                Link atLink = new Link(userName);
                atLink.setTextColor(getResources().getColor(R.color.dynamic_at_text));
                atLink.setUnderlined(false);

                if (!TextUtils.isEmpty(id)) {
                    atLink.setOnClickListener(new Link.OnClickListener() {
                        @Override
                        public void onClick(String clickedText) {
                            Intent intent = new Intent(context,
                                    UserInformation_2Activity.class);
                            intent.putExtra("userid", id);
                            context.startActivity(intent);
                        }
                    });
                }

                Link prefixLink = new Link(prefix);
                prefixLink.setTextColor(getResources().getColor(R.color.gray_text_font));
                prefixLink.setUnderlined(false);

                // The prefix link is added before the at-link, matching their order in the body
                // text, which begins with commentPrefix and then the "@" name.
                links.add(prefixLink);
                links.add(atLink);

                return links;
            }
        }
    }


}

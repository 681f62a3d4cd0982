/*
 * Shows one news item as a rich-text header above a paged comment list, and lets the user comment,
 * reply, collect and share it. afterInit resolves the NewsInfo from the intent or fetches it by
 * the static shareId. loadShareInfo then stores the collect flag in a global preference and posts
 * MSG_LOAD_COMMENTS. loadComments fills the comments list and posts message 1100000, so
 * showContent builds the header and adapters on its first run and only refreshes them on later
 * runs. Touch and scroll listeners slide the title bar and bottom bar with ObjectAnimator, guarded
 * by paired visibility flags, and a keyboard-state listener swaps the bottom bar between action
 * buttons and the send button. The static shareId and the application-wide temImageUrls are
 * process-wide state that this screen resets on back press and on destroy.
 */
package com.rc.nutrition365.home.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.RedCherryApplicationLike;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.RecyclerViewUtils;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.KeyboardListenRelativeLayout;
import com.rc.nutrition365.home.adapter.CommentShareAdapter;
import com.rc.nutrition365.home.adapter.EvaluatereplysAdapter;
import com.rc.nutrition365.home.bean.NewsInfo;
import com.rc.nutrition365.home.bean.RichTextInfo;
import com.rc.nutrition365.home.bean.ShareCommentItem;
import com.rc.nutrition365.home.recyle.CommentHeadView;
import com.rc.nutrition365.home.recyle.EndlessRecyclerOnScrollListener;
import com.rc.nutrition365.home.recyle.HeaderAndFooterRecyclerViewAdapter;
import com.rc.nutrition365.home.recyle.LoadingFooter;
import com.rc.nutrition365.home.recyle.RecyclerViewStateUtils;
import com.rc.nutrition365.home.utils.KeyBoardUtil;
import com.rc.nutrition365.home.view.LoadingDialog;
import com.rc.nutrition365.home.view.XCFlowLayout;
import com.rc.nutrition365.home.view.richview.RichTextEditor;
import com.rc.nutrition365.lib.utils.DataUtils;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询详情
 */
public class ShareRichTextInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ShareRichTextInfoActivity";
    /**
     * Process-wide id of the item to fetch when no NewsInfo arrives in the intent. afterInit reads
     * the "shareId" extra only when this is empty, so it is cleared on back, on destroy and before
     * a category opens; otherwise a later open of this screen would reuse a stale id.
     */
    public static String shareId;
    protected FrameLayout emptyLayout;
    protected TextView errorText;
    private XCFlowLayout recommendFlow;

    /**
     * Item being shown, null until afterInit takes it from the "share" extra or from the fetch
     * response. showContent, loadShareInfo and loadComments dereference it directly, so they rely
     * on it being set first.
     */
    public NewsInfo newsInfo;
    private RecyclerView recyclerView;
    /**
     * URLs of the body's image blocks in order, collected by showContent and handed to
     * ImagePagerActivity. The same list object is published as
     * RedCherryApplicationLike.temImageUrls, so both names refer to one list.
     */
    public List<String> imageUrls = new ArrayList<String>();
    /**
     * Backing list passed to CommentShareAdapter's constructor. loadComments clears it when page 1
     * arrives and appends every page, and showContent and sendComment read its size to toggle
     * endView.
     */
    private List<ShareCommentItem> comments = new ArrayList<ShareCommentItem>();
    private SwipeRefreshLayout refreshLayout;
    private KeyboardListenRelativeLayout keyboardLayout;
    private LinearLayout bottomBar;
    private LinearLayout backLayout;
    private ImageView backImage;
    private TextView titleBarText;
    private FrameLayout rootLayout;
    private LinearLayout shareLayout;
    private LinearLayout likeLayout;
    private ImageView menuImage;
    private LinearLayout sendLayout;
    private LinearLayout collectLayout;
    private boolean isLoaded;
    /**
     * Comment count parsed from newsInfo.commentNum, with 0 passed as the fallback. Each
     * successful top-level comment increments it locally and redraws the count label without a
     * reload.
     */
    private int commentTotal;
    TextView commentCountText;
    TextView titleText;
    /**
     * Thumbnail attached to share actions. loadShareInfo sets it asynchronously, from
     * newsInfo.image or from the bundled share_logo, so it stays null until that load reports
     * back.
     */
    private Bitmap shareBitmap;

    private EditText commentInput;
    private LinearLayout commentLayout;
    private ImageView collectImage;
    private KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener keyboardListener;

    private ImageView likeImage;
    private boolean hasMore;
    /**
     * One-based page number sent with each comment request. The load-more listener advances it
     * only while hasMore is true, and a successful reply resets it to 1 before reloading.
     */
    private int pageIndex = 1;
    private Dialog loadingDialog;
    private Dialog shareDialog;
    private String sharedText;
    /**
     * Parent comment id for the next send. Tapping another user's comment or reply sets it, and
     * tapping the comment box clears it. sendComment treats an empty value as a top-level comment
     * and anything else as a reply.
     */
    private String replyToCommentId;
    private View commentHeadView;
    private View endView;
    private LinearLayout titleBar;

    private boolean isTouchMoving;
    private boolean isSlideUp;
    /**
     * Minimum vertical travel in pixels before a finished drag toggles the bars. It is read from
     * ViewConfiguration in afterInit and is 0 until then.
     */
    private float touchSlop;
    /**
     * Resting y and height of the bottom bar, captured once on its first layout. The hide and show
     * animations move the bar between bottomBarY and bottomBarY + bottomBarHeight.
     */
    private int bottomBarY;
    private int bottomBarHeight;
    /**
     * isToolbarHidden and isBottomBarVisible are always set together as opposites, as are
     * isTitleHidden and isTitleVisible. The hide methods check a Visible flag and the show methods
     * check it negated, so repeated calls do not restart an animation.
     */
    private boolean isToolbarHidden;
    private boolean isTitleHidden;
    private boolean isTitleVisible = true;
    private boolean isBottomBarVisible = true;
    /**
     * While true, keyboard state -3 switches the bottom bar to the send layout. Every path here
     * that opens the keyboard to comment sets it true, and onPause sets it false.
     */
    private boolean isCommentEditing = true;
    /**
     * True from the first ACTION_MOVE of a drag until ACTION_UP. While it is true the header is
     * not clickable and its tap toggle is ignored.
     */
    private boolean isScrolling;
    private int dataCount;
    private CommentShareAdapter commentAdapter;
    private HeaderAndFooterRecyclerViewAdapter headerAdapter;
    /**
     * Message code that makes messageHandler call loadComments. loadShareInfo posts it once the
     * user-share query has answered, so comments load after the collect flag is stored.
     */
    private static final int MSG_LOAD_COMMENTS = 10086;
    /**
     * Only chooses the send button image: text of 1 to 300 characters gets the highlighted image,
     * and empty or longer text gets the normal one. The send click checks only that the text is
     * non-empty.
     */
    private static final int MAX_COMMENT_LENGTH = 300;

    /**
     * Routes two message codes to their methods. MSG_LOAD_COMMENTS starts a comment request, and
     * 1100000, posted after each comment response, rebuilds or refreshes the list through
     * showContent.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_COMMENTS:
                    loadComments();
                    break;
                case 1100000:
                    showContent();
                    break;
            }
        }
    };

    /**
     * loadComments attaches this listener only when a full first page arrives. On reaching the
     * list's end it shows the loading footer, waits 1000 ms, and then either requests the next
     * page or marks the list as ended.
     */
    public EndlessRecyclerOnScrollListener loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // With no comments loaded, reaching the end does nothing, so an empty list never shows
            // a paging footer.
            if (comments != null && comments.size() > 0) {
                showLoadingFooter();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            // pageIndex is advanced before the request so loadComments asks for
                            // the next page. The footer goes back to normal at once, before that
                            // response arrives, and the response later posts 1100000 to redraw the
                            // list.
                            pageIndex++;
                            loadComments();
                            showNormalFooter();
                            headerAdapter.notifyDataSetChanged();
                        } else {
                            showFooterEnd();
                            showNormalFooter();
                        }
                    }
                }, 1000);
            }
        }
    };

    /**
     * Returns early until initViews has bound the views. On the first call commentAdapter is still
     * null: it creates the adapter and header view, parses newsInfo.content into rich-text blocks
     * and fills in the header. Later calls, one per comment response, only notify the adapter.
     * Both paths then update endView and set the comment click listener again.
     */
    private void showContent() {
        if (keyboardLayout == null) {
            return;
        }
        likeLayout.setVisibility(View.GONE);//先把赞的功能隐藏
        // commentAdapter doubles as the built-once flag. Turning off refreshLayout disables only
        // the pull gesture, and the code still drives setRefreshing itself.
        if (commentAdapter == null) {
            refreshLayout.setEnabled(false);
            commentAdapter = new CommentShareAdapter(comments, ShareRichTextInfoActivity.this);
            commentHeadView = new CommentHeadView(this);
            // loadShareInfo's callback writes this global preference before it posts
            // MSG_LOAD_COMMENTS. When that query succeeds the icon therefore matches this item;
            // otherwise it shows whatever value was stored last.
            boolean isCollect = (boolean) SharedPreferencesUtil.get
                    (ViewUtil.getContext(), "isCollect", false);
            updateCollectIcon(isCollect);
            RichTextEditor tv_rich_text = (RichTextEditor) commentHeadView.findViewById(R.id.tv_rich_text);
            recommendFlow = (XCFlowLayout) commentHeadView.findViewById(R.id.xf_recommend);
            endView = commentHeadView.findViewById(R.id.end_view);

            // Must come after the recommendFlow lookup above, because it adds the tag views into
            // that layout.
            addCategoryTags();

            // newsInfo.content is a JSON array of block objects, each decoded to a DataBean. A
            // JSONException is only printed, and blocks decoded before it are kept, so the body
            // shows fewer blocks instead of failing.
            List<RichTextInfo.DataBean> dataBeenList = new ArrayList<RichTextInfo.DataBean>();
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(newsInfo.content);
                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RichTextInfo.DataBean dataBean = GsonTools.fromJson(jsonArray
                                .get(i).toString(), RichTextInfo.DataBean.class);
                        dataBeenList.add(dataBean);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            titleBarText.setText("看资讯");
            commentCountText = (TextView) commentHeadView.findViewById(R.id.tv_comments);
            TextView shareFromText = (TextView) commentHeadView.findViewById(R.id.tv_from);
            titleText = (TextView) commentHeadView.findViewById(R.id.tv_title);
            TextView des_sf = (TextView) commentHeadView.findViewById(R.id.tv_des);
            TextView tv_read_num = (TextView) commentHeadView.findViewById(R.id.tv_read_num);
            tv_read_num.setText("阅读数:" + newsInfo.readNum);
            // Tapping the description opens newsInfo.resourceurl in an external viewer through
            // ACTION_VIEW.
            des_sf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(newsInfo.resourceurl);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                }
            });
            commentCountText.setText("评论:(" + newsInfo.commentNum + ")");
            commentTotal = DataUtils.parseInt(newsInfo.commentNum, 0);
            ImageView image = (ImageView) commentHeadView.findViewById(R.id.topPanel);
            // With no header image the view is hidden. With one, a tap opens the pager on
            // imageUrls at index 0, and that list holds the body's image-block URLs filled by the
            // loop below before any tap can happen.
            if (!(TextUtils.isEmpty(newsInfo.image))) {
                ImageLoadProxy.displayImage(newsInfo.image, image, R.mipmap.message_image_default);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShareRichTextInfoActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_urls", (Serializable) imageUrls);
                        intent.putExtra("image_index", 0);
                        startActivity(intent);
                    }
                });
            } else {
                image.setVisibility(View.GONE);


            }
            // Blocks render in array order by their type. "label" adds text, "image" adds an image
            // and records its URL for the pager, "video" adds a video, and any other type is
            // skipped.
            for (int i = 0; i < dataBeenList.size(); i++) {


                if (dataBeenList.get(i).getType().equals("label")) {
                    tv_rich_text.addText(dataBeenList.get(i).getText());

                } else if (dataBeenList.get(i).getType().equals("image")) {

                    tv_rich_text.addImage(dataBeenList.get(i).getUrl());
                    imageUrls.add(dataBeenList.get(i).getUrl());

                } else if (dataBeenList.get(i).getType().equals("video")) {
                    tv_rich_text.addVideo(dataBeenList.get(i).getUrl());
                }

            }
            // Publishes this activity's own list object app-wide, so onDestroy's two clear calls
            // empty the same list.
            RedCherryApplicationLike.temImageUrls = imageUrls;
            titleText.setText(newsInfo.sharetitle);
            shareFromText.setText(newsInfo.source + "   " + newsInfo.sharetime);
            // The comment adapter is wrapped so the head view can sit above the comments and the
            // load footer below them. The header is attached only after the wrapper has been set
            // as the adapter.
            headerAdapter = new HeaderAndFooterRecyclerViewAdapter(commentAdapter);
            recyclerView.setAdapter(headerAdapter);

            RecyclerViewUtils.setHeaderView(recyclerView, commentHeadView);
            // A header tap toggles both bars only while the list can scroll both ways and no drag
            // is in progress. At the top or bottom edge the scroll listener keeps the bars shown
            // instead.
            commentHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerView.canScrollVertically(1) && recyclerView.canScrollVertically(-1) && !isScrolling) {
                        if (isTitleHidden) {
                            showTitleBar();
                            showBottomBar(0);
                        } else {
                            hideTitleBar();
                            hideBottomBar();
                        }
                    }
                }
            });
        } else {
            commentAdapter.notifyDataSetChanged();
        }
        // Runs on every call, refreshes included: endView shows only while the comment list is
        // empty.
        if (comments.size() == 0) {
            endView.setVisibility(View.VISIBLE);
        } else {
            endView.setVisibility(View.GONE);
        }
        // Set again on every call. Taps on the user's own comment are ignored. For anyone else it
        // opens the keyboard, puts the author's username in the hint (or a fixed prefix plus the
        // user id when the name is empty) and stores that comment's commentid as the parent for
        // sendComment.
        commentAdapter.setOnRecyclerViewItemClickListener(new CommentShareAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onCommentClick(ShareCommentItem commentItem, int position) {
                if (!commentItem.userid.equals(DataManager.getUserId())) {
                    LogUtils.debug("Nutrition365", commentItem.commentbody + "position:" + position);
                    isCommentEditing = true;
                    KeyBoardUtil.openKeyboard(commentInput, ShareRichTextInfoActivity.this);
                    if (TextUtils.isEmpty(commentItem.username)) {
                        commentInput.setHint("回复:蓝莓园" + commentItem.userid);
                    } else {
                        commentInput.setHint("回复:" + commentItem.username);
                    }
                    replyToCommentId = commentItem.commentid;
                }

            }

            @Override
            public void onItemClick(View v, ShareCommentItem commentList) {
                //点击评论详情的评论
            }

            @Override
            public void onReplyClick(View v, ShareCommentItem.RecommandBean recommandBean, int position, EvaluatereplysAdapter evaluatereplysAdapter) {
                // Same flow for a nested reply. The stored parent is the reply's own commentid, so
                // answering a reply sends that id rather than the id of the top-level comment.
                if (!recommandBean.userid.equals(DataManager.getUserId())) {
                    LogUtils.debug("Nutrition365", recommandBean.commentbody + "position:" + position);
                    isCommentEditing = true;
                    KeyBoardUtil.openKeyboard(commentInput, ShareRichTextInfoActivity.this);
                    if (TextUtils.isEmpty(recommandBean.username)) {
                        commentInput.setHint("回复:蓝莓园" + recommandBean.userid);
                    } else {
                        commentInput.setHint("回复:" + recommandBean.username);
                    }
                    replyToCommentId = recommandBean.commentid;
                }

            }
        });


    }

    /**
     * Adds one tappable tag per category to the flow layout, all sharing a single
     * MarginLayoutParams of 5 dp on the left and 2 dp on the other sides. A tap clears shareId and
     * opens CategoryActivity with the tag text, a news flag and the whole NewsInfo.
     */
    private void addCategoryTags() {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        margin.leftMargin = ViewUtil.dp2px(5);
        margin.rightMargin = ViewUtil.dp2px(2);
        margin.topMargin = ViewUtil.dp2px(2);
        margin.bottomMargin = ViewUtil.dp2px(2);
        for (int i = 0; i < newsInfo.category.size(); i++) {
            final TextView tag = new TextView(this);
            tag.setText(newsInfo.category.get(i).categoryname);
            tag.setTextColor(ViewUtil.getColor(R.color.text_tag));
            tag.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_tag_bg));
            tag.setPadding(ViewUtil.dp2px(10), ViewUtil.dp2px(5),
                    ViewUtil.dp2px(10), ViewUtil.dp2px(5));
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareId = "";
                    Intent intent = new Intent();
                    intent.putExtra("key", tag.getText());
                    intent.putExtra("news", true);
                    intent.putExtra("category", newsInfo);
                    intent.setClass(ShareRichTextInfoActivity.this, CategoryActivity.class);
                    startActivity(intent);
                }
            });
            recommendFlow.addView(tag, margin);
        }
    }

    /**
     * Returns whether any part of screenView is visible on screen, as reported by
     * getLocalVisibleRect, which fills rect with the visible region.
     */
    private Boolean isViewVisibleOnScreen(View view, View screenView) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        return screenView.getLocalVisibleRect(rect);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_news_info_new;
    }


    /**
     * Shows the filled icon when the item is collected and the empty icon otherwise. It is called
     * at header build time and after each confirmed toggle.
     */
    private void updateCollectIcon(boolean isCollect) {
        if (isCollect) {
            collectImage.setImageResource(R.mipmap.img_collect);
        } else {
            collectImage.setImageResource(R.mipmap.img_collect_no);
        }
    }


    /**
     * Binds every view the rest of the class uses and turns off swipe-back. showContent treats a
     * non-null keyboardLayout as the sign that this has run.
     */
    @Override
    protected void initViews() {
        setSwipeBackEnabled(false);
        titleBarText = (TextView) findViewById(R.id.text);
        titleBarText.setSingleLine(true);
        titleBarText.setTextSize(16);
        titleBarText.setTextColor(ViewUtil.getColor(R.color.black));
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backImage = (ImageView) findViewById(R.id.backimage);
        backImage.setImageResource(R.mipmap.ic_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        likeLayout = (LinearLayout) findViewById(R.id.ll_like);
        sendLayout = (LinearLayout) findViewById(R.id.ll_send);
        collectLayout = (LinearLayout) findViewById(R.id.ll_collect);
        keyboardLayout = (KeyboardListenRelativeLayout) findViewById(R.id.frame);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        commentInput = (EditText) findViewById(R.id.et_comment);
        collectImage = (ImageView) findViewById(R.id.iv_collect);
        menuImage = (ImageView) findViewById(R.id.menuimage);
        menuImage.setImageResource(R.mipmap.ic_share_news);
        menuImage.setVisibility(View.GONE);


        likeImage = (ImageView) findViewById(R.id.iv_like);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);


        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        errorText = (TextView) findViewById(R.id.errorMessage);
        rootLayout = (FrameLayout) findViewById(R.id.fl_root);
        titleBar = (LinearLayout) findViewById(R.id.titlebar);
        hideErrorView();
        showRefreshLayout();


        // Decides bar visibility from a whole drag rather than from each move. The start y is
        // recorded, and at ACTION_UP an upward travel larger than touchSlop hides both bars while
        // a downward one shows them. Returning false leaves the event to the RecyclerView, so
        // scrolling is unaffected.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            private float mLastMoveY;
            private float deltaY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastMoveY = event.getRawY();
                        Logger.d("ACTION_DOWN:" + mLastMoveY);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The first ACTION_MOVE of a drag replaces the ACTION_DOWN position as the
                        // start point. Later moves keep it, because isScrolling is then true.
                        if (!isScrolling)
                            mLastMoveY = event.getRawY();
                        isScrolling = true;
                        if (commentHeadView != null) {
                            // Disabled during the drag so that lifting the finger over the header
                            // is not also taken as a tap that toggles the bars.
                            commentHeadView.setClickable(false);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        isScrolling = false;
                        if (commentHeadView != null) {
                            commentHeadView.setClickable(true);
                        }
                        // Example: a drag whose first move is at raw y 800 and that lifts at 650
                        // gives deltaY -150. With touchSlop below 150 it counts as an upward slide
                        // and hides both bars.
                        deltaY = event.getRawY() - mLastMoveY;
                        LogUtils.debug("isUpSlide", "ACTION_MOVE:event.getY()" + event.getRawY() + ":mLastMoveY" + mLastMoveY);
                        isTouchMoving = true;
                        if (isTouchMoving && Math.abs(deltaY) > touchSlop) {
                            isSlideUp = deltaY < 0;

                            if (isSlideUp) {
                                if (!isToolbarHidden) {
                                    LogUtils.info(TAG, "hideTool");
                                    hideBottomBar();
                                }
                                if (!isTitleHidden) {
                                    LogUtils.info(TAG, "hideTop");
                                    hideTitleBar();
                                }
                            } else {
                                if (isToolbarHidden) {
                                    LogUtils.info(TAG, "isToolHide");
                                    showBottomBar(0);
                                }
                                if (isTitleHidden) {
                                    LogUtils.info(TAG, "showTop");
                                    showTitleBar();
                                }
                            }

                        }
                        isTouchMoving = false;


                        break;
                }


                return false;
            }
        });

    }

    /**
     * Slides the bottom bar down by its own height over 300 ms and closes the keyboard as the
     * slide starts. It does nothing when the list cannot scroll both ways, so the bar stays put at
     * either end or when the content is short.
     */
    private void hideBottomBar() {
        boolean canScrollVertical = recyclerView.canScrollVertically(1) && recyclerView.canScrollVertically(-1);
        if (canScrollVertical && isBottomBarVisible) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar, "y", bottomBarY, bottomBarY + bottomBarHeight);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    KeyBoardUtil.closeKeyboard(commentInput, ShareRichTextInfoActivity.this);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            animator.start();
            isToolbarHidden = true;
            isBottomBarVisible = false;
        }
    }

    /**
     * Slides the bar back up to bottomBarY. Action 1 also opens the keyboard for a comment once
     * the slide ends, and any other value only shows the bar; every caller here passes 0.
     */
    private void showBottomBar(final int action) {
        if (!isBottomBarVisible) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar, "y", bottomBarY + bottomBarHeight, bottomBarY);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (action == 1) {
                        isCommentEditing = true;
                        KeyBoardUtil.openKeyboard(commentInput, ShareRichTextInfoActivity.this);
                    }
                }
            });
            animator.start();
            isToolbarHidden = false;
            isBottomBarVisible = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the static id so that the next instance reads its id from its own intent.
        shareId = "";
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Resets the static id and empties the image list, which is also temImageUrls, before the
        // base teardown.
        shareId = "";
        imageUrls.clear();
        RedCherryApplicationLike.temImageUrls.clear();
        super.onDestroy();

    }

    /**
     * Wires the scroll, layout, click, keyboard and text listeners. The click handlers use views
     * bound in initViews, and several of them also need newsInfo or the header views from
     * showContent.
     */
    @Override
    protected void setListeners() {
        // When the list cannot scroll both ways, each scroll-state change forces both bars back
        // into view, so they cannot stay hidden at an edge.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean canScrollVertical = recyclerView.canScrollVertically(1) && recyclerView.canScrollVertically(-1);

                if (!canScrollVertical) {
                    showBottomBar(0);
                    showTitleBar();
                }
            }
        });
        // Records the bottom bar's resting position after its first layout, then removes itself.
        // Later layouts, including any while the animation has moved the bar, therefore leave the
        // saved values alone.
        bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                bottomBarY = (int) bottomBar.getY();
                bottomBarHeight = bottomBar.getHeight();
            }
        });

        // On each scroll-state change the title bar shows the fixed label while the article's
        // title view is visible, and the article title once that view has scrolled away. It reads
        // titleText and newsInfo, which showContent sets.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isViewVisibleOnScreen(keyboardLayout, titleText)) {
                    titleBarText.setText("看资讯");
                } else {
                    titleBarText.setText(newsInfo.sharetitle);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
        likeLayout.setOnClickListener(this);
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current state from the preference and asks toggleCollect for the
                // opposite. The stored flag flips only after the server confirms the change.
                boolean isCollect = (boolean) SharedPreferencesUtil.get
                        (ViewUtil.getContext(), "isCollect", false);
                toggleCollect(isCollect);


            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a top-level comment: it clears the reply target, and isCommentEditing
                // makes the next keyboard state -3 show the send layout.
                isCommentEditing = true;
                replyToCommentId = "";
                KeyBoardUtil.openKeyboard(commentInput, ShareRichTextInfoActivity.this);
            }
        });
        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentInput.getText().toString();
                // Sends only non-empty text. The loading dialog is created here because
                // sendComment and its callback use it.
                if (!TextUtils.isEmpty(content)) {
                    loadingDialog = new LoadingDialog(ShareRichTextInfoActivity.this, R.style.dialog_progressbar);
                    loadingDialog.show();
                    sendComment(content, replyToCommentId);
                }

            }
        });
        // State -2 brings back the collect, comment and share buttons, hides send and drops input
        // focus. State -3 shows send and focuses the input when isCommentEditing is true, and
        // otherwise keeps collect and share. Other states are ignored.
        keyboardListener = new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    case -2:
                        collectLayout.setVisibility(View.VISIBLE);
                        commentLayout.setVisibility(View.VISIBLE);
                        shareLayout.setVisibility(View.VISIBLE);
                        sendLayout.setVisibility(View.GONE);
                        commentInput.clearFocus();
                        break;
                    case -3:
                        if (isCommentEditing) {
                            collectLayout.setVisibility(View.GONE);
                            commentLayout.setVisibility(View.GONE);
                            shareLayout.setVisibility(View.GONE);
                            sendLayout.setVisibility(View.VISIBLE);
                            commentInput.setVisibility(View.VISIBLE);
                            commentInput.setFocusable(true);
                            commentInput.setFocusableInTouchMode(true);
                            commentInput.requestFocus();

                        } else {
                            collectLayout.setVisibility(View.VISIBLE);
                            shareLayout.setVisibility(View.VISIBLE);
                            sendLayout.setVisibility(View.GONE);
                            commentInput.setVisibility(View.VISIBLE);
                            commentInput.clearFocus();
                        }

                        break;
                }

            }
        };
        keyboardLayout.setOnKeyboardStateChangedListener(keyboardListener);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: a 301-character draft shows the normal image, and drafts of 1 to 300
                // characters show the highlighted one.
                if (s.length() == 0 || s.length() > MAX_COMMENT_LENGTH) {
                    sendLayout.setBackgroundResource(R.mipmap.ic_send_nomal);
                } else {
                    sendLayout.setBackgroundResource(R.mipmap.ic_send_ligth);
                }
            }
        });
    }


    /**
     * Creates a new bottom-anchored dialog on each call and routes all six icons, close included,
     * to this activity's onClick. The field always points at the newest dialog, which onClick,
     * shareListener and onStart dismiss.
     */
    private void showShareDialog() {
        shareDialog = DialogManager.createLayoutDialog(
                this, R.layout.share_item,
                R.style.share_dialog, 1.0f);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.show();
        shareDialog.findViewById(R.id.iv_WeiXin).setOnClickListener(this);
        shareDialog.findViewById(
                R.id.iv_WeiXin_Circle_of_friends).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_Tqq).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_Sina).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_close).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_qzone).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void afterInit() {
        // The 1 ms delay puts loading after the current layout pass. touchSlop, set below, is
        // assigned synchronously and so is ready before this runnable runs.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideErrorView();
                showRefreshLayout();
                refreshLayout.setRefreshing(true);
                // A NewsInfo in the "share" extra is used directly. Without one, the item is
                // fetched by shareId, and the "shareId" extra is read only when the static field
                // is empty.
                if (newsInfo == null) {
                    newsInfo = getIntent().getParcelableExtra("share");
                }
                if (newsInfo != null) {
                    // Both paths report a read. This path uses newsInfo.shareid, and the fetch
                    // path uses the requested shareId.
                    addReadRecord(newsInfo.shareid, "");
                    loadShareInfo();
                } else {
                    if (TextUtils.isEmpty(shareId)) {
                        shareId = getIntent().getStringExtra("shareId");
                    }
                    ServiceEngine.getInstance().getApiShare().queryTopHealthInfo(shareId,
                            new ResponseHandler() {
                                @Override
                                public void onResponse(int statusCode, String errorMsg, JSONObject response) {
                                    // On a non-200 status only the spinner stops. A JSONException
                                    // is printed, and a response that parses to a NewsInfo
                                    // continues into loadShareInfo.
                                    if (statusCode == 200) {
                                        try {
                                            JSONObject data = response.getJSONObject("data");
                                            newsInfo = GsonTools.fromJson(data.toString(), NewsInfo.class);
                                            if (newsInfo != null) {
                                                loadShareInfo();
                                            }
                                            addReadRecord(shareId, "");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    refreshLayout.setRefreshing(false);
                                }
                            });
                }
            }
        }, 1);

        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    }

    /**
     * When the network is unavailable it swaps the list for the error view, whose tap retries this
     * method. Online, it starts loading the share thumbnail and queries the user's state for this
     * item. It stores the collect flag in the global preference and then posts MSG_LOAD_COMMENTS
     * whatever the query returned, so comments load even when that query fails.
     */
    public void loadShareInfo() {
        if (!NetUtils.isNetworkAvailable(this)) {//如果网络不可用
            hideRefreshLayout();
            showErrorView("网络飞走了！！！");
        } else {
            // The thumbnail load runs apart from the comment chain. A failure falls back to the
            // bundled share_logo, and a cancellation leaves shareBitmap unchanged.
            if (!TextUtils.isEmpty(newsInfo.image)) {
                ImageLoadProxy.getImageLoader().loadImage(newsInfo.image, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        shareBitmap = bitmap;
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            } else {
                shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
            }
            ServiceEngine.getInstance().getApiShare().queryUserShare(DataManager.getUserId(),
                    newsInfo.shareid, "", "news", new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String errorMsg, JSONObject response) {
                            try {
                                if (statusCode == 200 && response.getInt("code") == 1000) {
                                    if (response.getJSONObject("data").getString("collect").equals("yes")) {
                                        SharedPreferencesUtil.put(ViewUtil.getContext(),
                                                "isCollect", true);
                                    } else {
                                        SharedPreferencesUtil.put(ViewUtil.getContext(),
                                                "isCollect", false);
                                    }
                                }
                            } catch (Exception e) {
                                LogUtils.e("Nutrition365", e);
                            }
                            messageHandler.sendEmptyMessage(MSG_LOAD_COMMENTS);
                        }
                    });
        }
    }

    /**
     * Reports a read of type news for the current user. A 200 response is only logged, and other
     * outcomes are ignored.
     */
    private void addReadRecord(String shareId, String authorId) {
        ServiceEngine.getInstance().getApiShare().addReadCount(DataManager.getUserId(), shareId, authorId,
                "news", new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String errorMsg, JSONObject response) {
                        if (statusCode == 200) {
                            LogUtils.info("Nutrition365", "添加阅读成功");
                        }
                    }
                });
    }

    /**
     * Requests page pageIndex with a page size of 20 and type news. On a 200 response, page 1
     * first empties the list, code 1000 appends the page and sets hasMore, and any parse error is
     * logged. The spinner then stops and 1100000 is posted so showContent redraws. Non-200
     * responses change nothing, the spinner included.
     */
    private void loadComments() {
        ServiceEngine.getInstance().getApiShare()
                .queryShareCommentList(newsInfo.shareid, pageIndex + "", "20", "news",
                        new ResponseHandler() {
                            @Override
                            public void onResponse(int statusCode, String errorMsg,
                                                   JSONObject response) {
                                if (statusCode == 200) {

                                    if (statusCode == 200) {
                                        try {
                                            int code = response.getInt("code");
                                            // The list is cleared before the code is checked, so a
                                            // page-1 response carrying another code leaves the
                                            // list empty.
                                            if (pageIndex == 1) {
                                                comments.clear();
                                            }
                                            if (code == 1000) {

                                                JSONArray jsonArray = response.getJSONArray("data");
                                                // Only a full page of 20 items sets hasMore. The
                                                // load-more listener is attached when such a page
                                                // arrives with pageIndex 1.
                                                if (jsonArray.length() == 20) {
                                                    hasMore = true;
                                                    if (pageIndex == 1) {
                                                        recyclerView.removeOnScrollListener(loadMoreListener);
                                                        recyclerView.addOnScrollListener(loadMoreListener);
                                                    }
                                                } else {
                                                    hasMore = false;
                                                }
                                                // Example: page 1 with 20 items sets hasMore. Page 2
                                                // with 7 items brings the total to 27 and clears
                                                // hasMore, so the next time the end is reached the
                                                // end footer shows.
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    ShareCommentItem commentObj = GsonTools.fromJson(jsonArray
                                                            .get(i).toString(), ShareCommentItem.class);
                                                    comments.add(commentObj);
                                                }

                                            }
                                        } catch (Exception e) {
                                            LogUtils.e("Nutrition365", e);
                                        }
                                    }
                                    refreshLayout.setRefreshing(false);
                                    messageHandler.sendEmptyMessage(1100000);
                                }
                            }
                        });
    }

    /**
     * Sends "remove" when isCollect is true and "add" otherwise, for a single shareid wrapped in a
     * JSON array. Only code 1000 flips the preference and icon, shows the matching dialog and
     * posts LMEvent 1000000 on EventBus. Other codes show a failure dialog, and non-200 responses
     * do nothing.
     */
    private void toggleCollect(final boolean isCollect) {
        if (newsInfo == null || newsInfo.shareid == null) {
            return;
        }
        JSONArray itemsArray = new JSONArray();
        Map shareDataNode = new HashMap<>();
        shareDataNode.put("shareid", newsInfo.shareid);
        itemsArray.put(new JSONObject(shareDataNode));

        String action = isCollect ? "remove" : "add";

        ServiceEngine.getInstance().getApiShare().doCollect(DataManager.getUserId(), itemsArray,
                action, "news", new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String errorMsg, JSONObject response) {
                        try {
                            if (statusCode == 200) {

                                if (response.getInt("code") == 1000) {
                                    SharedPreferencesUtil.put(ViewUtil.getContext(),
                                            "isCollect", !isCollect);
                                    updateCollectIcon(!isCollect);
                                    if (isCollect) {
                                        DialogManager.showShareDialog(ShareRichTextInfoActivity.this, "取消收藏", R.mipmap.img_collect_no);
                                    } else {
                                        DialogManager.showShareDialog(ShareRichTextInfoActivity.this, "收藏成功", R.mipmap.img_collect);
                                    }
                                    EventBus.getDefault().post(new LMEvent(1000000, ""));

                                } else {
                                    DialogManager.showShareDialog(ShareRichTextInfoActivity.this, "操作失败", R.mipmap.img_collect_no);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e("Nutrition365", e);
                        }

                    }
                });
    }

    /**
     * Toggles the soft keyboard, then posts the comment with parentId as its parent. The target is
     * newsInfo.shareid, or the static shareId when no item is loaded. After every response,
     * success or not, the input is cleared and the loading dialog dismissed.
     */
    private void sendComment(String content, final String parentId) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                0);
        loadingDialog.setCanceledOnTouchOutside(true);
        ServiceEngine.getInstance().getApiShare().makeComment(DataManager.getUserId(),
                newsInfo != null ? newsInfo.shareid : shareId,
                content, "news", parentId, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String errorMsg, JSONObject response) {
                        if (statusCode == 200) {
                            // A top-level comment is added locally at position 0 and the count
                            // goes up, for example from 5 to "评论(6)". A reply instead reloads the
                            // comments from page 1.
                            if (TextUtils.isEmpty(parentId)) {
                                ShareCommentItem newComment = new ShareCommentItem();
                                // The local entry copies the account's icon, level, id and name (a
                                // fixed prefix plus the id when the name is empty) and the current
                                // time, so it looks like a server entry without a reload.
                                newComment.usericon = DataManager.getInstance().getAccountInfo().getHeadImageUrl();
                                newComment.userlevel = DataManager.getInstance().getAccountInfo().getUserLevel();
                                newComment.userid = DataManager.getUserId();
                                // The text is read from the input here, before the clears below,
                                // because the sent content is not passed into this callback.
                                newComment.commentbody = commentInput.getText().toString();
                                if (!TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getUserName())) {
                                    newComment.username = DataManager.getInstance().getAccountInfo().getUserName();
                                } else {
                                    newComment.username = "蓝莓客" + DataManager.getUserId();
                                }
                                try {
                                    newComment.commenttime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                commentTotal++;

                                if (commentCountText != null) {
                                    commentCountText.setText("评论" + "(" + commentTotal + ")");
                                }
                                commentInput.getText().clear();
                                if (commentAdapter != null) {
                                    // The new comment is inserted at position 0 through the
                                    // adapter, and endView is then recomputed from the size of
                                    // comments.
                                    commentAdapter.addComment(newComment, 0);
                                }
                                if (endView != null) {
                                    if (comments.size() == 0) {
                                        endView.setVisibility(View.VISIBLE);
                                    } else {
                                        endView.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                pageIndex = 1;
                                loadComments();
                            }
                        }
                        commentInput.getText().clear();
                        loadingDialog.dismiss();
                    }
                });
    }


    /**
     * Puts the wrapper's footer into the Loading state, passing the current comment count along
     * with it.
     */
    public void showLoadingFooter() {
        RecyclerViewStateUtils.setFooterViewState(
                ShareRichTextInfoActivity.this, recyclerView, comments.size(),
                LoadingFooter.State.Loading, null);
    }


    public void showNormalFooter() {
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }


    public void showFooterEnd() {
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
    }


    public void showFooterNetworkError() {
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.NetWorkError);
    }


    /**
     * This helper and the three below change a view's visibility only when it differs from the
     * target.
     */
    public void showRefreshLayout() {
        if (refreshLayout.getVisibility() != View.VISIBLE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }


    public void hideRefreshLayout() {
        if (refreshLayout.getVisibility() != View.GONE) {
            refreshLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the empty layout with the fixed error_string text. It arms a tap that hides the
     * layout, shows the spinner and retries loadShareInfo after 1000 ms. The listener is set only
     * when the layout was hidden, so repeated calls do not reset it.
     */
    public void showErrorView(String message) {
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorText.setText(R.string.error_string);
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideErrorView();
                    showRefreshLayout();
                    refreshLayout.setRefreshing(true);
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadShareInfo();
                        }
                    }, 1000);
                }
            });
        }
    }


    public void hideErrorView() {
        if (emptyLayout.getVisibility() != View.GONE) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the share-dialog icons and does nothing unless newsInfo and its shareurl and shareid
     * are set. The share text is chosen in order: sharesubject, then sharetitle, then a fixed
     * fallback.
     */
    @Override
    public void onClick(View v) {
        String targetSite;

        if (newsInfo == null || newsInfo.shareurl == null || newsInfo.shareid == null) {
            return;
        }
        // Example: a shareurl S and shareid 42 give S?type=browser&articleId=42&appid=nutri365.
        targetSite = newsInfo.shareurl + "?type=browser&articleId=" + newsInfo.shareid
                + "&appid=nutri365";
        if (!TextUtils.isEmpty(newsInfo.sharesubject)) {
            sharedText = newsInfo.sharesubject;
        } else if (!TextUtils.isEmpty(newsInfo.sharetitle)) {
            sharedText = newsInfo.sharetitle;
        } else {
            sharedText = "来自赢养365分享";
        }
        switch (v.getId()) {
            case R.id.iv_close:
                shareDialog.dismiss();
                break;
            case R.id.iv_WeiXin:

                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback
                        (shareListener)
                        .withTitle(newsInfo.sharetitle)
                        .withTargetUrl(targetSite)
                        .withText(sharedText)
                        .withMedia(new UMImage(this, shareBitmap))
                        .share();


                break;

            case R.id.iv_WeiXin_Circle_of_friends:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback
                        (shareListener)
                        .withTitle(newsInfo.sharetitle)
                        .withText(sharedText)
                        .withMedia(new UMImage(this, shareBitmap))
                        .withTargetUrl(targetSite)
                        .share();
                break;
            case R.id.iv_Sina:
                // This branch differs from the others. It sets no title, its text prefers
                // sharetitle over sharesubject, and the image is attached only when newsInfo.image
                // is non-null.
                ShareAction shareAction = new ShareAction(this);
                shareAction.setPlatform(SHARE_MEDIA.SINA);
                shareAction.setCallback(shareListener);
                shareAction.withTargetUrl(targetSite);
                if (!TextUtils.isEmpty(newsInfo.sharetitle)) {
                    shareAction.withText(newsInfo.sharetitle);
                } else {
                    shareAction.withText(newsInfo.sharesubject);
                }
                if (newsInfo.image != null) {
                    shareAction.withMedia(new UMImage(ShareRichTextInfoActivity.this, shareBitmap));
                }
                shareAction.share();
                break;
            case R.id.iv_Tqq:

                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
                        .withTitle(newsInfo.sharetitle)
                        .withTargetUrl(targetSite)
                        .withText(sharedText)
                        .withMedia(new UMImage(this, shareBitmap))
                        .share();

                break;
            case R.id.iv_qzone:

                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener)
                        .withTitle(newsInfo.sharetitle)
                        .withTargetUrl(targetSite)
                        .withText(sharedText)
                        .withMedia(new UMImage(this, shareBitmap))
                        .share();

                break;
        }
    }

    /**
     * Reports a completed share with the channel name and ignores the response.
     */
    private void reportShareChannel(String name) {
        ServiceEngine.getInstance().getApiShare().addShareCount(DataManager.getUserId(), newsInfo.shareid,
                name, "", new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String errorMsg, JSONObject response) {

                    }
                });

    }

    /**
     * Every outcome dismisses the current share dialog. On success, WEIXIN and WEIXIN_CIRCLE both
     * report "weixin", SINA reports "weibo", and QQ and QZONE both report "qq", each with a toast.
     * Errors are only logged, and a cancel shows a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            shareDialog.dismiss();
            if (platform.name().equals("WEIXIN")) {
                DialogManager.showToast(ShareRichTextInfoActivity.this, platform + "微信分享成功", 0);
                reportShareChannel("weixin");
                ToastUtils.show(ShareRichTextInfoActivity.this, "微信分享成功");
            } else if (platform.name().equals("WEIXIN_CIRCLE")) {
                DialogManager.showToast(ShareRichTextInfoActivity.this, platform + "朋友圈分享成功", 0);
                ToastUtils.show(ShareRichTextInfoActivity.this, "朋友圈分享成功");
                reportShareChannel("weixin");
            } else if (platform.name().equals("SINA")) {
                DialogManager.showToast(ShareRichTextInfoActivity.this, platform + "新浪微博分享成功", 0);
                ToastUtils.show(ShareRichTextInfoActivity.this, "新浪微博分享成功");
                reportShareChannel("weibo");
            } else if (platform.name().equals("QQ")) {
                reportShareChannel("qq");
                ToastUtils.show(ShareRichTextInfoActivity.this, "QQ分享成功");
            } else if ("QZONE".equals(platform.name())) {
                reportShareChannel("qq");
                ToastUtils.show(ShareRichTextInfoActivity.this, "QQ空间分享成功");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            shareDialog.dismiss();
            LogUtils.info("Nutrition365", platform.name());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            shareDialog.dismiss();
            ToastUtils.show(ShareRichTextInfoActivity.this, "取消分享");
        }
    };

    /**
     * Returns the top of the window's visible display frame. When that is 0 it looks up the
     * framework's internal status_bar_height dimension by reflection, and if any reflection step
     * fails the result stays 0.
     */
    public static int getStatusBarHeight(Activity context) {
        Rect rect = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        if (statusBarHeight == 0) {
            try {

                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return statusBarHeight;
    }

    /**
     * Slides the title bar from y 0 up by its height over 300 ms. Like hideBottomBar it does
     * nothing at either scroll edge, and its flags flip as soon as it starts rather than when the
     * animation ends.
     */
    private void hideTitleBar() {
        boolean canScrollVertical = recyclerView.canScrollVertically(1) &&
                recyclerView.canScrollVertically(-1);
        if (canScrollVertical && isTitleVisible) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(titleBar, "y", 0, -titleBar.getHeight());
            animator.setDuration(300);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                }
            });
            isTitleHidden = true;
            isTitleVisible = false;
        }

    }


    private void showTitleBar() {
        if (!isTitleVisible) {

            // Starts from the bar's current y rather than a fixed offset and eases in with a
            // DecelerateInterpolator.
            ObjectAnimator animator = ObjectAnimator.ofFloat(titleBar, "y", titleBar.getY(), 0);
            animator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                }
            });
            isTitleHidden = false;
            isTitleVisible = true;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed on to UMShareAPI, which the share actions in
        // onClick rely on.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//友盟统计
        // With this cleared, a keyboard state -3 after returning keeps the regular buttons until
        // the user taps a comment target again.
        isCommentEditing = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any share dialog still open is dismissed whenever the activity starts again.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }
}

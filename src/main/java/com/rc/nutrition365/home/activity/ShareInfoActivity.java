/*
 * Shows one shared post, which can be a video, an article or an image post, together with its
 * comments, and lets the user like it, collect it, follow its author, comment or reply, and share
 * it to social platforms. onCreate binds the views, then loadInitialData gets the post as a parcel
 * or fetches it by id, and loadShareDetail fetches the user's collect, follow and like state.
 * loadShareDetail then posts MSG_LOAD_COMMENTS, and the comment response posts the handler message
 * that runs refreshDetailView. refreshDetailView builds the header on its first call and
 * afterwards only refreshes the adapter. Static fields such as currentShareId and the play URL
 * fields are shared across instances and are set before a new instance loads. A touch listener and
 * a scroll listener slide the title bar and the bottom bar in and out, and two flags keep track of
 * whether each bar is hidden.
 */
package com.rc.nutrition365.home.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.RedCherryApplicationLike;
import com.rc.nutrition365.account.activity.ProfessorInfoActivity;
import com.rc.nutrition365.account.activity.UserInformation_2Activity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.RecyclerViewUtils;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.KeyboardListenRelativeLayout;
import com.rc.nutrition365.helper.view.MyBGABanner;
import com.rc.nutrition365.home.adapter.CommentShareAdapter;
import com.rc.nutrition365.home.adapter.EvaluatereplysAdapter;
import com.rc.nutrition365.home.adapter.VideoRecommandAdapter;
import com.rc.nutrition365.home.bean.ShareCommentItem;
import com.rc.nutrition365.home.bean.ShareListItem;
import com.rc.nutrition365.home.recyle.CommentShareHeadNomalView;
import com.rc.nutrition365.home.recyle.CommentShareHeadView;
import com.rc.nutrition365.home.recyle.EndlessRecyclerOnScrollListener;
import com.rc.nutrition365.home.recyle.HeaderAndFooterRecyclerViewAdapter;
import com.rc.nutrition365.home.recyle.LoadingFooter;
import com.rc.nutrition365.home.recyle.RecyclerViewStateUtils;
import com.rc.nutrition365.home.utils.CommonalityBL;
import com.rc.nutrition365.home.utils.KeyBoardUtil;
import com.rc.nutrition365.home.view.CustomRelativeLayout;
import com.rc.nutrition365.home.view.CustomTextView;
import com.rc.nutrition365.home.view.FullyLinearLayoutManager;
import com.rc.nutrition365.home.view.LoadingDialog;
import com.rc.nutrition365.home.view.XCFlowLayout;
import com.rc.nutrition365.home.view.richview.RichTextEditor;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.lib.utils.TimeUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.Serializable;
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
 * 文章详情页面 视频播放
 */
public class ShareInfoActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CommentShareHeadNomalView.onDownListener, CommentShareHeadView.onDownListener {
    /**
     * Set in refreshDetailView to true when the video player is visible. It decides which author
     * views receive the badge, avatar and follow state: the video header's focusButton and
     * headImageView, or the layout's focusView and profileImage.
     */
    boolean isVideoMode;

    /**
     * This callback comes from a header onDownListener interface; refreshDetailView registers the
     * activity as the header's listener, and here it takes no action.
     */
    @Override
    public void onDown2() {

    }

    /**
     * loadInitialData reads the id from this static field before it looks at the intent's
     * "shareId" extra, so an id left over from an earlier screen takes priority. start() and the
     * recommendation clicks set it; back navigation and category-tag clicks set it to an empty
     * string.
     */
    public static String currentShareId;
    /**
     * Doubled to 1000 ms before the delayed reloads in the load-more listener and in onRefresh.
     */
    private static final int SHORT_DELAY = 500;
    /**
     * Every title-bar and bottom-bar slide animation uses this duration in milliseconds.
     */
    private static final int ANIMATION_DURATION = 300;

    private ImageView shareIcon, collectIcon, likeIcon;
    private Bitmap shareBitmap;
    private LinearLayout backLayout;
    private KeyboardListenRelativeLayout keyboardLayout;
    private LinearLayout shareButton;
    private LinearLayout likeButton;
    private LinearLayout collectButton;
    private LinearLayout commentButton;
    private LinearLayout sendButton;
    private RelativeLayout releaseButton;
    private EditText commentInput;
    private RelativeLayout titleBar;
    private FrameLayout bottomFrame;
    private ImageView backButton;//视频的返回
    private TextView titleNameView;//标题栏的用户名
    private CircleImageView headImageView;//头像
    private ImageView levelBadge;//等级
    /**
     * The bottom bar's resting y position and its height, recorded once in setListeners after the
     * first layout pass. showBottomBar and hideBottomBar animate the bar between screenTopY and
     * screenTopY + bottomBarHeight, and both values stay 0 until that layout pass has run.
     */
    private int screenTopY;
    private int bottomBarHeight;
    /**
     * Stays null until queryUserShare answers. While it is null, updateFocusState leaves the
     * follow button as the layout defines it. toggleFollow treats "2" and "3" as already
     * following.
     */
    private String relationStatus;//关注状态  ： 1没有关注 2 已经关注 3相互关注
    /**
     * Filled from queryUserShare. A null value, an empty value or "no" means the user has not
     * liked the post, so the like click proceeds. Any other value marks the icon as liked, and
     * likeShare sets it to "yes" after a successful request.
     */
    private String agreeStatus;
    /**
     * Read by the keyboard listener when the keyboard opens. When true, the action buttons are
     * swapped for the send button and the input gets focus. The bottom comment button and
     * showBottomBar(1) set it.
     */
    private boolean isReplyingToPost = true;
    /**
     * Starts from shareItem.commentNum. sendComment adds one after a successful top-level comment,
     * so the header count updates without a reload.
     */
    private int commentCount;
    /**
     * An empty value or null (TextUtils.isEmpty treats both alike) makes sendComment post a
     * top-level comment; a comment id makes it a reply. The adapter's reply callbacks set it, and
     * the bottom comment button sets it back to an empty string.
     */
    private String replyCommentId;
    public ShareListItem shareItem;
    /**
     * The 1-based comment page that loadComments requests. onRefresh and the reply path of
     * sendComment set it back to 1, which also makes loadComments clear commentList before adding
     * the response rows.
     */
    private int currentPage = 1;
    private ImageView startIcon2;//推荐视频的开始按钮
    private ImageView startIcon1;
    private ImageView showImage2;//推荐视频的图片
    private ImageView showImage1;
    private TextView titleView2;//推荐视频的标题
    private TextView titleView1;
    private TextView timeView2;
    private TextView timeView1;

    private TextView collectCountView;
    private TextView likeCountView;
    private boolean isTouchReleased = false;
    private int pendingOffset = 0;
    /**
     * True means hideBottomBar has slid the bottom bar out of view.
     * showBottomBar animates only while it is true and then clears it.
     */
    private boolean isBottomBarHidden;
    /**
     * True when the finger ended above the point where the drag started, which means the content
     * was pushed up and the bars slide away.
     */
    private boolean isSwipingUp;
    /**
     * The raw y where the drag started. ACTION_DOWN records it, and the first ACTION_MOVE records
     * it again, so the distance tested on ACTION_UP is measured from the first move event.
     */
    private float touchDownY;
    /**
     * Set by hideTitleBar and cleared by showTitleBar. The header click, the touch listener and
     * onRefresh read it to decide which way to toggle.
     */
    private boolean isTitleBarHidden = false;
    private boolean hasPendingRefresh = false;
    /**
     * The system's scaled touch slop in pixels. On ACTION_UP, moves no longer than this leave the
     * bars as they are.
     */
    private float touchSlop;

    private TextView commentCountView;
    private LoadingDialog loadingDialog;
    private Dialog shareDialog;
    private LinearLayout videoRecommendLayout;//视频推荐布局
    private KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener keyboardListener;
    /**
     * The handler message that starts loadComments. loadShareDetail posts it whether or not the
     * user-state request succeeded.
     */
    private static final int MSG_LOAD_COMMENTS = 10086;
    private boolean isAutoPlayEnabled = true;
    private JCVideoPlayerStandard videoPlayer;
    private FrameLayout topFrame;//上面整个布局
    private FrameLayout frameLayout;
    /**
     * This handler is built during construction on the main thread, so messages posted from
     * network callbacks run their UI updates on that thread's looper.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100000://评论加载完成，刷新页面
                    refreshDetailView();
                    break;
                case MSG_LOAD_COMMENTS:
                    loadComments();
                    break;
                case 12: {//延时点击播放器按钮
                    // setupVideoPlayer posts this 300 ms after setUp, so the start click arrives
                    // after the player has been given its URL.
                    videoPlayer.startButton.performClick();
                    break;
                }
                default:
                    break;
            }
        }
    };

    static boolean isNewLaunch = false;
    public static int shareIndex = -1;

    private GestureDetector gestureDetector;
    private RecyclerView contentRecyclerView;

    /**
     * onCreate inflates the layout returned here; a subclass can override this method to use
     * another layout.
     */
    protected int getLayoutId() {
        return R.layout.activity_share_info;
    }
    protected FrameLayout emptyLayout;
    protected TextView errorMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        initViews();
        loadInitialData();
        setListeners();
    }

    /**
     * Stores the video values and the share id in static fields and then launches a new instance.
     * No "share" parcel is passed, so the new screen fetches the post by currentShareId.
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start it.
     */
    public static void start(Context context, int index, String playUrl, String thumbUrl, String shareTitle, String shareid) {
        shareIndex = index;
        ShareInfoActivity.playUrl = playUrl;
        ShareInfoActivity.thumbUrl = thumbUrl;
        ShareInfoActivity.shareTitle = shareTitle;

        isNewLaunch = false;
        ShareInfoActivity.currentShareId = shareid;
        Intent intent = new Intent(context, ShareInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * loadComments attaches this listener on page 1 when a full page of 24 comments arrives. It
     * does nothing while commentList is empty; otherwise it shows the loading footer and, one
     * second later, requests the next page if hasMoreComments is true.
     */
    public EndlessRecyclerOnScrollListener loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            if (commentList == null || commentList.size() <= 0) {
                return;
            }
            showLoadingFooter();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (hasMoreComments) {
                        // The page number goes up before loadComments reads it, so page 1 becomes
                        // 2. Because the new page is not 1, loadComments appends its rows instead
                        // of clearing the list.
                        currentPage += 1;
                        loadComments();
                        showNormalFooter();
                        headerFooterAdapter.notifyDataSetChanged();
                    } else {
                        showEndFooter();
                        showNormalFooter();
                    }
                }
            }, SHORT_DELAY * 2);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        //加上umeng统计
        MobclickAgent.onResume(ViewUtil.getContext());
    }

    /**
     * Uses only the first entry of shareItem.videos and does nothing when that entry's play URL is
     * empty. It copies the URL, the title and the thumbnail into the static fields before
     * configuring the player. refreshDetailView calls it only while the player is visible.
     */
    private void setupVideoPlayer() {
        if (videoPlayer == null)
            return;
        if (shareItem.videos != null && shareItem.videos.size() > 0) {
            if (!TextUtils.isEmpty(shareItem.videos.get(0).getPlayurl())) {//真正的视频
                playUrl = shareItem.videos.get(0).getPlayurl();
                shareTitle = shareItem.sharetitle;
                // setUp reports whether the player accepted the source. The thumbnail is loaded
                // and the player's own title is hidden only when it did.
                boolean setUp = videoPlayer.setUp(playUrl, 0, shareTitle, "");
                thumbUrl = shareItem.videos.get(0).getThumb();
                if (setUp && !TextUtils.isEmpty(thumbUrl) && !TextUtils.isEmpty(thumbUrl)) {
                    Glide.with(RedCherryApplicationLike.getActivity()).load(thumbUrl).into(videoPlayer.thumbImageView);
                    videoPlayer.titleTextView.setVisibility(View.GONE);
                }
                // The delayed start message is posted whatever setUp returned, as long as a play
                // URL exists.
                Message message = messageHandler.obtainMessage(12);
                messageHandler.sendMessageDelayed(message, 300);
            }
        }
    }

    public static String playUrl;
    public static String thumbUrl;
    public static String shareTitle;

    /**
     * Acts only when the media listener's currentState equals 5, the value pauseVideo writes. It
     * then sets the player's state and restarts the shared MediaPlayer directly, without setting
     * up the video again.
     */
    private void resumeVideo() {
        if (videoPlayer != null) {
            if (JCMediaManager.instance() != null && JCMediaManager.instance().listener != null
                    && JCMediaManager.instance().listener.currentState == 5) {
                videoPlayer.setState(false, 2);
                JCMediaManager.instance().mediaPlayer.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
        // Leaving the screen pauses playback through pauseVideo, so audio does not continue in the
        // background.
        pauseVideo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the activity becomes visible again, for example after returning from a share
        // platform, a share dialog left open is dismissed.
        if (null != shareDialog) {
            shareDialog.dismiss();
        }
    }

    /**
     * Pauses only while the shared MediaPlayer reports that it is playing. It writes 5 into the
     * listener's currentState, the exact value resumeVideo checks before it restarts playback.
     */
    private void pauseVideo() {
        if (JCMediaManager.instance() != null && JCMediaManager.instance().mediaPlayer.isPlaying()) {//播放中
            JCMediaManager.instance().mediaPlayer.pause();
            videoPlayer.setState(true, 5);
            JCMediaManager.instance().listener.currentState = 5;
        }
    }

    /**
     * onDown returns true because GestureDetector delivers the later events of a gesture only when
     * the down event is accepted. Single taps fall through to the default behaviour.
     */
    private class DetailGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * The player and the title bar are never shown together: VISIBLE shows the player and hides
     * the title bar, and any other value does the reverse.
     */
    private void setVideoVisibility(int visibilityValue) {
        if (visibilityValue == View.VISIBLE) {
            videoPlayer.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
        } else {
            videoPlayer.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when a comment page arrives and after each send. The first call, while commentAdapter
     * is null, builds the header, the author info, the body and the adapters; later calls only
     * notify the adapter. Comment listeners are registered again on every call.
     */
    private void refreshDetailView() {
        if (keyboardLayout != null) {
            // Stops the spinner that loadInitialData or a pull-to-refresh started.
            swipeRefreshLayout.setRefreshing(false);
            if (commentAdapter == null) {//第一次执行的时候
                bottomFrame.setVisibility(View.VISIBLE);
                // The adapter receives commentList, the same list that loadComments clears and
                // fills, so later pages show up through notifyDataSetChanged.
                commentAdapter = new CommentShareAdapter(commentList, this);

                // A post with at least one video gets the video header and the visible player. Any
                // other post gets the normal header and the title bar. shareItem.videos must not
                // be null here.
                if (shareItem.videos.size() != 0) {
                    headView = new CommentShareHeadView(this);
                    ((CommentShareHeadView) headView).setDownListener(this);
                    setVideoVisibility(View.VISIBLE);
                } else {
                    headView = new CommentShareHeadNomalView(this);
                    ((CommentShareHeadNomalView) headView).setDownListener(this);
                    setVideoVisibility(View.GONE);
                }
                // Without a video the header sits 50 dp down. With a video the margin equals the
                // player height set in initViews: a 1080 px wide screen gives 1080 * 9 / 16 = 607
                // px, which is converted to dp and then back to px by setHeadTopMargin.
                if (videoPlayer.getVisibility() == View.GONE) {
                    setHeadTopMargin(50);
                    isVideoMode = false;
                } else {
                    int screenWidth = ViewUtil.getScreenWidth(this);
                    setHeadTopMargin(ViewUtil.px2dp(screenWidth * 9 / 16));
                    isVideoMode = true;
                }
                // findHeadViews binds the fields that the banner, tag, focus and video calls below
                // use, so it must run before them.
                findHeadViews();
                setupImageBanner();
                //设置标签布局
                addCategoryTags();

                updateFocusState(relationStatus);
                // Records today's date under READTIME in shared preferences each time the header
                // is built.
                SharedPreferencesUtil.put(this, "READTIME", DateUtils.formatNow("yyyy-MM-dd"));
                updateRecommendVisibility(shareItem.recomand);

                if (videoPlayer != null && videoPlayer.getVisibility() == View.VISIBLE) {
                    setupVideoPlayer();
                }

                // "isCollect" is one global preference key, not one per post. loadShareDetail
                // wrote it for this post just before the comments were requested.
                boolean isCollect = (boolean) SharedPreferencesUtil.get(ViewUtil.getContext(), "isCollect", false);
                setCollectState(isCollect);
                if (isVideoMode) {
                    CommonalityBL.setUserBadge(shareItem.userlevel, shareItem.sex, levelBadge);
                    // When there is no avatar URL, a default image is chosen by sex: "male" or
                    // "female". Any other sex value, or an empty one, leaves the avatar as the
                    // layout set it.
                    if (TextUtils.isEmpty(shareItem.usericon)) {
                        if (!TextUtils.isEmpty(shareItem.sex)) {
                            if (shareItem.sex.equals("male")) {
                                headImageView.setImageDrawable(ViewUtil.getDrawable(R.mipmap.icon_defaultmale));
                            } else if (shareItem.sex.equals("female")) {
                                headImageView.setImageDrawable(ViewUtil.getDrawable(R.mipmap.icon_defaultfemale));
                            }
                        }
                    } else {
                        ImageLoadProxy.displayImage(shareItem.usericon, headImageView);
                    }

                } else {
                    CommonalityBL.setUserBadge(shareItem.userlevel, shareItem.sex, levelIcon);
                    if (TextUtils.isEmpty(shareItem.usericon)) {
                        if (!TextUtils.isEmpty(shareItem.sex)) {
                            if (shareItem.sex.equals("male")) {
                                profileImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.icon_defaultmale));
                            } else if (shareItem.sex.equals("female")) {
                                profileImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.icon_defaultfemale));
                            }
                        }
                    } else {
                        ImageLoadProxy.displayImage(shareItem.usericon, profileImage);
                    }
                }
                TimeUtils timeUtils = TimeUtils.getInstance(this);
                Date shareTime = DateUtils.parseDateUs(shareItem.sharetime, "yyyy-MM-dd HH:mm:ss");
                // The post time, parsed with the yyyy-MM-dd HH:mm:ss pattern, is turned into
                // display text by TimeUtils from epoch milliseconds.
                String sendTime = timeUtils.formatTime(shareTime.getTime());
                timeView.setText("" + sendTime);
                // With no username, both the header name and the title-bar name become a fixed
                // prefix followed by the numeric userid.
                if (TextUtils.isEmpty(shareItem.username)) {
                    userNameView.setText("示例用户" + shareItem.userid);//发布人
                    titleNameView.setText("示例用户" + shareItem.userid);//发布人
                } else {
                    userNameView.setText("" + shareItem.username);//发布人
                    titleNameView.setText("" + shareItem.username);//发布人
                }

                commentCount = shareItem.commentNum;
                commentCountView.setText("评论(" + commentCount + ")");//评论数量

                // sharetitle wins when present. Otherwise sharesubject is shown, except for type
                // "article", where the title is left blank because the subject is not the title
                // there. For example, title "", subject "Tips", type "image" shows "Tips".
                if (TextUtils.isEmpty(shareItem.sharetitle)) {//标题
                    if (!TextUtils.isEmpty(shareItem.sharesubject)) {
                        if (!TextUtils.isEmpty(shareItem.type)) {
                            if (shareItem.type.equals("article")) {
                                titleView.setText("");
                            } else {
                                titleView.setText(shareItem.sharesubject);
                            }
                        } else {
                            titleView.setText(shareItem.sharesubject);
                        }
                    }
                } else {
                    titleView.setText(shareItem.sharetitle);
                }

                // Article posts hide the banner and gallery and rebuild the body from content
                // blocks in order. Empty blocks are skipped, "text" blocks are added as text, and
                // "img" blocks are both recorded and added as images; other block types are
                // ignored. getType() must not be null for a non-empty block.
                if (!TextUtils.isEmpty(shareItem.type) && shareItem.type.equals("article") && shareItem.content != null) {
                    imageBanner.setVisibility(View.GONE);
                    imagesScrollView.setVisibility(View.GONE);
                    galleryIcon.setVisibility(View.GONE);
                    topView.setVisibility(View.GONE);
                    for (int i = 0; i < shareItem.content.size(); i++) {
                        if (TextUtils.isEmpty(shareItem.content.get(i).getContent())) {
                            continue;
                        }
                        if (shareItem.content.get(i).getType().equals("text")) {
                            richTextEditor.addText(shareItem.content.get(i).getContent());
                        } else if (shareItem.content.get(i).getType().equals("img")) {
                            imageUrlList.add(shareItem.content.get(i).getContent());
                            richTextEditor.addImage(shareItem.content.get(i).getContent());
                        }
                    }
                    // After this assignment both names refer to one list object, so the clear in
                    // onDestroy also empties imageUrlList.
                    RedCherryApplicationLike.temImageUrls = imageUrlList;
                } else {
                    // Other posts show sharesubject as the body, or sharebody when the subject is
                    // empty. When both are empty, the editor and the float icon are hidden.
                    topView.setVisibility(View.GONE);
                    if (richTextEditor != null) {
                        if (TextUtils.isEmpty(shareItem.sharesubject) && TextUtils.isEmpty(shareItem.sharebody)) {
                            floatIcon.setVisibility(View.GONE);
                            richTextEditor.setVisibility(View.GONE);
                        } else {
                            if (!TextUtils.isEmpty(shareItem.sharesubject)) {
                                richTextEditor.addText(shareItem.sharesubject);
                            } else {
                                richTextEditor.addText(shareItem.sharebody);
                            }
                        }
                    }
                }

                // Only the icon changes to liked; the like count text is not updated here.
                if (null != agreeStatus && !(agreeStatus.equals("no"))) {
                    markLiked(likeCountView);
                }
                focusView.setOnClickListener(this);
                // This entry opens ReleaseShareActivity. updateRecommendVisibility shows it only
                // when the post has no recommendations.
                releaseButton.setOnClickListener(new View.OnClickListener() {//发布
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ShareInfoActivity.this, ReleaseShareActivity.class);
                        startActivity(intent);
                    }
                });

                // The comment adapter is wrapped so that the header view can be attached, and the
                // header is added only after the wrapper is set on the list.
                headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(commentAdapter);
                contentRecyclerView.setAdapter(headerFooterAdapter);
                RecyclerViewUtils.setHeaderView(contentRecyclerView, headView);
            } else {
                commentAdapter.notifyDataSetChanged();
            }
            setCommentListeners();
        }
    }

    public static List<String> imageUrlList = new ArrayList<>();

    /**
     * Reads shareItem.recomand directly; its one caller passes that same list. Any recommendation
     * hides the release entry, and an empty list shows it.
     */
    private void updateRecommendVisibility(List<ShareListItem.RecomendBean> recomendBeen) {
        if (shareItem.recomand.size() > 0) {
            releaseButton.setVisibility(View.GONE);
        } else {
            releaseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one tag view per category to the flow layout, all sharing one MarginLayoutParams
     * object: 5 dp on the left, 2 dp on the other sides. A tag click opens CategoryActivity with
     * the tag text under "key" and the whole post under "category".
     */
    private void addCategoryTags() {
        ViewGroup.MarginLayoutParams parameters = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        parameters.leftMargin = ViewUtil.dp2px(5);
        parameters.rightMargin = ViewUtil.dp2px(2);
        parameters.topMargin = ViewUtil.dp2px(2);
        parameters.bottomMargin = ViewUtil.dp2px(2);

        for (int i = 0; i < shareItem.category.size(); i++) {
            final CustomTextView tag = new CustomTextView(this);
            tag.setText(shareItem.category.get(i).categoryname);
            tag.setTextColor(ViewUtil.getColor(R.color.text_tag));
            tag.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_tag_bg));
            tag.setPadding(ViewUtil.dp2px(10), ViewUtil.dp2px(5), ViewUtil.dp2px(10), ViewUtil.dp2px(5));
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Clearing the static id makes a later loadInitialData fall back to the
                    // intent's "shareId" extra instead of this post's id.
                    currentShareId = "";
                    intent.putExtra("key", tag.getText());
                    intent.putExtra("category", shareItem);
                    intent.setClass(ShareInfoActivity.this, CategoryActivity.class);
                    startActivity(intent);
                }
            });
            recommendFlowLayout.addView(tag, parameters);
        }
    }

    /**
     * Comments and replies written by the current user are ignored. For anyone else's item, the
     * bars are revealed, the hint names the author, and replyCommentId is set so that the next
     * send goes out as a reply.
     */
    private void setCommentListeners() {
        commentAdapter.setOnRecyclerViewItemClickListener(new CommentShareAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, ShareCommentItem data) {
            }

            @Override
            public void onReplyClick(View view, ShareCommentItem.RecommandBean replyData, int position, EvaluatereplysAdapter evaluatereplysAdapter) {
                //回复别人
                if (!replyData.userid.equals(DataManager.getUserId())) {
                    showTitleBar();
                    // Mode 1 opens the keyboard only from the slide-in animation's end callback.
                    // If the bar is already showing, no animation runs, so only the hint and
                    // replyCommentId change.
                    showBottomBar(1);
                    LogUtils.debug("Nutrition365", replyData.commentbody + "position:" + position);
                    if (TextUtils.isEmpty(replyData.username)) {
                        commentInput.setHint("回复:演示用户" + replyData.userid);
                    } else {
                        commentInput.setHint("回复:" + replyData.username);
                    }
                    replyCommentId = replyData.commentid;
                }
            }

            @Override
            public void onCommentClick(ShareCommentItem data, int position) {
                //回复评论
                if (!data.userid.equals(DataManager.getUserId())) {
                    showTitleBar();
                    showBottomBar(1);
                    LogUtils.debug("Nutrition365", data.commentbody + "position:" + position);
                    if (TextUtils.isEmpty(data.username)) {
                        commentInput.setHint("回复:示例用户" + data.userid);
                    } else {
                        commentInput.setHint("回复:" + data.username);
                    }
                    replyCommentId = data.commentid;
                }
            }
        });

        // Opens the author's profile with "userid": users with level "expert" go to
        // ProfessorInfoActivity and everyone else to UserInformation_2Activity. userlevel must not
        // be null.
        profileImage.setOnClickListener(new View.OnClickListener() {//头像跳转个人中心
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("userid", shareItem.userid);
                if (shareItem.userlevel.equals("expert")) {
                    intent.setClass(ShareInfoActivity.this, ProfessorInfoActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(ShareInfoActivity.this, UserInformation_2Activity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Looks up ids in whichever header refreshDetailView created. It also rebinds userNameView,
     * which initViews had bound to a title-bar view, so later name updates go to the header. For
     * video posts it hides the category tags, and it shows the end marker only when no comments
     * have loaded.
     */
    private void findHeadViews() {
        headImageLayout = (CustomRelativeLayout) headView.findViewById(R.id.rl_head_image);//头像跳转资料
        headImageView = (CircleImageView) headView.findViewById(R.id.img_video_head);//视频头像
        levelBadge = (ImageView) headView.findViewById(R.id.img_video_level);//视频等级
        bannerContainer = (FrameLayout) headView.findViewById(R.id.banner_guide_content);//轮播图视图
        headImageLayout = (CustomRelativeLayout) headView.findViewById(R.id.rl_head_image);//头像跳转资料
        focusButton = (CustomTextView) headView.findViewById(R.id.tv_video_focus);//视频关注按钮
        richTextEditor = (RichTextEditor) headView.findViewById(R.id.tv_rich_text);//正文
        userNameView = (TextView) headView.findViewById(R.id.tv_user_name);//昵称，发布人
        timeView = (TextView) headView.findViewById(R.id.time);//发布时间
        titleView = (TextView) headView.findViewById(R.id.tv_title);//标题

        galleryLayout = (LinearLayout) headView.findViewById(R.id.id_gallery);//图片画廊
        galleryIcon = (ImageView) headView.findViewById(R.id.iv_gallery);//图片量的b点所在的view
        imagesScrollView = (HorizontalScrollView) headView.findViewById(R.id.hc_images);//画廊

        commentCountView = (TextView) headView.findViewById(R.id.tv_comments);//评论数量
        floatIcon = (ImageView) headView.findViewById(R.id.iv_float);//半圆文字
        descriptionView = (TextView) headView.findViewById(R.id.tv_des);//半圆文字
        imageBanner = (MyBGABanner) headView.findViewById(R.id.banner_guide);//轮播图
        topView = headView.findViewById(R.id.top_view);//分割线，画廊
        releaseButton = (RelativeLayout) headView.findViewById(R.id.rl_release);//头部的跳转发布
        videoRecommendLayout = (LinearLayout) headView.findViewById(R.id.video_recommend);//推荐分享
        showFrame = (FrameLayout) videoRecommendLayout.findViewById(R.id.fl_show);
        startIcon1 = (ImageView) videoRecommendLayout.findViewById(R.id.iv_start);//推荐视频 播放开始
        startIcon2 = (ImageView) videoRecommendLayout.findViewById(R.id.iv_start2);//推荐视频 播放开始
        showImage1 = (ImageView) videoRecommendLayout.findViewById(R.id.iv_show);//推荐视频的图片
        showImage2 = (ImageView) videoRecommendLayout.findViewById(R.id.iv_show2);//推荐视频的图片

        titleView2 = (TextView) videoRecommendLayout.findViewById(R.id.tv_title2);//推荐视频 底部标题
        titleView1 = (TextView) videoRecommendLayout.findViewById(R.id.tv_title1);//推荐视频 底部标题
        timeView2 = (TextView) videoRecommendLayout.findViewById(R.id.tv_time2);//推荐视频 底部时间
        timeView1 = (TextView) videoRecommendLayout.findViewById(R.id.tv_time1);//推荐视频 底部时间
        recommendFlowLayout = (XCFlowLayout) headView.findViewById(R.id.xf_recommend);//xf_recommend
        endView = headView.findViewById(R.id.end_view);
        if (shareItem.videos.size() != 0) {
            recommendFlowLayout.setVisibility(View.GONE);
        }
        if (commentList.size() > 0) {
            endView.setVisibility(View.GONE);
        } else {
            endView.setVisibility(View.VISIBLE);
        }

        // Both recommendation images are handled in onClick under the iv_show and iv_show2 cases.
        showImage1.setOnClickListener(this);
        showImage2.setOnClickListener(this);
        recommendRecyclerView = (RecyclerView) videoRecommendLayout.findViewById(R.id.recyclerview_recommand);//猜你喜欢列表
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendRecyclerView.setLayoutManager(fullyLinearLayoutManager);
        // The recommendation list is shown in a horizontal list backed by shareItem.recomand; the
        // adapter is created once and only notified on later calls.
        if (recommendAdapter == null) {
            recommendAdapter = new VideoRecommandAdapter(shareItem.recomand);
            recommendRecyclerView.setAdapter(recommendAdapter);
        } else {
            recommendAdapter.notifyDataSetChanged();
        }

        // Opening a recommendation releases all players, stores its id in currentShareId, and
        // replaces this screen with a new instance. That instance loads the post by id because it
        // receives no "share" parcel.
        recommendAdapter.setOnItemClickListener(new VideoRecommandAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(ShareInfoActivity.this, ShareInfoActivity.class);
                JCVideoPlayer.releaseAllVideos();
                intent.putExtra("shareId", shareItem.recomand.get(position).shareid);
                currentShareId = shareItem.recomand.get(position).shareid;
                startActivity(intent);
                finish();
            }
        });
        //滚动状态不跳转
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTouchMoving) {
                    if (isTitleBarHidden) {
                        showTitleBar();
                        showBottomBar(0);
                    } else {
                        if (contentRecyclerView.canScrollVertically(1) && contentRecyclerView.canScrollVertically(-1)) {
                            hideTitleBar();
                            hideBottomBar();
                        }
                    }
                }
            }
        });
    }

    /**
     * Video posts show the recommendation block instead of a banner. Other posts fill the banner
     * from imageurls and turn autoplay off when there is exactly one image; with zero images the
     * banner is not configured. imageurls must not be null for non-video posts.
     */
    private void setupImageBanner() {
        if (shareItem.videos.size() != 0) {
            videoRecommendLayout.setVisibility(View.VISIBLE);
        } else {
            videoRecommendLayout.setVisibility(View.GONE);
            //Banner 图片
            if (shareItem.imageurls.size() == 1) {
                imageBanner.setAutoPlayAble(false);
            }
            if (shareItem.imageurls.size() != 0) {
                imageBanner.setVisibility(View.VISIBLE);
                MyBGABanner.Adapter adapter = new MyBGABanner.Adapter() {
                    @Override
                    public void fillBannerItem(MyBGABanner banner, View itemView, Object model, int position) {
                        // Each page loads the URL at its own position with a centre crop and a
                        // placeholder, but only when the first image's URL is not null.
                        if (model != null && !(shareItem.imageurls.get(0).url == null)) {
                            Glide.with(RedCherryApplicationLike.getContext()).load(shareItem.imageurls.get(position).url).centerCrop().placeholder(R.mipmap.message_empty_big).crossFade().into((ImageView) itemView);
                        }
                    }
                };
                imageBanner.setAdapter(adapter);
                imageBanner.setData(shareItem.imageurls, null);
                // A tap opens ImagePagerActivity with every image URL in order and the banner's
                // current page as "image_index". For three images with page 2 showing, the pager
                // receives all three URLs and index 2.
                imageBanner.setOnItemClickListener(new MyBGABanner.OnItemClickListener() {
                    @Override
                    public void onBannerItemClick(MyBGABanner banner, View itemView, Object model, int position) {
                        Intent intent = new Intent(ShareInfoActivity.this, ImagePagerActivity.class);
                        List<String> imageList = new ArrayList();
                        for (int i = 0; i < shareItem.imageurls.size(); i++) {
                            imageList.add(shareItem.imageurls.get(i).url);
                        }
                        intent.putExtra("image_urls", (Serializable) imageList);
                        intent.putExtra("image_index", imageBanner.getCurrentItem());
                        startActivity(intent);
                    }
                });
            }

        }

    }

    /**
     * The icon reflects the collect state: true shows the collected icon and false the plain one.
     */
    private void setCollectState(boolean isCollect) {
        if (isCollect) {
            collectIcon.setImageResource(R.mipmap.img_collect);
        } else {
            collectIcon.setImageResource(R.mipmap.img_collect_no);
        }
    }

    /**
     * Hides the layout's follow button when the post belongs to the current user. relationStatus
     * "2" shows already following, "3" shows mutual following, and any other non-null value shows
     * the follow prompt. isVideoMode picks which of the two buttons is styled; null changes
     * nothing.
     */
    private void updateFocusState(String relationStatus) {
        if (DataManager.getUserId().equals(shareItem.userid)) {//自己
            focusView.setVisibility(View.GONE);
        }
        if (null != relationStatus) {
            if (!isVideoMode) {//不是属于视频 文章 图片
                if (relationStatus.equals("2")) {//已关注
                    focusView.setText("已关注");
                    focusView.setTextColor(ViewUtil.getColor(R.color.dark_grey));
                    focusView.setBackgroundResource(R.drawable.share_foucus_now);
                } else if (relationStatus.equals("3")) {//相互关注
                    focusView.setText("相互关注");
                    focusView.setTextColor(ViewUtil.getColor(R.color.share_title_profile_name));
                    focusView.setBackgroundResource(R.drawable.share_foucus_each);
                } else {//陌生人
                    focusView.setText("关注");
                    focusView.setTextColor(ViewUtil.getColor(R.color.red_main));
                    focusView.setBackgroundResource(R.drawable.share_has_foucus);
                }
            } else {//是视频
                if (relationStatus.equals("2")) {//已关注
                    focusButton.setText("已关注");
                    focusButton.setTextColor(ViewUtil.getColor(R.color.dark_grey));
                    focusButton.setBackgroundResource(R.drawable.share_foucus_now);
                } else if (relationStatus.equals("3")) {//相互关注
                    focusButton.setText("相互关注");
                    focusButton.setTextColor(ViewUtil.getColor(R.color.share_title_profile_name));
                    focusButton.setBackgroundResource(R.drawable.share_foucus_each);
                } else {//陌生人
                    focusButton.setText("关注");
                    focusButton.setTextColor(ViewUtil.getColor(R.color.red_main));
                    focusButton.setBackgroundResource(R.drawable.share_has_foucus);
                }
            }
        }

    }

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Binds the activity-level views, gives the player a 16:9 size from the screen width (720 px
     * wide gives 720 * 9 / 16 = 405 px tall), and makes the list visible while the empty view is
     * hidden.
     */
    protected void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_back);//返回键
        userNameView = (TextView) findViewById(R.id.tv_phone);//标题栏
        titleNameView = (TextView) findViewById(R.id.tv_title_name);//标题栏
        profileImage = (ImageView) findViewById(R.id.profile_img);//发布人头像
        levelIcon = (ImageView) findViewById(R.id.iv_level);//发布人等级
        focusView = (TextView) findViewById(R.id.focus);//文章的关注按钮

        // A distance in pixels that depends on the device, read once here and compared on
        // ACTION_UP.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        contentRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);//评论recyclerView
        shareButton = (LinearLayout) findViewById(R.id.ll_share);//分享
        likeButton = (LinearLayout) findViewById(R.id.ll_like);//喜欢
        sendButton = (LinearLayout) findViewById(R.id.ll_send);//发布：和评论一起使用
        likeCountView = (TextView) findViewById(R.id.tv_like);//喜欢数量

        collectButton = (LinearLayout) findViewById(R.id.ll_collect);//收藏
        keyboardLayout = (KeyboardListenRelativeLayout) findViewById(R.id.frame);//最外层的覆盖键盘
        bottomFrame = (FrameLayout) findViewById(R.id.ll_bottom);//底部评论或者什么的
        commentButton = (LinearLayout) findViewById(R.id.ll_comment);//评论点击弹出键盘
        collectCountView = (TextView) findViewById(R.id.tv_collect);//收藏数量
        commentInput = (EditText) findViewById(R.id.et_comment);//评论框
        collectIcon = (ImageView) findViewById(R.id.iv_collect);//收藏图标
        likeIcon = (ImageView) findViewById(R.id.iv_like);//喜欢图标
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        contentRecyclerView.setLayoutManager(linearLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);//下拉刷新，评论发布


        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        errorMessageView = (TextView) findViewById(R.id.errorMessage);

        titleBar = (RelativeLayout) findViewById(R.id.titlebar);//标题栏
        topFrame = (FrameLayout) findViewById(R.id.rl_shareinfo_top);//整个视频界面
        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.jcv_player);
        int screenWidth = ViewUtil.getScreenWidth(this);
        int screenHeight = screenWidth * 9 / 16;
        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        videoPlayer.setLayoutParams(layoutParams);
        backButton = (ImageView) videoPlayer.findViewById(R.id.back);//视频的返回
        gestureDetector = new GestureDetector(this, new DetailGestureListener());

        hideEmptyView();
        showContent();
    }

    /**
     * Converts the dp margin to px and replaces headView's layout params with wrap-content params
     * that carry only this top margin. headView must already exist.
     */
    private void setHeadTopMargin(int topMargin) {
        ViewGroup.MarginLayoutParams parameters = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parameters.topMargin = ViewUtil.dp2px(topMargin);
        headView.setLayoutParams(parameters);
    }

    /**
     * Animates only when the bar is hidden, sliding it from screenTopY + bottomBarHeight back to
     * screenTopY. The flag is cleared as the animation starts, so repeated calls during the slide
     * do nothing. Mode 1 opens the keyboard and marks a post reply when the slide ends.
     */
    private void showBottomBar(final int mode) {
        if (isBottomBarHidden) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomFrame, "y",
                    screenTopY + bottomBarHeight, screenTopY);
            animator.setDuration(ANIMATION_DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mode == 1) {
                        isReplyingToPost = true;
                        KeyBoardUtil.openKeyboard(commentInput, ShareInfoActivity.this);
                    }
                }
            });
            animator.start();
            isBottomBarHidden = false;
        }
    }

    /**
     * This method does not check isBottomBarHidden itself; callers check it first. It moves the bar
     * only while the list can scroll both up and down.
     */
    private void hideBottomBar() {
        if (contentRecyclerView.canScrollVertically(1) && contentRecyclerView.canScrollVertically(-1)) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomFrame, "y", screenTopY, screenTopY + bottomBarHeight);
            animator.setDuration(ANIMATION_DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The keyboard is closed as the bar starts sliding down, so the input is not
                    // left focused below the screen.
                    KeyBoardUtil.closeKeyboard(commentInput, ShareInfoActivity.this);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }
            });
            animator.start();
            isBottomBarHidden = true;
        }
    }

    /**
     * Slides the title bar and the top frame from wherever they are to y 0 with deceleration. It
     * has no guard, so calling it while they are already shown animates from 0 to 0 and just
     * resets the flag.
     */
    private void showTitleBar() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(titleBar, "y", titleBar.getY(), 0);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(topFrame, "y", topFrame.getY(), 0);
        animator2.setDuration(ANIMATION_DURATION);
        animator2.setInterpolator(new DecelerateInterpolator());
        animator2.start();
        isTitleBarHidden = false;
    }

    /**
     * Hides the bars only while the list can scroll both ways, the player is absent or not
     * visible, and the title bar is not already hidden. Each view slides up by its own height, so
     * a 150 px title bar ends at y -150.
     */
    private void hideTitleBar() {
        if (contentRecyclerView.canScrollVertically(1) && contentRecyclerView.canScrollVertically(-1)) {
            if (null == videoPlayer || videoPlayer.getVisibility() != View.VISIBLE) {
                if (!isTitleBarHidden) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(titleBar, "y", 0, -titleBar.getHeight());
                    animator.setDuration(ANIMATION_DURATION);
                    animator.start();
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(topFrame, "y", 0, -topFrame.getHeight());
                    animator2.setDuration(ANIMATION_DURATION);
                    animator2.start();
                    isTitleBarHidden = true;
                }
            }
        }
    }

    /**
     * True from the first ACTION_MOVE until ACTION_UP. While it is true, the header's click
     * handler ignores taps and the header itself is made not clickable.
     */
    private boolean isTouchMoving = false;
    private List<ShareCommentItem> commentList = new ArrayList<>();
    private VideoRecommandAdapter recommendAdapter;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private CommentShareAdapter commentAdapter;
    private RelativeLayout headView;

    /**
     * loadComments sets this to true only when the last page held exactly 24 comments; any other
     * count ends paging.
     */
    private boolean hasMoreComments;
    private LinearLayout emptyContainer;
    private ImageView galleryIcon;
    private ImageView focusBtn, profileImage, levelIcon, floatIcon;
    private HorizontalScrollView imagesScrollView;
    private View topView;//分割线
    private FrameLayout bannerContainer;
    private View endView;
    private TextView focusView;//关注按钮
    private TextView userNameView, timeView;//用户名
    private TextView titleView;//标题
    private TextView titleTextView;
    private RichTextEditor richTextEditor;
    private LinearLayout galleryLayout;
    private XCFlowLayout recommendFlowLayout;
    private TextView descriptionView;
    private MyBGABanner imageBanner;
    private CustomRelativeLayout headImageLayout;
    private CustomTextView focusButton;
    private RecyclerView recommendRecyclerView;
    private FrameLayout showFrame;

    /**
     * Clears the static id so that a later launch without start() reads the intent's "shareId"
     * extra.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        currentShareId = "";
    }

    /**
     * Releases every video player and empties the global image list that the article path set,
     * which is the same list as imageUrlList.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JCVideoPlayer.releaseAllVideos();
        RedCherryApplicationLike.temImageUrls.clear();
    }

    /**
     * Always brings the title bar back. Offline, it stops the spinner and hides the list when
     * there are no comments, keeping it visible otherwise. Online, it waits one second, clears the
     * comments, goes back to page 1, reloads, and resets the footer.
     */
    @Override
    public void onRefresh() {
        if (isTitleBarHidden) {
            showTitleBar();
        }
        if (!NetUtils.isNetworkAvailable(RedCherryApplicationLike.getContext())) {//没有网络

            swipeRefreshLayout.setRefreshing(false);
            if (commentList.size() == 0) {
                hideContent();
            } else {
                hideEmptyView();
                showContent();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    commentList.clear();
                    currentPage = 1;
                    loadComments();
                    showNormalFooter();
                    if (null != headerFooterAdapter) {
                        headerFooterAdapter.notifyDataSetChanged();
                    }
                }
            }, SHORT_DELAY * 2);

        }
    }

    public void setListeners() {
        // The listener removes itself on its first call, so the bar's resting y and its height are
        // recorded once, after the first layout, and later slides do not overwrite them.
        bottomFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                screenTopY = (int) bottomFrame.getY();
                bottomBarHeight = bottomFrame.getHeight();
            }
        });
        backButton.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Whenever the scroll state changes while the list sits at its top or bottom edge, both
        // bars are revealed.
        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1) || !recyclerView.canScrollVertically(-1)) {
                    showBottomBar(0);
                    showTitleBar();
                }
            }
        });
        // Returning false lets the RecyclerView handle every event as usual; this listener only
        // watches drags to decide whether to show or hide the bars.
        contentRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            private float moveDistance;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchDownY = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        isTouchMoving = false;
                        if (null != headView) {
                            headView.setClickable(true);
                        }
                        // For example, a first move at y 800 and a release at y 650 give -150.
                        // That is more than touchSlop, so it counts as an upward swipe and hides
                        // the bars if the list can scroll both ways.
                        moveDistance = event.getRawY() - touchDownY;
                        isTouchReleased = true;
                        if (isTouchReleased && Math.abs(moveDistance) > touchSlop) {
                            isSwipingUp = moveDistance < 0;
                            if (isSwipingUp) {
                                // At either edge of the list an upward swipe reveals the bars
                                // instead, and the break leaves the switch early.
                                if (!contentRecyclerView.canScrollVertically(1) || !contentRecyclerView.canScrollVertically(-1)) {
                                    showBottomBar(0);
                                    showTitleBar();
                                    break;
                                }
                                if (!isBottomBarHidden) {//未显示
                                    hideBottomBar();
                                }
                                if (!isTitleBarHidden) {//未显示
                                    hideTitleBar();
                                }
                            } else {
                                if (isBottomBarHidden) {
                                    showBottomBar(0);
                                }
                                if (isTitleBarHidden) {
                                    showTitleBar();
                                }
                            }
                        }
                        isTouchReleased = false;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // The first move event replaces the down position as the start point;
                        // later moves keep it.
                        if (!isTouchMoving) {
                            touchDownY = event.getRawY();
                        }
                        isTouchMoving = true;
                        if (null != headView) {
                            headView.setClickable(false);
                        }
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInfoActivity.this.onBackPressed();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        likeButton.setOnClickListener(this);

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored collect flag and asks toggleCollect to flip it: true sends a
                // remove request and false an add request.
                boolean isCollect = (boolean) SharedPreferencesUtil.get(ViewUtil.getContext(), "isCollect", false);
                toggleCollect(isCollect);

            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom comment button always starts a top-level comment, so any reply target
                // chosen earlier is dropped.
                isReplyingToPost = true;//底部的评论
                replyCommentId = "";
                KeyBoardUtil.openKeyboard(commentInput, ShareInfoActivity.this);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentInput.getText().toString();
                // endView exists only after the header has been built, so nothing is sent before
                // the first refresh. The loading dialog is created before sendComment because
                // sendComment configures and later dismisses it.
                if (!TextUtils.isEmpty(content) && null != endView) {
                    endView.setVisibility(View.GONE);
                    loadingDialog = new LoadingDialog(ShareInfoActivity.this, R.style.dialog_progressbar);
                    loadingDialog.show();
                    sendComment(content, replyCommentId);
                }
            }
        });
        // States -2 and -3 come from KeyboardListenRelativeLayout. When the keyboard hides, the
        // collect, like and share buttons return and the send button hides. When it opens for a
        // post reply, those buttons give way to the send button and the input takes focus.
        keyboardListener = new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    case -2://键盘隐藏
                        collectButton.setVisibility(View.VISIBLE);
                        likeButton.setVisibility(View.VISIBLE);
                        shareButton.setVisibility(View.VISIBLE);
                        sendButton.setVisibility(View.GONE);
                        commentInput.clearFocus();
                        break;
                    case -3://键盘弹出
                        if (isReplyingToPost) {
                            collectButton.setVisibility(View.GONE);
                            likeButton.setVisibility(View.GONE);
                            commentButton.setVisibility(View.GONE);
                            shareButton.setVisibility(View.GONE);
                            sendButton.setVisibility(View.VISIBLE);
                            commentInput.setVisibility(View.VISIBLE);
                            commentInput.setFocusable(true);
                            commentInput.setFocusableInTouchMode(true);
                            commentInput.requestFocus();
                        } else {
                            collectButton.setVisibility(View.VISIBLE);
                            likeButton.setVisibility(View.VISIBLE);
                            shareButton.setVisibility(View.VISIBLE);
                            sendButton.setVisibility(View.GONE);
                            commentInput.setVisibility(View.VISIBLE);
                            commentInput.clearFocus();
                        }
                        break;
                    default:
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
                // The send button is enabled for 1 to 300 characters: an empty input or one of 301
                // characters or more shows the normal icon and makes it not clickable.
                if (s.length() == 0 || s.length() > 300) {
                    sendButton.setBackgroundResource(R.mipmap.ic_send_nomal);
                    sendButton.setClickable(false);
                } else {
                    sendButton.setBackgroundResource(R.mipmap.ic_send_ligth);
                    sendButton.setClickable(true);
                }
            }
        });

    }

    /**
     * Builds a full-width dialog anchored at the bottom of the screen. Each platform icon and the
     * close icon route to onClick by view id.
     */
    private void showShareDialog() {
        //分享组件
        shareDialog = DialogManager.createLayoutDialog(this, R.layout.share_item, R.style.share_dialog, 1f);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.show();
        shareDialog.findViewById(R.id.iv_WeiXin).setOnClickListener(this);//微信
        shareDialog.findViewById(R.id.iv_WeiXin_Circle_of_friends).setOnClickListener(this);//微信朋友圈
        shareDialog.findViewById(R.id.iv_Tqq).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_Sina).setOnClickListener(this);//新浪微博
        shareDialog.findViewById(R.id.iv_qzone).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_close).setOnClickListener(this);

    }

    /**
     * Posted 1 ms later on the refresh layout, so the spinner starts after layout. A "share"
     * parcel in the intent wins; otherwise the post is fetched by currentShareId, or by the
     * intent's "shareId" when that is empty. A JSON error or a non-200 status shows the retry
     * view.
     */
    protected void loadInitialData() {
        swipeRefreshLayout.postDelayed(new Runnable() {
            public void run() {
                hideEmptyView();
                showContent();
                swipeRefreshLayout.setRefreshing(true);
                if (null == shareItem) {
                    shareItem = getIntent().getParcelableExtra("share");
                }
                if (null != shareItem) {
                    recordRead(shareItem.shareid, shareItem.userid);
                    loadShareDetail();
                } else {
                    if (TextUtils.isEmpty(currentShareId))
                        currentShareId = getIntent().getStringExtra("shareId");
                    ServiceEngine.getInstance().getApiShare().queryShareInfo(currentShareId, DataManager.getUserId(), new ResponseHandler() {
                        @Override
                        public void onResponse(int httpStatusCode, String errorMsg, JSONObject response) {
                            if (httpStatusCode == 200) {
                                try {
                                    JSONObject item = response.getJSONObject("data");
                                    shareItem = GsonTools.fromJson(item.toString(), ShareListItem.class);
                                    recordRead(currentShareId, shareItem.userid);
                                    if (null != shareItem) {
                                        loadShareDetail();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showDetailError();
                                }
                            } else {
                                showDetailError();
                            }
                        }
                    });

                }
            }
        }, 1);
    }

    /**
     * Offline, it shows the empty view with a retry click. Online, it picks the share thumbnail:
     * the first image URL, else the first video thumbnail, else the bundled logo, with the logo
     * also used when loading fails. It then requests the user's collect, follow and like state for
     * the post.
     */
    public void loadShareDetail() {
        if (!NetUtils.isNetworkAvailable(this)) {
            hideContent();
            showEmptyView("网络飞走了！！！");
        } else {
            if (null != shareItem.imageurls && shareItem.imageurls.size() != 0) {
                ImageLoadProxy.getImageLoader().loadImage(shareItem.imageurls.get(0).url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        //加载失败的时候 (主要是备用方案)
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {//当加载成功的时候 (主要是备用方案)
                        shareBitmap = bitmap;

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            } else if (null != shareItem && null != shareItem.videos && shareItem.videos.size() != 0) {
                ImageLoadProxy.getImageLoader().loadImage(shareItem.videos.get(0).getThumb(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        //加载失败的时候
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {//当加载成功的时候
                        shareBitmap = bitmap;

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            } else {
                shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
            }

            ServiceEngine.getInstance().getApiShare().queryUserShare(
                    DataManager.getUserId(), shareItem.shareid, shareItem.userid, "article", new ResponseHandler() {

                        @Override
                        public void onResponse(int httpStatusCode, String errorMsg, JSONObject response) {
                            try {
                                if (httpStatusCode == 200 && response.getInt("code") == 1000) {
                                    String collect = response.getJSONObject("data").getString("collect");
                                    relationStatus = response.getJSONObject("data").getString("relation");
                                    agreeStatus = response.getJSONObject("data").getString("agree");
                                    // Stored globally under "isCollect". refreshDetailView reads
                                    // it when it builds the header.
                                    if (collect.equals("yes")) {
                                        SharedPreferencesUtil.put(ViewUtil.getContext(), "isCollect", true);//已收藏
                                    } else {
                                        SharedPreferencesUtil.put(ViewUtil.getContext(), "isCollect", false);//取消收藏
                                    }
                                }
                            } catch (Exception e) {
                                LogUtils.e("Nutrition365", e);
                            }
                            // Sent after every response, including failures and parse errors, so
                            // comments still load when the state request fails.
                            messageHandler.sendEmptyMessage(MSG_LOAD_COMMENTS);
                        }


                    });
        }


    }

    /**
     * Tells the server the current user read this post. The response is only logged on success and
     * nothing waits for it.
     */
    private void recordRead(String shareId, String userId) {
        ServiceEngine.getInstance().getApiShare().addReadCount(DataManager.getUserId(), shareId, userId, "article", new ResponseHandler() {
            @Override
            public void onResponse(int httpStatusCode, String errorMsg, JSONObject response) {
                if (httpStatusCode == 200) {
                    LogUtils.info("Nutrition365", "添加阅读成功");
                }
            }
        });
    }

    /**
     * Requests currentPage with a page size of "1000". Page 1 clears commentList before the result
     * code is checked, so a failed first page still empties the list. A 200 response always posts
     * the refresh message, even after a parse error; a non-200 status posts nothing.
     */
    private void loadComments() {
        ServiceEngine.getInstance().getApiShare().queryShareCommentList(
                shareItem.shareid, currentPage + "", "1000", "article", new ResponseHandler() {
                    @Override
                    public void onResponse(int httpStatusCode, String errorMsg, JSONObject response) {
                        if (httpStatusCode == 200) {
                            if (httpStatusCode == 200) {
                                try {
                                    int errCode = response.getInt("code");
                                    if (currentPage == 1) {
                                        commentList.clear();
                                    }

                                    if (errCode == 1000) {
                                        JSONArray comments = response.getJSONArray("data");
                                        // Only an exact count of 24 keeps paging on. On page 1 the
                                        // load-more listener is removed and then added again, so
                                        // it is never registered twice.
                                        if (comments.length() == 24) {
                                            hasMoreComments = true;
                                            if (currentPage == 1) {
                                                if (null != contentRecyclerView) {
                                                    contentRecyclerView.removeOnScrollListener(loadMoreListener);
                                                    contentRecyclerView.addOnScrollListener(loadMoreListener);
                                                }
                                            }
                                        } else {
                                            hasMoreComments = false;
                                        }
                                        for (int i = 0; i < comments.length(); i++) {
                                            ShareCommentItem commentItem = GsonTools.fromJson(comments.get(i).toString(), ShareCommentItem.class);
                                            commentList.add(commentItem);
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.e("Nutrition365", e);
                                }
                            }
                            messageHandler.sendEmptyMessage(1100000);
                        }
                    }
                });
    }

    /**
     * Does nothing without a post or author id, and only shows a toast for the user's own post.
     * Otherwise it sends a one-element array [{"shareid": id}] with "remove" when already
     * collected and "add" otherwise. On code 1000 it flips the stored flag and the icon and posts
     * LMEvent 1000000 on the EventBus.
     */
    private void toggleCollect(final boolean isCollect) {
        if (null == shareItem || null == shareItem.userid) {
            return;
        }
        if (shareItem.userid.equals(DataManager.getUserId())) {//分享自己的贴子

            DialogManager.showToast(this, "不要收藏自己文章", 2000);
        } else {
            JSONArray jsonArray = new JSONArray();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("shareid", shareItem.shareid);
            JSONObject jsonObj = new JSONObject(map);
            jsonArray.put(jsonObj);
            String actionType = isCollect ? "remove" : "add";
            ServiceEngine.getInstance().getApiShare().doCollect(DataManager.getUserId(),
                    jsonArray, actionType, "article", new ResponseHandler() {
                        @Override
                        public void onResponse(int httpStatusCode, String errorMsg, JSONObject response) {
                            try {
                                if (httpStatusCode == 200) {//操作成功了

                                    int errCode = response.getInt("code");
                                    if (errCode == 1000) {
                                        SharedPreferencesUtil.put(ViewUtil.getContext(), "isCollect", !isCollect);
                                        setCollectState(!isCollect);
                                        if (isCollect) {
                                            DialogManager.showShareDialog(ShareInfoActivity.this, "取消收藏", R.mipmap.img_collect_no);
                                        } else {
                                            DialogManager.showShareDialog(ShareInfoActivity.this, "收藏成功", R.mipmap.img_collect);
                                        }
                                        EventBus.getDefault().post(new LMEvent(1000000, ""));
                                    } else {
                                        DialogManager.showShareDialog(ShareInfoActivity.this, "收藏失败", R.mipmap.img_collect_no);
                                    }
                                }
                            } catch (Exception e) {
                                LogUtils.e("Nutrition365", e);
                            }

                        }
                    });
        }
    }

    /**
     * shareItem.userid must parse as an int; Integer.parseInt throws before any request otherwise.
     * The action is "remove" when isFocus is true and "add" when it is false, and the request
     * carries the author id in a one-element array.
     */
    private void toggleFollow(final boolean isFocus) {
        if (shareItem.userid.equals(DataManager.getUserId())) {//关注自己

            DialogManager.showToast(this, "不要关注自己", 2000);
        } else {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(Integer.parseInt(shareItem.userid));
            String actionType = isFocus ? "remove" : "add";
            ServiceEngine.getInstance().getApiShare().doConcern(DataManager.getUserId(),
                    jsonArray, actionType, new ResponseHandler() {
                        @Override
                        public void onResponse(int httpStatusCode, String errorMsg, JSONObject response) {
                            try {
                                if (httpStatusCode == 200) {
                                    int errCode = response.getInt("code");//errcode等于1000成功了
                                    if (errCode == 1000) {
                                        // If the user followed before, the status becomes "1"
                                        // locally. Otherwise the new relation is read from the
                                        // first element of the response's data array, for example
                                        // "2" or "3", and the button is styled from it.
                                        if ("2".equals(relationStatus) || "3".equals(relationStatus)) {
                                            relationStatus = "1";
                                            updateFocusState(relationStatus);
                                            DialogManager.showShareDialog(ShareInfoActivity.this, "取消关注", R.mipmap.ic_focus_sucess);
                                        } else {
                                            JSONArray result = response.getJSONArray("data");
                                            JSONObject jsonObject = result.getJSONObject(0);
                                            relationStatus = jsonObject.getString("relation");//1没有关注 2 已经关注 3相互关注
                                            updateFocusState(relationStatus);
                                            DialogManager.showShareDialog(ShareInfoActivity.this, "关注成功", R.mipmap.ic_focus_sucess);
                                        }

                                    } else {
                                        DialogManager.showShareDialog(ShareInfoActivity.this, "关注失败", R.mipmap.ic_focus_sucess);
                                    }
                                    // Any 200 response posts the refresh event, including failure
                                    // codes.
                                    EventBus.getDefault().post(new LMEvent(1000000, ""));
                                }
                            } catch (Exception e) {
                                LogUtils.e("Nutrition365", e);
                            }

                        }
                    });
        }
    }

    /**
     * toggleSoftInput flips the keyboard's current state. A top-level comment is built locally
     * from the account info and the current time, inserted at position 0, and counted, with no
     * reload. A reply reloads page 1 instead. Every response then clears the input, dismisses the
     * dialog and calls refreshDetailView.
     */
    private void sendComment(String commentBody, final String commentid) {
        loadingDialog.setCanceledOnTouchOutside(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        ServiceEngine.getInstance().getApiShare().makeComment(DataManager.getUserId(),
                shareItem.shareid, commentBody, "article", commentid, new ResponseHandler() {
                    @Override
                    public void onResponse(int httpStatusCode, String errorMsg, JSONObject response) {
                        if (httpStatusCode == 200) {
                            if (TextUtils.isEmpty(commentid)) {
                                ShareCommentItem item = new ShareCommentItem();
                                item.usericon = DataManager.getInstance().getAccountInfo().getHeadImageUrl();
                                item.userlevel = DataManager.getInstance().getAccountInfo().getUserLevel();
                                item.userid = DataManager.getUserId();
                                // The body is read from the input before it is cleared below, so
                                // the local item shows the text that was just sent.
                                item.commentbody = commentInput.getText().toString();
                                if (!TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getUserName())) {
                                    item.username = DataManager.getInstance().getAccountInfo().getUserName();
                                } else {
                                    item.username = "示例用户" + DataManager.getUserId();
                                }
                                try {
                                    item.commenttime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");//当前的时间
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                commentCount++;
                                commentCountView.setText("评论(" + commentCount + ")");//评论数量
                                commentInput.getText().clear();//清除评论内容
                                commentAdapter.addComment(item, 0);
                            } else {
                                currentPage = 1;
                                loadComments();//回复方式
                            }
                        }
                        commentInput.getText().clear();//清除评论内容
                        loadingDialog.dismiss();
                        refreshDetailView();
                    }
                });
    }

    /**
     * Handles the share-dialog icons, both follow buttons, the avatar layout, the like button, the
     * two recommendation images and the video back button. Every case, including back, needs
     * shareItem with a non-null shareurl and userid; otherwise the click is ignored.
     */
    @Override
    public void onClick(View v) {
        if (null == shareItem || null == shareItem.shareurl || null == shareItem.userid) {
            return;
        }
        // The link appends the query parameters type, articleId, userid and appid to the post's
        // shareurl.
        String shareWebUrl = shareItem.shareurl + "?type=browser&articleId=" + shareItem.shareid + "&userid=" + shareItem.userid + "&appid=YOUR_APP_ID";
        String sharetitle = "";//文章标题
        String sharecontent = "";//文章描述
        // The text prefers the subject and the title prefers sharetitle, each falling back to the
        // other field and then to one fixed app string. With title "A" and an empty subject, both
        // become "A".
        if (!TextUtils.isEmpty(shareItem.sharesubject)) {//标题
            sharecontent = shareItem.sharesubject;
        } else if (!TextUtils.isEmpty(shareItem.sharetitle)) {//描述
            sharecontent = shareItem.sharetitle;
        } else {
            sharecontent = "来自赢养365分享";
        }
        if (!TextUtils.isEmpty(shareItem.sharetitle)) {//标题
            sharetitle = shareItem.sharetitle;
        } else if (!TextUtils.isEmpty(shareItem.sharesubject)) {//描述
            sharetitle = shareItem.sharesubject;
        } else {
            sharetitle = "来自赢养365分享";
        }

        switch (v.getId()) {
            case R.id.iv_WeiXin://微信分享
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)//回调监听器
                        .withTitle(sharetitle)
                        .withTargetUrl(shareWebUrl)
                        .withText(sharecontent)
                        .withMedia(new UMImage(this, shareBitmap))
                        .share();
                break;
            case R.id.iv_WeiXin_Circle_of_friends://微信朋友圈
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)//回调监听器
                        .withTitle(sharetitle)
                        .withText(sharecontent)
                        .withMedia(new UMImage(this, shareBitmap))
                        .withTargetUrl(shareWebUrl)
                        .share();

                break;
            // The Sina share sets no title. Its text is sharetitle, or the fallback content when
            // the title is empty, and the image is attached only when the post has image URLs.
            case R.id.iv_Sina://新浪微博
                ShareAction shareAction = new ShareAction(this);
                shareAction.setPlatform(SHARE_MEDIA.SINA);
                shareAction.setCallback(shareListener);
                shareAction.withTargetUrl(shareWebUrl);
                if (!TextUtils.isEmpty(shareItem.sharetitle)) {//内容
                    shareAction.withText(shareItem.sharetitle);
                } else {
                    shareAction.withText(sharecontent);
                }
                if (shareItem.imageurls.size() != 0)
                    shareAction.withMedia(new UMImage(this, shareBitmap));
                shareAction.share();
                break;
            case R.id.iv_Tqq:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)//回调监听器
                        .withTitle(sharetitle)
                        .withTargetUrl(shareWebUrl)
                        .withText(sharecontent)
                        .withMedia(new UMImage(this, shareBitmap))
                        .share();
                break;
            case R.id.iv_qzone:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)//回调监听器
                        .withTitle(sharetitle)
                        .withTargetUrl(shareWebUrl)
                        .withText(sharecontent)
                        .withMedia(new UMImage(this, shareBitmap))
                        .share();
                break;
            case R.id.iv_close:
                shareDialog.dismiss();
                break;
            case R.id.focus:
            case R.id.tv_video_focus:
                // A current relation of "2" or "3" sends a remove request; anything else,
                // including null, sends an add.
                if ("2".equals(relationStatus) || "3".equals(relationStatus)) {
                    toggleFollow(true);//取消关注
                } else {
                    toggleFollow(false);//没有关注
                }
                break;
            case R.id.rl_head_image://跳转
                Intent intent = new Intent();
                intent.putExtra("userid", shareItem.userid);
                if (shareItem.userlevel.equals("expert")) {
                    intent.setClass(ShareInfoActivity.this, ProfessorInfoActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(ShareInfoActivity.this, UserInformation_2Activity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_like://喜欢
                // Liking runs only while the post is not liked yet; no path here removes a like.
                if ("no".equals(agreeStatus) || TextUtils.isEmpty(agreeStatus)) {
                    likeShare();
                }

                break;
            case R.id.iv_show://推荐视频跳转
                if (shareItem.recomand.size() > 0 && !TextUtils.isEmpty(shareItem.recomand.get(0).shareid)) {
                    Intent intent1 = new Intent();
                    intent1.setClass(this, ShareInfoActivity.class);
                    JCVideoPlayer.releaseAllVideos();
                    intent1.putExtra("shareId", shareItem.recomand.get(0).shareid);
                    currentShareId = shareItem.recomand.get(0).shareid;
                    startActivity(intent1);
                    finish();
                }
                break;
            case R.id.iv_show2:
                if (shareItem.recomand.size() > 1 && !TextUtils.isEmpty(shareItem.recomand.get(1).shareid)) {
                    Intent intent2 = new Intent();
                    JCVideoPlayer.releaseAllVideos();
                    intent2.setClass(this, ShareInfoActivity.class);
                    intent2.putExtra("shareId", shareItem.recomand.get(1).shareid);
                    currentShareId = shareItem.recomand.get(1).shareid;
                    startActivity(intent2);
                    finish();
                }
                break;
            case R.id.back:
                // The back button finishes the screen unless the player's currentState is 1, and
                // it clears the static id as it does.
                if (videoPlayer.currentState != 1) {
                    finish();
                    currentShareId = "";
                }
                break;
            default:
                break;
        }

    }

    /**
     * Reports a completed share to the server with the platform type, "weixin", "weibo" or "qq".
     * The response is ignored.
     */
    private void reportShare(String type) {
        ServiceEngine.getInstance().getApiShare().addShareCount(DataManager.getUserId(),
                shareItem.shareid, type, shareItem.userid, new ResponseHandler() {
                    @Override
                    public void onResponse(int httpStatusCode, String errorMsg, JSONObject response) {
                    }
                });
    }

    /**
     * Does nothing without post and author ids. Code 1000 shows the success dialog, marks the post
     * liked and sets agreeStatus to "yes", so later like clicks are skipped.
     */
    private void likeShare() {
        if (null == shareItem || null == shareItem.shareid || null == shareItem.userid) {
            return;
        }
        ServiceEngine.getInstance().getApiShare().doAgree(
                DataManager.getUserId(), shareItem.shareid, shareItem.userid, new ResponseHandler() {
                    @Override
                    public void onResponse(int httpStatusCode, String errorMsg, JSONObject response) {
                        try {
                            if (httpStatusCode == 200) {
                                int errCode = response.getInt("code");
                                if (errCode == 1000) {
                                    DialogManager.showShareDialog(ShareInfoActivity.this, "喜欢成功", R.mipmap.img_like_no);

                                    markLiked(likeCountView);
                                    agreeStatus = "yes";
                                } else {
                                    DialogManager.showShareDialog(ShareInfoActivity.this, "喜欢失败", R.mipmap.img_like_no);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Stores "yes" under "agree" followed by the share id, and switches the like icon; the passed
     * TextView is not changed.
     */
    private void markLiked(TextView voteCountView) {
        SharedPreferencesUtil.put(this, "agree" + shareItem.shareid, "yes");
        likeIcon.setImageDrawable(ViewUtil.getDrawable(R.mipmap.img_like));
    }

    /**
     * Every outcome dismisses the share dialog. On success the platform name chooses the reported
     * type: WEIXIN and WEIXIN_CIRCLE both report "weixin", SINA reports "weibo", and QQ and QZONE
     * both report "qq". Any other platform only dismisses the dialog.
     */
    private UMShareListener shareListener = new UMShareListener() {//分享的回调，成功，失败，取消
        @Override
        public void onResult(SHARE_MEDIA platform) {
            shareDialog.dismiss();
            if (platform.name().equals("WEIXIN")) {//微信好友
                DialogManager.showToast(ShareInfoActivity.this, platform + "微信分享成功", Toast.LENGTH_SHORT);
                reportShare("weixin");
                ToastUtils.show(ShareInfoActivity.this, "微信分享成功");

            } else if (platform.name().equals("WEIXIN_CIRCLE")) {
                DialogManager.showToast(ShareInfoActivity.this, platform + "朋友圈分享成功", Toast.LENGTH_SHORT);
                ToastUtils.show(ShareInfoActivity.this, "朋友圈分享成功");
                reportShare("weixin");

            } else if (platform.name().equals("SINA")) {
                DialogManager.showToast(ShareInfoActivity.this, platform + "新浪微博分享成功", Toast.LENGTH_SHORT);
                ToastUtils.show(ShareInfoActivity.this, "新浪微博分享成功");
                reportShare("weibo");

            } else if (platform.name().equals("QQ")) {
                reportShare("qq");
                ToastUtils.show(ShareInfoActivity.this, "QQ分享成功");

            } else if (platform.name().equals("QZONE")) {
                reportShare("qq");
                ToastUtils.show(ShareInfoActivity.this, "QQ空间分享成功");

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
            ToastUtils.show(ShareInfoActivity.this, "取消分享");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result on to UMShareAPI, which completes the share flow and calls
        // shareListener back.
        UMShareAPI.get(ShareInfoActivity.this).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Shows the loading footer and passes the current comment count to the footer helper; the
     * other footer methods only switch the footer's state.
     */
    public void showLoadingFooter() {
        RecyclerViewStateUtils.setFooterViewState(this, contentRecyclerView, commentList.size(), LoadingFooter.State.Loading, null);
    }

    public void showNormalFooter() {
        RecyclerViewStateUtils.setFooterViewState(contentRecyclerView, LoadingFooter.State.Normal);
    }

    public void showEndFooter() {
        RecyclerViewStateUtils.setFooterViewState(contentRecyclerView, LoadingFooter.State.TheEnd);
    }

    public void showNetworkErrorFooter() {
        RecyclerViewStateUtils.setFooterViewState(contentRecyclerView, LoadingFooter.State.NetWorkError);
    }

    /**
     * The refresh layout wraps the whole list, so showing or hiding it shows or hides all of the
     * content.
     */
    public void showContent() {
        if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideContent() {
        if (swipeRefreshLayout.getVisibility() != View.GONE) {
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the message and the retry handler only when the empty view is not already showing, so a
     * second call keeps the first message. A retry waits one second and then calls loadInitialData
     * when no post is loaded, or loadShareDetail otherwise.
     */
    public void showEmptyView(String msg) {
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorMessageView.setText(msg);
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideEmptyView();
                    showContent();
                    swipeRefreshLayout.setRefreshing(true);
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null == shareItem) {
                                loadInitialData();
                            } else {
                                loadShareDetail();
                            }
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * Stops the spinner and swaps the content for the empty view with a tap-to-retry message.
     */
    private void showDetailError() {
        swipeRefreshLayout.setRefreshing(false);
        hideContent();
        showEmptyView("加载失败，点击重试");
    }

    public void hideEmptyView() {
        if (emptyLayout.getVisibility() != View.GONE) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

}

/*
 * Routes a button code from any screen to its destination. examineLoginAndSkip checks whether the
 * code needs a signed-in user; if it does and no user id is stored, it shows the login dialog and
 * runs skip only from the dialog's success callback, otherwise it runs skip at once. skip either
 * starts an activity, building extras from the data argument cast to the type that code expects,
 * or posts an LMEvent on the default EventBus for whichever screen subscribes. The single shared
 * instance has no fields, so no state carries from one call to the next.
 */
package com.rc.nutrition365.goods.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.auxiliary.Message.MessageActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.bean.ClassifyBean;
import com.rc.nutrition365.goods.ui.AllCategoryActivity;
import com.rc.nutrition365.helper.view.InputCodeDialog;
import com.rc.nutrition365.helper.view.SwitchLoginDialog;
import com.rc.nutrition365.home.activity.CategoryVideoInfoActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.MoreNewsActivity;
import com.rc.nutrition365.home.activity.MoreRecommendActivity;
import com.rc.nutrition365.home.activity.MoreShareInfoActivity;
import com.rc.nutrition365.home.activity.MoreVideoInfoActivity;
import com.rc.nutrition365.home.activity.SearchActivity;
import com.rc.nutrition365.home.activity.SearchResultNewActivity;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.home.activity.ShareRichTextInfoActivity;
import com.rc.nutrition365.home.bean.ChosenBean;
import com.rc.nutrition365.home.bean.NewsInfo;
import com.rc.nutrition365.home.bean.Topic;
import com.rc.nutrition365.home.bean.VideoCategory;
import com.rc.nutrition365.nutrition365.activity.ActivityActivity;
import com.rc.nutrition365.nutrition365.activity.ConsultActivity;
import com.rc.nutrition365.nutrition365.activity.ConsultListActivity;
import com.rc.nutrition365.nutrition365.activity.Subscribe_2Activity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import io.github.xudaojie.qrcodelib.CaptureActivity;

/**
 * 检查登录并跳转：页面把按钮的跳转交给这里，按 code 打开对应的页面（或发出页面自己处理的 LMEvent）。
 * 目标需要登录而当前未登录时，先弹出登录框，登录成功后再跳转，取消则什么也不做。
 */
public class ExamineLoginSkipUtils {

    /**
     * Created lazily by getInstance; the class has no other fields, so every screen can share it.
     */
    private static ExamineLoginSkipUtils instance;

    private ExamineLoginSkipUtils() {
    }

    /**
     * synchronized so that two threads calling this for the first time cannot each create an
     * instance.
     */
    public static synchronized ExamineLoginSkipUtils getInstance() {
        if (instance == null) {
            instance = new ExamineLoginSkipUtils();
        }
        return instance;
    }

    /**
     * @param activity 当前页面
     * @param data     跳转需要的数据（链接、话题、分享、分类、Tab 位置…），多数为 null
     * @param code     跳转编号
     */
    public void examineLoginAndSkip(final Activity activity, final Object data, final int code) {
        // Login is asked for only when the code is in needLogin and DataManager has no user id;
        // TextUtils.isEmpty treats both null and "" as no user.
        if (needLogin(code) && TextUtils.isEmpty(DataManager.getUserId())) {
            // The callback captures activity, data and code, so after a successful login skip runs
            // with the same arguments as the original tap.
            new SwitchLoginDialog(activity, "个人登录", R.style.ShareDialog, true, new InputCodeDialog.OnNetComplete() {
                @Override
                public void onSuccess() {
                    skip(activity, data, code);
                }

                @Override
                public void onFailure() {
                }
            }).show();
            // Return here so the jump does not also run before the user has logged in.
            return;
        }
        skip(activity, data, code);
    }

    /**
     * 预约、咨询、消息、发现页 Tab、客服和购物车/购买/店铺预约这些要用到当前用户的跳转。
     */
    private boolean needLogin(int code) {
        // A code added to skip whose target needs the current user must also be listed here;
        // otherwise it runs without the login check. The event codes in this list are checked here
        // as well, so login happens before the subscribing screen receives the event.
        switch (code) {
            case 4:
            case 5:
            case 13:
            case 24:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                return true;
            default:
                return false;
        }
    }

    private void skip(Activity activity, Object data, int code) {
        Intent intent;
        switch (code) {
            case 4: // 首页功能区：预约
                activity.startActivity(new Intent(activity, Subscribe_2Activity.class));
                break;
            case 5: // 首页功能区：咨询
                activity.startActivity(new Intent(activity, ConsultListActivity.class));
                break;
            case 6: // 首页功能区：活动
                activity.startActivity(new Intent(activity, ActivityActivity.class));
                break;
            case 8: // banner 链接：网页或分享详情
                // data must be a String or null here; null or "" ends the method without opening
                // anything.
                String linkUrl = (String) data;
                if (TextUtils.isEmpty(linkUrl)) {
                    return;
                }
                if (linkUrl.startsWith("http")) {
                    activity.startActivity(WebViewActivity.createIntent(linkUrl, null, null));
                } else if (linkUrl.startsWith("share://") && linkUrl.length() > 8) {
                    intent = new Intent(activity, ShareInfoActivity.class);
                    intent.putExtra("shareId", linkUrl.substring(8));
                    activity.startActivity(intent);
                }
                break;
            case 9: // 今日话题
                Topic topic = (Topic) data;
                if (topic == null) {
                    return;
                }
                // "news" opens the rich-text page; any other topic value, null included, opens the
                // normal share page, because equals is called on the constant.
                if ("news".equals(topic.getTopic())) {
                    intent = new Intent(activity, ShareRichTextInfoActivity.class);
                } else {
                    intent = new Intent(activity, ShareInfoActivity.class);
                }
                // The concatenation stores shareId as a String, the same type that case 8 puts.
                intent.putExtra("shareId", "" + topic.getTopicId());
                activity.startActivity(intent);
                break;
            case 11: // 扫一扫，结果由 LaunchActivity.onActivityResult 处理
                // The result returns to the activity that was passed in, so this code works only
                // when the caller is the activity that handles REQUEST_CODE_SCAN.
                activity.startActivityForResult(new Intent(activity, CaptureActivity.class), LaunchActivity.REQUEST_CODE_SCAN);
                break;
            case 12: // 商城搜索
                intent = new Intent(activity, SearchActivity.class);
                intent.putExtra(SearchResultNewActivity.EXTRA_SEARCH_TYPE, SearchResultNewActivity.TYPE_GOODS);
                activity.startActivity(intent);
                break;
            case 50: // 发现页搜索
                intent = new Intent(activity, SearchActivity.class);
                intent.putExtra(SearchResultNewActivity.EXTRA_SEARCH_TYPE, SearchResultNewActivity.TYPE_ARTICLE);
                activity.startActivity(intent);
                break;
            case 13: // 消息中心
                activity.startActivity(new Intent(activity, MessageActivity.class));
                break;
            case 24: // 发现页 Tab：解锁翻页并切到点的那一页
                // Unlike the other events here, this one carries data (the tab position) to its
                // subscriber.
                EventBus.getDefault().post(new LMEvent(1000042, data));
                break;
            case 25: // 精选：更多资讯
                activity.startActivity(new Intent(activity, MoreNewsActivity.class));
                break;
            case 26: // 精选：更多视频
                activity.startActivity(new Intent(activity, MoreVideoInfoActivity.class));
                break;
            case 27: // 精选：更多专家知识
                intent = new Intent(activity, MoreShareInfoActivity.class);
                intent.putExtra("data", "expert");
                activity.startActivity(intent);
                break;
            case 28: // 精选：更多最受欢迎
                intent = new Intent(activity, MoreShareInfoActivity.class);
                intent.putExtra("data", "common");
                activity.startActivity(intent);
                break;
            case 29: // 精选：更多猜你想看
                activity.startActivity(new Intent(activity, MoreRecommendActivity.class));
                break;
            case 30: // 精选：猜你想看 / 最受欢迎 / 专家知识 的一条
            case 31:
            case 32:
                // The same cast serves codes 30, 31 and 32; share.type chooses the page in the
                // same way as in case 9.
                ChosenBean.HandPickShare share = (ChosenBean.HandPickShare) data;
                if ("news".equals(share.type)) {
                    intent = new Intent(activity, ShareRichTextInfoActivity.class);
                } else {
                    intent = new Intent(activity, ShareInfoActivity.class);
                }
                intent.putExtra("shareId", share.shareid);
                activity.startActivity(intent);
                break;
            case 33: // 精选：资讯
                intent = new Intent(activity, ShareRichTextInfoActivity.class);
                intent.putExtra("shareId", ((NewsInfo) data).shareid);
                activity.startActivity(intent);
                break;
            case 34: // 精选：视频分类（分类列表按 "prefer" 取得）
                intent = new Intent(activity, CategoryVideoInfoActivity.class);
                intent.putExtra("type", "prefer");
                // The cast decides which putExtra overload is used, so data must be a
                // VideoCategory or null.
                intent.putExtra("category", (VideoCategory) data);
                activity.startActivity(intent);
                break;
            case 36: // 商品详情 / 套餐详情：客服
            case 45: // 数量弹窗：客服
                intent = new Intent(activity, ConsultActivity.class);
                // A fixed peer id and name, shared by codes 36 and 45, so both open the same
                // conversation.
                intent.putExtra("userid", "20000");
                intent.putExtra("userName", "在线咨询");
                activity.startActivity(intent);
                break;
            case 37: // 商品详情：立即购买
                // The event-only cases do nothing here; the subscribing screen performs the
                // action, and if no screen is subscribed the post has no effect.
                postEvent(10000474);
                break;
            case 38: // 商品详情：加入购物车
                postEvent(10000475);
                break;
            case 39: // 商品详情：打开购物车
                postEvent(10000476);
                break;
            case 40: // 店铺详情：预约
                postEvent(10000477);
                break;
            case 41: // 店铺详情：咨询客服
                postEvent(10000478);
                break;
            case 42: // 套餐详情：立即购买
                postEvent(10000479);
                break;
            case 43: // 套餐详情：加入购物车
                postEvent(10000480);
                break;
            case 44: // 套餐详情：打开购物车
                postEvent(10000481);
                break;
            case 46: // 数量弹窗：立即购买
                postEvent(10000483);
                break;
            case 47: // 数量弹窗：加入购物车
                postEvent(10000484);
                break;
            case 48: // 数量弹窗：打开购物车
                postEvent(10000485);
                break;
            case 49: // 商品详情：显示数量弹窗
                postEvent(10000486);
                break;
            case 10: // 首页头部的 iv_more：更多分类
                // The generic cast is not checked at run time, so a list of the wrong element type
                // fails only when its items are read.
                activity.startActivity(AllCategoryActivity.createIntent((ArrayList<ClassifyBean.DataBean>) data));
                break;
            // Codes that have no case here, such as 7, do nothing.
            default:
                break;
        }
    }

    /**
     * 这些按钮的动作由页面自己完成（它订阅了这个事件）。
     */
    private void postEvent(int eventType) {
        // The payload is an empty string; subscribers tell these events apart by their type alone.
        EventBus.getDefault().post(new LMEvent(eventType, ""));
    }
}

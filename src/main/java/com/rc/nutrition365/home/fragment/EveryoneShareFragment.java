/*
 * Shows the shared-posts tab of the home screen: pages of 24 items from the share-list API, a
 * banner header, a once-a-day sign-in with a reward dialog, and a share sheet for several
 * platforms through the Umeng share SDK. The fragment registers with the default EventBus in
 * onCreate and unregisters in onDestroy, so onEvent receives events only between those calls.
 * requestData starts the first refresh and the daily check, and loadShareList fills the inherited
 * shareList and signals the inherited handler. A sign-in answer can open showSignDialog, whose
 * share button opens the share sheet, whose buttons reach onClick, whose results return through
 * shareListener.
 */
package com.rc.nutrition365.home.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.MyBGABanner;
import com.rc.nutrition365.home.bean.ShareListItem;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:大家分享
 */
public class EveryoneShareFragment extends HomeBaseFragment
    implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
  private Dialog shareDialog;

  @Override public void onCreate(Bundle savedInstanceState) {
    EventBus.getDefault().register(this);
    super.onCreate(savedInstanceState);
  }

  @Override public void loadShareList() {
    super.loadShareList();
    String uid = DataManager.getUserId();
    ServiceEngine.getInstance().getApiShare().queryShareList(uid, "", "", "", "", page + "", "24", new ResponseHandler() {
      @Override public void onResponse(int code, String error, JSONObject object) {
        boolean loaded = false;
        try {
          if (code == 200) {
            if (object.getInt("code") == 1000) {
              final JSONArray array = object.getJSONArray("data");
              // The raw JSON array of every successful page goes into mCache under the same key,
              // whatever the page number.
              mCache.put("everyOneShare", array);
              // A page of 24 or more items counts as full and keeps paging on. Any first page
              // clears the old items; only a full first page attaches the scroll listener. A
              // shorter page turns paging off and appends its items.
              if (array.length() >= 24) {
                if (page == 1) {
                  shareList.clear();
                  recyclerView.removeOnScrollListener(scrollListener);
                  recyclerView.addOnScrollListener(scrollListener);
                }
                canLoadMore = true;
                for (int i = 0; i < array.length(); i++) {
                  ShareListItem share =
                      GsonTools.fromJson(array.get(i).toString(), ShareListItem.class);
                  shareList.add(share);
                }
              } else {
                canLoadMore = false;
                if (page == 1) {
                  shareList.clear();
                }
                for (int i = 0; i < array.length(); i++) {
                  ShareListItem share =
                      GsonTools.fromJson(array.get(i).toString(), ShareListItem.class);
                  shareList.add(share);
                }
              }
              loaded = true;
            }
          } else {
            // Only a non-200 HTTP code shows the error state, and only while nothing is listed. A
            // 200 with a different body code leaves the view as it is, and only the message below runs.
            refreshLayout.setRefreshing(false);
            if (shareList.size() == 0) {
              showEmptyState(ViewUtil.getString(R.string.error_string), ViewUtil.getDrawable(R.mipmap.ic_empty));
              hideContent();
            }
          }
        } catch (Exception e) {
          // A JSON error is only printed; loaded stays false, so a later page is stepped back, and
          // the handler message below is still sent.
          e.printStackTrace();
        }
        // A failed later page is stepped back so the next scroll asks for it again.
        if (!loaded && page > 1) {
          page--;
        }
        handler.sendEmptyMessage(1100000);
      }
    });
  }

  /**
   * Same rule as the other tabs: auto-refresh only when visible, requested and still empty. The
   * first load of the page also signs the user in for the day (checkDailyTime).
   */
  @Override protected void requestData() {
    if (shareList.size() != 0) {
      refreshPending = true;
    }
    if (isLoadRequested && isVisibleToUser && !refreshPending) {
      refreshLayout.post(new Runnable() {
        @Override
        public void run() {
          refreshLayout.setRefreshing(true);
        }
      });
      // The daily check runs before onRefresh and only on this automatic load; a manual refresh
      // skips it unless event 1000010 arrives.
      checkDailyTime();
      onRefresh();
    }
  }

  /**
   * 若保存的日期不是今天，则签到；签到请求有回复后才更新为当前时间
   */
  private void checkDailyTime() {
    // Runs only for a logged-in user. The stored value defaults to 0, which formats to a 1970
    // date, so the first check always requests a sign-in.
    if (!TextUtils.isEmpty(DataManager.getUserId())) {
      // The (long) 0 default keeps the returned value a long, the same type requestSign stores
      // under this key.
      long longTime = (long) SharedPreferencesUtil.get(getActivity(), "time", (long) 0);
      long currentTime = System.currentTimeMillis();
      // Days are compared as formatted strings in the device's default time zone, so a stored
      // 23:59 and a current 00:01 differ and trigger a sign-in though only two minutes apart.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      // 判断是否同一天
      String preDate = sdf.format(longTime);
      String currDate = sdf.format(currentTime);
      if (!preDate.equals(currDate)) {
        requestSign();
      }
    }
  }

  @Override protected void initHeaderView() {
    mBanner = (MyBGABanner) bannerView.findViewById(R.id.banner_guide_content);
    // With no banner data the banner view is hidden and no adapter or click listener is set.
    if ((bannerlist == null || bannerlist.size() == 0)) {
      if (mBanner != null) mBanner.setVisibility(View.GONE);
      return;
    }
    // The fragment itself is passed as the banner's adapter and, below, as its item click
    // listener.
    mBanner.setAdapter(this);
    if (bannerlist.size() != 0) {
      mBanner.setData(bannerlist, bannertitlelist);
      mBanner.setOnItemClickListener(this);
    }
  }

  /**
   * 展示签到弹框
   */
  private void showSignDialog() {
    final Dialog dialog = DialogManager.createLayoutDialog(getActivity(), R.layout.dialog_sign_everyday, R.style.dialog, -2);
    Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes(); // 获取对话框当前的参值
    layoutParams.width = (int) (d.getWidth() * 0.8f); // 宽度设置为屏幕的0.8
    // An alpha of 0.7 makes the whole dialog window 70 percent opaque, on top of the 80 percent
    // screen width set above.
    layoutParams.alpha = 0.7f;
    dialog.getWindow().setAttributes(layoutParams);
    ImageView cancle = (ImageView) dialog.findViewById(R.id.iv_close);
    ImageView iv_commodityexcange = (ImageView) dialog.findViewById(R.id.iv_commodityexcange);
    ImageView iv_sharewihtfriends = (ImageView) dialog.findViewById(R.id.iv_sharewihtfriends);
    dialog.show();
    //取消
    cancle.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
      }
    });
    //跟朋友分享
    iv_sharewihtfriends.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
        // Dismissing first means the sign-in dialog and the share sheet are not shown together.
        showShareDialog();
      }
    });
    iv_commodityexcange.setOnClickListener(new View.OnClickListener() {
      // Switches the main screen to its tab 3. This needs the host activity to be LaunchActivity, or
      // the cast throws.
      @Override public void onClick(View v) {
        ((LaunchActivity) getActivity()).checkTab(3);
        dialog.dismiss();
      }
    });
  }

  /**
   * Event 1000007 scrolls the list to the top, 1000010 re-checks the daily sign-in, and 1000038
   * reloads the list. Other types are ignored.
   */
  @Subscribe public void onEvent(LMEvent event) {
    switch (event.getEventType()) {
      case 1000007:
        scrollToTop();
        break;
      case 1000010:
        checkDailyTime();
        break;
      case 1000038:
        onRefresh();
        break;
    }
  }

  /**
   * The list must use a LinearLayoutManager; any other manager type fails this cast with a
   * ClassCastException.
   */
  protected void scrollToTop() {
    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    linearLayoutManager.scrollToPosition(0);//回到顶部
  }

  //分享
  private void showShareDialog() {
    // Each call builds a new dialog and replaces the field, so iv_close, onResume and
    // shareListener act on the newest sheet only.
    shareDialog = DialogManager.createLayoutDialog(getActivity(), R.layout.share_item, R.style.share_dialog, 0);
    shareDialog.getWindow().setGravity(Gravity.BOTTOM);
    shareDialog.show();
    // All five buttons route to this fragment's onClick, which tells them apart by view id.
    shareDialog.findViewById(R.id.iv_WeiXin).setOnClickListener(this);
    shareDialog.findViewById(R.id.iv_WeiXin_Circle_of_friends).setOnClickListener(this);
    shareDialog.findViewById(R.id.iv_Tqq).setOnClickListener(this);
    shareDialog.findViewById(R.id.iv_Sina).setOnClickListener(this);

    shareDialog.findViewById(R.id.iv_close).setOnClickListener(this);
  }

  private void requestSign() {
    // The flag is captured before the request, so the callback acts on its value at request time,
    // not when the answer arrives.
    final Boolean signed = DataManager.getInstance().getAccountInfo().getLastDate();
    // The activity is captured now and used for the preference write in the callback.
    final Context context = getActivity();

    ServiceEngine.getInstance().getApiCommon().addIntegral(DataManager.getUserId(), "sign", new ResponseHandler() {
      @Override public void onResponse(int code, String error, JSONObject object) {
        // A non-200 HTTP code stores no time, so the next check on the same day requests a sign-in
        // again.
        if (code == 200) {
          try {
            JSONObject jsonObject = object.getJSONObject("data");
            String status = jsonObject.getString("integral");
            // The time is saved as soon as the integral field is read, whatever its value, so
            // further checks that day send no request.
            SharedPreferencesUtil.put(context, "time", System.currentTimeMillis());
            // With status "200", a set flag is cleared without showing the dialog and a clear flag
            // opens the reward dialog; any other status shows nothing but still saves the time and
            // posts the event.
            if (status.equals("200") && signed) {
              DataManager.getInstance().getAccountInfo().setLastDate(false);
            }
            if (status.equals("200") && !signed) {
              showSignDialog();
            }
            // Event 1000000 is posted after every answer whose data object parses, before any
            // dialog closes.
            EventBus.getDefault().post(new LMEvent(1000000, ""));
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  /**
   * The four platform cases build the same title, link, text and logo image and differ only in the
   * SHARE_MEDIA value; each reports back through shareListener.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_WeiXin://微信
        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
            .setCallback(shareListener)
            .withTitle(ViewUtil.getString(R.string.app_name))
            .withTargetUrl("http://app.example:8081/product/download/index.html")
            .withText(ViewUtil.getString(R.string.app_desc))
            .withMedia(new UMImage(getActivity(),
                BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo)))
            .share();
        break;
      case R.id.iv_Tqq://qq
        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
            .setCallback(shareListener)
            .withTitle(ViewUtil.getString(R.string.app_name))
            .withTargetUrl("http://app.example:8081/product/download/index.html")
            .withText(ViewUtil.getString(R.string.app_desc))
            .withMedia(new UMImage(getActivity(),
                BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo)))
            .share();
        break;
      case R.id.iv_close:
        // The field is null until showShareDialog has run once.
        if (shareDialog != null) {
          shareDialog.dismiss();
        }
        break;
      case R.id.iv_WeiXin_Circle_of_friends://微信朋友圈
        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            .setCallback(shareListener)
            .withTitle(ViewUtil.getString(R.string.app_name))
            .withTargetUrl("http://app.example:8081/product/download/index.html")
            .withText(ViewUtil.getString(R.string.app_desc))
            .withMedia(new UMImage(getActivity(),
                BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo)))
            .share();
        break;
      case R.id.iv_Sina://sina
        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA)
            .setCallback(shareListener)
            .withTitle(ViewUtil.getString(R.string.app_name))
            .withTargetUrl(("http://app.example:8081/product/download/index.html"))
            .withText(ViewUtil.getString(R.string.app_desc))
            .withMedia(new UMImage(getActivity(),
                BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo)))
            .share();
        break;
    }
  }

  @Override public void onResume() {
    super.onResume();
    // shareDialog stays set after being dismissed, so this runs on every later resume as well.
    if (shareDialog != null) {
      shareDialog.dismiss();
    }
  }

  /**
   * 分享回调
   */
  private UMShareListener shareListener = new UMShareListener() {

    @Override public void onResult(SHARE_MEDIA platform) {
      shareDialog.dismiss();
      if (platform.name().equals("WEIXIN")) {
        ToastUtils.show(getActivity(), "微信分享成功");
      } else if (platform.name().equals("WEIXIN_CIRCLE")) {
        ToastUtils.show(getActivity(), "朋友圈分享成功");
      } else if (platform.name().equals("SINA")) {
        ToastUtils.show(getActivity(), "新浪微博分享成功");
      }
    }

    @Override public void onError(SHARE_MEDIA platform, Throwable t) {
      shareDialog.dismiss();
      // Only the platform name is logged; the Throwable itself is not.
      LogUtils.info("Nutrition365", platform.name());
    }

    @Override public void onCancel(SHARE_MEDIA platform) {
      shareDialog.dismiss();
      if (platform.name().equals("QQ")) {
        ToastUtils.show(getActivity(), "QQ分享成功");
        LogUtils.info("Nutrition365", platform.name());
      }
    }
  };

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results are forwarded to UMShareAPI so the SDK can finish platform flows that come back
    // through an activity result.
    UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onDestroy() {
    // Pairs with the registration in onCreate; while registered, the bus keeps a reference to this
    // fragment and keeps calling onEvent.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }
}

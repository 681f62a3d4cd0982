/*
 * Shows the side menu's user summary (avatar, name, level badge, sex icon, points and the fan,
 * follow and favourite counts) and sends taps on its rows to the account, message, settings and
 * login screens. loadData shows the cached avatar and calls getUserInfo, which asks the server for
 * the profile, copies it into fields and the shared DataManager account info, then posts message
 * 1100000 so that updateUI repaints. EventBus events, registered in getLayoutId and unregistered
 * in onDestroy, start a refetch, a repaint, the first sign-in dialog or the unread-message icon.
 * One onClick serves both the menu rows and the buttons of the share dialog that configShare
 * opens, and shareDialog is the dialog that the share callbacks and onResume dismiss.
 */
package com.rc.nutrition365.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.MainActivity;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.LoginActivity;
import com.rc.nutrition365.account.activity.MyCommentsActivity;
import com.rc.nutrition365.account.activity.MyShareActivity;
import com.rc.nutrition365.account.activity.MySubscribeActivity;
import com.rc.nutrition365.account.activity.PersonalDataActivity;
import com.rc.nutrition365.account.activity.UserInfoActivity;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.auxiliary.Message.MessageActivity;
import com.rc.nutrition365.auxiliary.Setupthe.SetuptheActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.utils.DisplayUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 侧滑界面Fragment
 * 
 */
public class LeftFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private LinearLayout rl_fans;// 粉丝
	private LinearLayout rl_focus;// 关注
	private LinearLayout rl_collection;// 收藏
	private RelativeLayout rl_head_click;// 侧滑头像条
	private RelativeLayout rl_Modify;// 消息
	private RelativeLayout rl_set_up_the;// 设置
	private RelativeLayout rl_subscribe;// 订阅
	private RelativeLayout rl_direct_messages;// 直接分享的内容
	private RelativeLayout rl_comments;// 评论
	private LinearLayout ll_back;
	private TextView tv_number_fans;// 粉丝数量
	private TextView tv_number_focus;// 关注数量
	private TextView tv_number_collection;// 收藏数量
	private TextView tv_integral;// 积分
	private TextView tv_linmao;// 用户名
	private TextView tv_number_integral;// 积分的数量
	/**
	 * These strings hold the latest server values and stay null until the first successful profile
	 * response, and updateUI passes them to setText as they are.
	 */
	private String fans;
	private String concern;
	private String collect;
	private String integral;
	private String userlevel;
	private String username;
	private String sex;
	/**
	 * Holds the "data" object of the last response with code 1000, and only getUserInfo reads it.
	 */
	private JSONObject jsonObject;

	private ImageView iv_sex, right_arrow;
	private ImageView iv_close;
	private TextView bt_login;
	private CircleImageView profile_image;
	private ImageView iv_level;
	/**
	 * Built only by configShare and null before that, which is why onResume checks it; the share
	 * callbacks dismiss it.
	 */
	private Dialog shareDialog;
	private TextView tv_edit;
	private ImageView enter_button;
	private RelativeLayout rootView;
	private TextView tv_footview;
	private String userid;

	@Override
	protected int getLayoutId() {
		// Registration happens when the base class asks for the layout, and onDestroy undoes it,
		// so events arrive for the fragment's whole lifetime.
		EventBus.getDefault().register(this);
		return R.layout.layout_menu;
	}

	@Override
	protected void initViews() {
		// getView is used throughout, so this must run after the layout has been inflated;
		// scrolling to 0,0 opens the menu at the top.
		ScrollView scrollView = (ScrollView) getView().findViewById(
				R.id.scrollView);
		scrollView.smoothScrollTo(0, 0);
		rl_direct_messages = (RelativeLayout) getView().findViewById(
				R.id.rl_direct_messages);
		rl_comments = (RelativeLayout) getView().findViewById(R.id.rl_comments);
		bt_login = (TextView) getView().findViewById(R.id.bt_login);
		rl_fans = (LinearLayout) getView().findViewById(R.id.rl_fans);
		rl_focus = (LinearLayout) getView().findViewById(R.id.rl_focus);
		rl_collection = (LinearLayout) getView().findViewById(
				R.id.rl_collection);
		rl_head_click = (RelativeLayout) getView()
				.findViewById(R.id.rl_head_click);
		rl_Modify = (RelativeLayout) getView().findViewById(R.id.rl_Modify);
		rl_set_up_the = (RelativeLayout) getView().findViewById(
				R.id.rl_set_up_the);
		rl_subscribe = (RelativeLayout) getView()
				.findViewById(R.id.rl_subscribe);
		tv_integral = (TextView) getView().findViewById(R.id.tv_integral);
		profile_image = (CircleImageView) getView().findViewById(
				R.id.profile_image);
		tv_number_fans = (TextView) getView().findViewById(R.id.tv_number_fans);
		tv_number_focus = (TextView) getView().findViewById(
				R.id.tv_number_focus);
		tv_number_collection = (TextView) getView().findViewById(
				R.id.tv_number_collection);
		tv_linmao = (TextView) getView().findViewById(R.id.tv_linmao);
		tv_number_integral = (TextView) getView().findViewById(
				R.id.tv_number_integral);
		iv_sex = (ImageView) getView().findViewById(R.id.iv_sex);
		right_arrow = (ImageView) getView().findViewById(R.id.right_arrow);
		iv_close = (ImageView) getView().findViewById(R.id.iv_close);
		iv_level = (ImageView) getView().findViewById(R.id.iv_level);
		tv_edit = (TextView) getView().findViewById(R.id.tv_edit);
		ll_back = (LinearLayout) getView().findViewById(R.id.ll_back);
		enter_button = (ImageView) getView().findViewById(R.id.iv_enter);
		tv_footview = (TextView) getView().findViewById(R.id.tv_footview);
		// When a navigation bar is present the footer is sized to its height, but both branches
		// leave the footer GONE, so the height only matters if it is made visible elsewhere.
		if (DisplayUtils.hasNavBar(getActivity())) {// 判断是否存在虚拟按键
			ViewGroup.LayoutParams layoutParams = tv_footview.getLayoutParams();
			layoutParams.height = DisplayUtils
					.getBottomStatusHeight(getActivity());// 虚拟按键的高度
			tv_footview.setLayoutParams(layoutParams);
			tv_footview.setVisibility(View.GONE);
		} else {
			tv_footview.setVisibility(View.GONE);
		}
		rootView = (RelativeLayout) getView().findViewById(
				R.id.root_relativelayout);
	}

	@Override
	protected void loadData() {
		// Showing the cached avatar first gives an image before the network reply; getUserInfo
		// then runs asynchronously, and updateUI paints cached state now while a second repaint
		// follows the response.
		String headimageUrl = DataManager.getInstance().getAccountInfo()
				.getHeadImageUrl();
		ImageLoadProxy.displayHeadIcon(headimageUrl, profile_image);
		getUserInfo();
		updateUI();
	}

	@Override
	protected void setListeners() {
		// The share buttons are not wired here, because they only exist inside the dialog and
		// configShare attaches them each time it builds one.
		rl_direct_messages.setOnClickListener(this);
		rl_comments.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		rl_fans.setOnClickListener(this);
		rl_focus.setOnClickListener(this);
		rl_collection.setOnClickListener(this);
		rl_head_click.setOnClickListener(this);
		rl_Modify.setOnClickListener(this);
		rl_set_up_the.setOnClickListener(this);
		tv_integral.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		rl_subscribe.setOnClickListener(this);
	}

	/**
	 * 从服务端获取用户的数据
	 */
	public void getUserInfo() {
		// Passes the current user id as both arguments; the reply comes back through
		// ResponseHandler.onResponse.
		ServiceEngine
				.getInstance()
				.getApiCommon()
				.queryUserInfo(
						DataManager.getUserId(),
						DataManager.getUserId(),
						new ResponseHandler() {

							@Override
							public void onResponse(final int errcode,
									final String errmsg,
									final JSONObject jsonResp) {

								// Only a transport code of 200 is handled, so any other code
								// leaves the screen as it was with no repaint.
								if (errcode == 200) {
									try {
										LogUtils.e("用户信息", DataManager
												.getUserId()
												+ "**"
												+ jsonResp.toString());
										// Fields and account info change only when the body code
										// is 1000, yet the repaint message below is still sent, so
										// another code repaints the old values.
										if (jsonResp.getInt("code") == 1000) {
											jsonObject = jsonResp
													.getJSONObject("data");
											fans = jsonObject.getString("fans");
											concern = jsonObject
													.getString("concern");
											collect = jsonObject
													.getString("collect");
											integral = jsonObject
													.getString("integral");
											userlevel = jsonObject
													.getString("userlevel");
											username = jsonObject
													.getString("username");
											// getString throws on a missing key, which drops into
											// the catch and skips all of the account updates that
											// follow it.
											String usericon = jsonObject
													.getString("usericon");
											String phone = jsonObject
													.getString("phone");
											// Sex is not copied into the account info, and
											// updateUI reloads sex from the account info before
											// using it.
											sex = jsonObject.getString("sex");
											DataManager.getInstance()
													.getAccountInfo()
													.setHeadImageUrl(usericon);
											DataManager
													.getInstance()
													.getAccountInfo()
													.setUserLevel(userlevel);
											DataManager.getInstance()
													.getAccountInfo()
													.setUserName(username);
											DataManager.getInstance()
													.getAccountInfo()
													.setPhone(phone);
										}
									} catch (Exception e) {
										LogUtils.e("Nutrition365", e);
									}
									// The message moves the repaint onto the looper that the
									// handler was created on, because the response callback may
									// run elsewhere.
									handler.sendEmptyMessage(1100000);
								}
							}
						});
	}

	@Override
	public void onClick(View v) {
		// The share payload is built before the switch, so every tap decodes the logo bitmap,
		// whatever branch then runs.
		String contenturl = "http://share.example:8080/sharepage/share.html";
		String sharetitle = ViewUtil.getString(R.string.app_name);
		String sharesubject = ViewUtil.getString(R.string.app_desc);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.share_logo);
		UMImage image = new UMImage(getActivity(), bitmap);
		switch (v.getId()) {
		// The four share ids belong to the share_item layout, so these branches are reached only
		// from the dialog built by configShare.
		case R.id.iv_WeiXin:
			new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
					.setCallback(mUmShareListener).withTitle(sharetitle)
					.withTargetUrl(contenturl).withText(sharesubject)
					.withMedia(image).share();
			break;

		case R.id.iv_Tqq:
			new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
					.setCallback(mUmShareListener).withText(sharesubject)
					.withTitle(sharetitle).withTargetUrl(contenturl)
					.withMedia(image).share();
			break;
		// Only configShare gives an iv_close view this listener, so shareDialog is set when this
		// branch runs.
		case R.id.iv_close:
			shareDialog.dismiss();
			break;
		case R.id.ll_back:
			((MainActivity) getActivity()).getSm().toggle();
			break;

		case R.id.tv_edit:
			// 编辑资料
			Intent intent = new Intent(getActivity(),
					PersonalDataActivity.class);
			startActivity(intent);
			break;

		// The currentNum extra picks the page UserInfoActivity shows: 0 for favourites, 1 for
		// follows and 2 for fans, going by the cases here.
		case R.id.rl_focus:// 关注
			Intent intent2 = new Intent(getActivity(), UserInfoActivity.class);
			intent2.putExtra("currentNum", 1);
			startActivity(intent2);
			break;

		case R.id.rl_collection:// 收藏
			Intent intent3 = new Intent(getActivity(), UserInfoActivity.class);
			intent3.putExtra("currentNum", 0);
			startActivity(intent3);
			break;
		case R.id.rl_fans:// 粉丝
			Intent intent4 = new Intent(getActivity(), UserInfoActivity.class);
			intent4.putExtra("currentNum", 2);
			startActivity(intent4);
			break;
		// 点击积分兑换礼品
		case R.id.tv_integral:
			Intent intent5 = new Intent(getActivity(), WebViewActivity.class);
			// Unlike the sign-in dialog's exchange button, this launch passes a url extra.
			intent5.putExtra("url",
					"http://booking.example:8086/product/nutri365/booking/index.html");
			startActivity(intent5);
			break;
		case R.id.rl_Modify:
			// Clearing the flag before leaving means upMsg in onResume shows the plain icon when
			// the user comes back.
			SharedPreferencesUtil.put(getActivity(), "newmsg", false);
			Intent intent6 = new Intent(getActivity(), MessageActivity.class);
			startActivity(intent6);
			break;
		case R.id.rl_direct_messages:
			Intent myShare = new Intent(getActivity(), MyShareActivity.class);
			startActivity(myShare);
			break;
		case R.id.rl_subscribe:
			Intent mySubscribe = new Intent(getActivity(),
					MySubscribeActivity.class);
			startActivity(mySubscribe);
			break;
		case R.id.rl_comments:// 我发表评论过的文章
			Intent myComments = new Intent(getActivity(),
					MyCommentsActivity.class);
			startActivity(myComments);
			break;
		case R.id.rl_set_up_the:
			Intent mySetUp = new Intent(getActivity(), SetuptheActivity.class);
			startActivity(mySetUp);
			break;
		case R.id.bt_login:
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.iv_WeiXin_Circle_of_friends:
			new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
					.setCallback(mUmShareListener).withText(sharesubject)
					.withTitle(sharetitle).withTargetUrl(contenturl)
					.withMedia(image).share();
			break;
		case R.id.iv_Sina:
			new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA)
					.setCallback(mUmShareListener).withText(sharesubject)
					.withTitle(sharetitle).withTargetUrl(contenturl)
					.withMedia(image).share();
			break;
		}
	}

	/**
	 * Every callback dismisses shareDialog; the platform is matched by enum name, so onResult
	 * toasts only for WEIXIN, WEIXIN_CIRCLE and SINA, onCancel toasts only for QQ, and onError
	 * just logs.
	 */
	private UMShareListener mUmShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			shareDialog.dismiss();
			if (platform.name().equals("WEIXIN")) {
				ToastUtils.show(getActivity(), "微信分享成功");
			} else if (platform.name().equals("WEIXIN_CIRCLE")) {
				ToastUtils.show(getActivity(), "朋友圈分享成功");
			} else if (platform.name().equals("SINA")) {
				ToastUtils.show(getActivity(), "新浪微博分享成功");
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
			if (platform.name().equals("QQ")) {
				ToastUtils.show(getActivity(), "QQ分享成功");
				LogUtils.info("Nutrition365", platform.name());
			}
		}
	};

	/**
	 * Created with the no-argument constructor, so it uses the looper of the thread that built the
	 * fragment; only what 1100000 is acted on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1100000:
				updateUI();
				break;
			}

		}
	};

	public void updateUI() {
		// Login state, avatar URL and sex come from DataManager, while points and counts come from
		// the fields that getUserInfo fills.
		sex = DataManager.getInstance().getAccountInfo().getSex();
		boolean isLogin = DataManager.getInstance().getRunningInfo().isLoggedIn();
		String imageurl = DataManager.getInstance().getAccountInfo()
				.getHeadImageUrl();
		// Both branches load the avatar, keep the arrow hidden and set the points; the only
		// difference is whether the login button shows.
		if (isLogin) {
			ImageLoadProxy.displayHeadIcon(imageurl, profile_image);
			bt_login.setVisibility(View.GONE);
			tv_number_integral.setText(integral);
			right_arrow.setVisibility(View.GONE);
		} else {
			ImageLoadProxy.displayHeadIcon(imageurl, profile_image);
			bt_login.setVisibility(View.VISIBLE);
			right_arrow.setVisibility(View.GONE);
			tv_number_integral.setText(integral);
		}
		if (TextUtils.isEmpty(DataManager.getInstance().getAccountInfo()
				.getUserName())) {
			// With no stored user name the label is a fixed prefix plus the user id, so id "42"
			// shows as "樱桃客42".
			tv_linmao.setText("樱桃客"+DataManager.getUserId());
		} else {
			tv_linmao.setText(DataManager.getInstance().getAccountInfo()
					.getUserName());
		}
		// A default avatar replaces the loaded one only when there is no URL and sex is known:
		// "male" and "female" get their own images and any other value gets the generic one.
		if (TextUtils.isEmpty(imageurl)&&sex!=null) {
			if (sex.equals("male")) {
				profile_image.setImageResource(R.mipmap.icon_defaultmale);
			} else if (sex.equals("female")) {
				profile_image.setImageResource(R.mipmap.icon_defaultfemale);
			} else {
				profile_image.setImageResource(R.mipmap.ic_default);
			}
		}
		// With an empty user id all three counts show 0, and otherwise the raw server strings are
		// shown, including null before any response.
		if (TextUtils.isEmpty(DataManager.getUserId())) {
			tv_number_fans.setText(String.valueOf(0));
			tv_number_focus.setText(String.valueOf(0));
			tv_number_collection.setText(String.valueOf(0));
		} else {
			tv_number_fans.setText(fans);
			tv_number_focus.setText(concern);
			tv_number_collection.setText(collect);
		}

		// Only "expert" makes the badge visible; for "lover" an image is set but the view stays
		// hidden.
		if ("lover".equals(userlevel)) {
			iv_level.setVisibility(View.GONE);
			iv_level.setImageResource(R.mipmap.intelligent);
		} else if ("expert".equals(userlevel)) {
			iv_level.setVisibility(View.VISIBLE);
			iv_level.setImageResource(R.mipmap.iv_zhuanjia);
		} else {
			iv_level.setVisibility(View.GONE);
		}

		// A sex value other than "male", "female" or "" leaves the icon in whatever state it was
		// already in.
		if (sex!=null) {
			if (sex.equals("male")) {
				iv_sex.setVisibility(View.VISIBLE);
				iv_sex.setImageResource(R.mipmap.male);
			} else if (sex.equals("female")) {
				iv_sex.setVisibility(View.VISIBLE);
				iv_sex.setImageResource(R.mipmap.female);
			} else if(sex.equals("")){
				iv_sex.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 签到成功弹出对话框（签到第一次）
	 */
	private void showDialogSign() {
		// Builds the first-sign-in dialog at 80% of the display width, so a 1080 px wide display
		// gives 864 px; widthscale is 0, so the first branch is always taken.
		final Dialog dialog = DialogManager.createLayoutDialog(getActivity(),
				R.layout.dialog_sign_first, R.style.dialog,
				WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager wm = getActivity().getWindowManager();

		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		int widthscale = 0;
		if (widthscale == 0) {
			lp.width = (int) (display.getWidth() * 0.8F);
		} else {
			lp.width = display.getWidth() * widthscale;
		}
		// Alpha on the window attributes makes the whole dialog window 70% opaque, not only its
		// background.
		lp.alpha = 0.7f;
		dialog.getWindow().setAttributes(lp);
		ImageView close = (ImageView) dialog.findViewById(R.id.iv_close);
		ImageView iv_commodityexcange = (ImageView) dialog
				.findViewById(R.id.iv_commodityexcange);
		ImageView iv_sharewihtfriends = (ImageView) dialog
				.findViewById(R.id.iv_sharewihtfriends);
		dialog.show();
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		// The sign-in dialog is dismissed before the share dialog opens, so the two never show
		// together.
		iv_sharewihtfriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				configShare();// 分享
			}
		});
		iv_commodityexcange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No url extra is passed here, unlike the points entry in onClick.
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				startActivity(intent);
			}
		});
	}
	private void configShare() {
		// Each call builds a new dialog and replaces the reference, and its five buttons all go to
		// this fragment's onClick.
		shareDialog = DialogManager.createLayoutDialog(getActivity(),
				R.layout.share_item, R.style.common_dialog, 0);

		shareDialog.show();
		shareDialog.findViewById(R.id.iv_WeiXin).setOnClickListener(this);
		shareDialog.findViewById(R.id.iv_WeiXin_Circle_of_friends)
				.setOnClickListener(this);
		shareDialog.findViewById(R.id.iv_Tqq).setOnClickListener(this);
		shareDialog.findViewById(R.id.iv_Sina).setOnClickListener(this);
		shareDialog.findViewById(R.id.iv_close).setOnClickListener(this);
	}

	@Subscribe
	public void onEvent(LMEvent event) {
		// Codes 1000000 and 1000020 refetch from the server, 1000001 and 1000002 repaint from
		// cached state, and 1000013 opens the sign-in dialog; unknown codes are ignored.
		switch (event.getEventType()) {
		case 1000000:// 修改用户信息
			getUserInfo();
			break;
		case 1000001:// 未登录
			updateUI();
			// Set after updateUI so the login button shows even if the stored login flag still
			// reads true.
			bt_login.setVisibility(View.VISIBLE);
			break;
		case 1000002:
			updateUI();
			break;
		case 1000008:
			upDateCollectAndFocus();
			break;
		case 1000013:// 签到成功弹出对话框（签到第一次）
			showDialogSign();
			break;
		case 1000024:
			// 有新消息的时候
			SharedPreferencesUtil.put(getActivity(), "newmsg", true);
			upMsg();
			break;
		case 1000020:// 修改粉丝的数量
			getUserInfo();
			break;
		default:
			break;
		}
	}

	private void upDateCollectAndFocus() {
	}

	private void upMsg() {
		// Defaults to false, so a missing preference shows the plain enter icon.
		boolean newmsg = (boolean) SharedPreferencesUtil
				.get(getActivity(), "newmsg", false);
		if (newmsg) {
			enter_button.setImageResource(R.mipmap.new_message);
		} else {
			enter_button.setImageResource(R.mipmap.enter_button);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters before the base class tears down, matching the register in
		// getLayoutId.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Refreshing the icon here picks up any change to the flag made on another screen, and
		// dismissing a leftover share dialog closes it when the user comes back from a share.
		upMsg();
		if (null != shareDialog) {
			shareDialog.dismiss();
		}
		super.onResume();
	}
}

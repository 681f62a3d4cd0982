/*
 * Opens a full-screen payment-method popup as soon as the activity starts, and closes the activity
 * when the popup's back arrow is tapped. showPayWindow fills in the popup and switches between two
 * pay icons, keeping the current choice in payType.
 */
package com.rc.nutrition365.goods.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.goods.bean.OrderBean;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ViewUtil;

public class PayWindowActivity extends BaseActivity {
	@InjectView(R.id.menu_frame)
	FrameLayout menuFrame;
	/**
	 * The popup's listeners write only 1, for ivAliPay and as the starting choice, or 2, for
	 * ivWxPay.
	 */
	private int payType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		ButterKnife.inject(this);
		// Posting delays the popup until the frame is attached, because PopupWindow.showAtLocation
		// needs an anchor view that has a window token.
		menuFrame.post(new Runnable() {
			@Override
			public void run() {
				// The order shown is a freshly built OrderBean, so the amount comes from its
				// default state.
				showPayWindow(new OrderBean(), menuFrame);
			}
		});
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	protected int getLayoutId() {
		return R.layout.menu_frame_left;
	}


	/**
	 * 显示支付方式选择窗口
	 *
	 * @param orderBean 选中订单的信息
	 */
	private void showPayWindow(final OrderBean orderBean, View view) {
		// Each call starts with the first option chosen, so a tap on ivAliPay does nothing until
		// ivWxPay has been picked.
		payType = 1;
		View payMentView = View.inflate(ViewUtil.getContext(), R.layout.window_pay, null);//显示支付方式窗口
		((TextView) payMentView.findViewById(R.id.tv_title_item)).setText("支付方式");
		final ImageView ivBackItem = (ImageView) payMentView.findViewById(R.id.iv_back_item);
		ivBackItem.setImageResource(R.mipmap.return_gray);
		((TextView) payMentView.findViewById(R.id.tv_pay_number)).setText("¥" + DataUtils.formatPrice(orderBean.getAmount()));
		final TextView tvPay = (TextView) payMentView.findViewById(R.id.tv_pay);
		final ImageView ivAliPay = (ImageView) payMentView.findViewById(R.id.iv_ali_pay);
		final ImageView ivWxPay = (ImageView) payMentView.findViewById(R.id.iv_wx_pay);
		final PopupWindow popupWindow = new PopupWindow(payMentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		ivAliPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an actual change swaps the icons. For example, tapping ivWxPay sets payType
				// to 2 and swaps the images, and tapping it again does nothing.
				if (payType != 1) {
					payType = 1;
					ivAliPay.setImageResource(R.mipmap.selector);
					ivWxPay.setImageResource(R.mipmap.un_selector);
				}
			}
		});

		ivWxPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (payType != 2) {
					payType = 2;
					ivAliPay.setImageResource(R.mipmap.un_selector);
					ivWxPay.setImageResource(R.mipmap.selector);
				}
			}
		});

		tvPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		ivBackItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing the popup and then finishing closes the whole screen. If the popup is
				// already gone, the tap does nothing.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					finish();
				}
			}
		});
	}

}

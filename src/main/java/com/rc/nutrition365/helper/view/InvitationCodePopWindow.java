/*
 * Shows an invitation-code image in a full-screen popup over a dimmed background and slides its
 * content up from the bottom with a rebound spring. The constructor inflates the layout, loads the
 * image when a source is given and registers shareRoot as the only animated view in shareViews.
 * toggleShowAt opens the popup and starts the animation, or dismisses the popup if it is already
 * open; tapping shareRoot also dismisses it. shareListener closes the popup on every share result,
 * error or cancel, and shows a per-platform toast for some platforms.
 */
package com.rc.nutrition365.helper.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ScreenUtil;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class InvitationCodePopWindow extends PopupWindow {
    private final View rootView;
    private final View shareRoot;


    private Activity activity;
    private List<View> shareViews = new ArrayList<View>();

    /**
     * The platform is matched by its enum name; a successful share on a platform other than the
     * three named ones dismisses without a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform.name().equals("WEIXIN")) {
                ToastUtils.show(activity, "微信分享成功");
            } else if (platform.name().equals("WEIXIN_CIRCLE")) {
                ToastUtils.show(activity, "朋友圈分享成功");
            } else if (platform.name().equals("SINA")) {
                ToastUtils.show(activity, "新浪微博分享成功");
            }
            dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            LogUtils.info("Nutrition365", platform.name());
            dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (platform.name().equals("QQ")) {
                ToastUtils.show(activity, "QQ分享成功");
                LogUtils.info("Nutrition365", platform.name());
            }
            dismiss();
        }
    };

    public InvitationCodePopWindow(Activity activity, String imageCode) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.window_invitation_code, null);

        shareRoot = (RelativeLayout) rootView.findViewById(R.id.root_goods_details_share);
        ImageView imageView=(ImageView) rootView.findViewById(R.id.iv_code);
        // shareViews lists the views that startSpringAnimation moves; here it holds only
        // shareRoot.
        shareViews.clear();
        shareViews.add(shareRoot);
        this.activity = activity;
        this.setContentView(rootView);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // An ARGB color with alpha 0xb0, giving a partly transparent black behind the content.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        rootView.findViewById(R.id.root_goods_details_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // An empty or null imageCode leaves the image view with whatever the layout gives it.
        if(!TextUtils.isEmpty(imageCode)) {
            ImageLoadProxy.displayImage(imageCode, imageView);

        }
    }

    public void toggleShowAt(View view) {
        if (!this.isShowing()) {
            // startSpringAnimation sets each view's translation to the screen height before
            // showAtLocation places the popup at the bottom, offset 25 pixels up.
            startSpringAnimation();
            showAtLocation(view, Gravity.BOTTOM, 0, 25);
        } else {
            this.dismiss();
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void startSpringAnimation() {

        // Main tension is 40 and main friction 10, with attachment tension and friction of 1. One
        // spring is added per view in shareViews, and each update writes that spring's value into
        // the view's translationY.
        SpringChain mSpringChain = SpringChain.create(40, 10, 1, 1);
        for (int i = 0; i < shareViews.size(); i++) {
            final View shareView = shareViews.get(i);
            mSpringChain.addSpring(new SimpleSpringListener() {
                @Override
                public void onSpringActivate(Spring spring) {
                    super.onSpringActivate(spring);
                    if (shareView != null) {
                        shareView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSpringUpdate(Spring spring) {
                    if (shareView != null && spring != null) {
                        shareView.setTranslationY((float) spring.getCurrentValue());
                    }
                }
            });
        }
        // Every spring starts at the screen height, one screen below its resting place, and
        // driving the first spring to 0 pulls the chain back to translation 0.
        List<com.facebook.rebound.Spring> springs = mSpringChain.getAllSprings();
        for (int i = 0; i < springs.size(); i++) {
            com.facebook.rebound.Spring spring = springs.get(i);
            spring.setCurrentValue(ScreenUtil.getScreenHeight(ViewUtil.getContext()));

        }

        // Any exception here is ignored, so the popup is still shown even when the animation
        // cannot start.
        try {
            mSpringChain.setControlSpringIndex(0).getControlSpring().setEndValue(0.0);
        } catch (Exception e) {

        }
    }


	private void saveImage(String path,String title){
		ServiceEngine.getInstance().getApiBase().downloadFile(path,title,".jpg");
	}
}

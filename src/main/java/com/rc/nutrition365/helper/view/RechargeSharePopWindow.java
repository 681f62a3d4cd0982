/*
 * Bottom popup that shares a link with a title, text and thumbnail through the Umeng share SDK,
 * copies the link, or downloads an image from a QR-code service address built from the link. The
 * constructor inflates the layout and wires each button to its action. One shared listener shows a
 * per-platform toast and closes the window on every share outcome. toggleShowing alternates
 * between showing with a spring slide-in of the root layout and dismissing.
 */
package com.rc.nutrition365.helper.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ScreenUtil;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RechargeSharePopWindow extends PopupWindow {

    private final View contentView;
    private Activity activity;
    /**
     * Holds only rootLayout, added in the constructor, so the spring chain here always has exactly
     * one spring.
     */
    private List<View> animatedViews = new ArrayList<View>();
    private final RelativeLayout rootLayout;
    private int position = 0;
    /**
     * Shared by all three share buttons; every callback ends by dismissing the popup, whatever the
     * outcome.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            // Matches on the enum constant's name, so only WEIXIN, WEIXIN_CIRCLE and SINA get a
            // success toast; other platforms dismiss silently.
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
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Errors are only logged by platform name; the Throwable itself is dropped.
            LogUtils.info("Nutrition365", platform.name());

            dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // On cancel only QQ gets a toast and a log line; every other platform just dismisses.
            if (platform.name().equals("QQ")) {
                ToastUtils.show(activity, "QQ分享成功");
                LogUtils.info("Nutrition365", platform.name());
            }

            dismiss();

        }
    };
    /**
     * Taken from the title and used as the file name when the code image is saved.
     */
    private String saveName;

    @SuppressWarnings("deprecation")
    public RechargeSharePopWindow(final Activity activity_, final Bitmap bitmap, final String title, final String text, final String url) {
        // Inflated with a null root, so the window size is set explicitly on the popup below
        // rather than taken from the layout.
        final LayoutInflater inflater = (LayoutInflater) activity_
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_goods_details_share,
                null);
        activity = activity_;
        saveName = title;

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        TextView friendShareButton = (TextView) contentView.findViewById(R.id.tv_circle_of_friends_share);
        TextView wxShareButton = (TextView) contentView.findViewById(R.id.tv_wx_share);
        TextView qqShareButton = (TextView) contentView.findViewById(R.id.tv_qq_share);
        TextView saveCodeButton = (TextView) contentView.findViewById(R.id.tv_save_code);
        TextView copyCodeButton = (TextView) contentView.findViewById(R.id.tv_copy_code);
        ImageView closeButton = (ImageView) contentView.findViewById(R.id.iv_share_close);
        // The same root view is both the slide-in target and, further down, the tap-to-dismiss
        // area.
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.root_goods_details_share);
        animatedViews.clear();
        animatedViews.add(rootLayout);

        saveCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null url makes the save button do nothing.
                if (url != null) {
                    try {

                        // The share url and the fixed image address are URL-encoded as UTF-8 query
                        // values, so characters such as & or ? in the link cannot split the query
                        // string; UTF-8 is always supported, so the catch only satisfies the
                        // checked exception.
                        String codeUrl = "https://service.example/api/qrcode/imgqr?code=" + URLEncoder.encode(url, "UTF-8") + "&img=" + URLEncoder.encode("http://service.example:8081/ftp/image/20170513WuQfhRTR4o7XVZDs.png", "UTF-8");
                        saveImage(codeUrl, saveName);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        final Bitmap newsBm;
        // A null bitmap falls back to the bundled share logo, so every share carries an image.
        if (bitmap == null) {
            // 获取默认缩略图
            newsBm = BitmapFactory.decodeResource(ViewUtil.getResources(), R.mipmap.share_logo);
        } else {
            newsBm = bitmap;
        }


        final UMImage image = new UMImage(this.activity, newsBm);


        // Each share button starts a fresh ShareAction with the same text, title, link and image,
        // differing only in platform.
        friendShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                        .withText(text)
                        .withTitle(title)
                        .withTargetUrl(url)
                        .withMedia(image)
                        .share();
            }
        });

        qqShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
                        .withText(text)
                        .withTitle(title)
                        .withTargetUrl(url)
                        .withMedia(image)
                        .share();
            }
        });

        wxShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                        .withTitle(title)
                        .withTargetUrl(url)
                        .withText(text)
                        .withMedia(image)
                        .share();
            }
        });


        copyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the raw url, not the QR-code address, and shows the success toast
                // unconditionally.
                ViewUtil.copyToClipboard(url, activity);
                ToastUtils.show(activity, "复制成功");
            }
        });

        // Taps on the root container outside the buttons dismiss the popup.
        contentView.findViewById(R.id.root_goods_details_share)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }


    /**
     * Shows when hidden and dismisses when shown, so one control both opens and closes the popup;
     * the window sits at the bottom with a y offset of 25 and the spring is set up before it is
     * shown.
     */
    public void toggleShowing(View anchor) {
        if (!isShowing()) {
            startSpringAnimation();
            showAtLocation(anchor, Gravity.BOTTOM, 0, 25);
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Same chain as PayPopWindow: the single root spring starts at the screen height and is driven
     * to 0, so the panel slides up from below; activation makes it visible and each update sets
     * its translationY.
     */
    public void startSpringAnimation() {
        SpringChain chain = SpringChain.create(40, 10, 1, 1);
        for (int i = 0; i < animatedViews.size(); i++) {
            final View animatedView = animatedViews.get(i);
            chain.addSpring(new SimpleSpringListener() {
                @Override
                public void onSpringActivate(Spring spring) {
                    super.onSpringActivate(spring);
                    if (animatedView != null) {
                        animatedView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSpringUpdate(Spring spring) {
                    if (animatedView != null) {
                        if (spring == null)
                            return;
                        animatedView.setTranslationY((float) spring.getCurrentValue());
                    }
                }
            });
        }
        List<Spring> list = chain.getAllSprings();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCurrentValue(ScreenUtil.getScreenHeight(ViewUtil.getContext()));
        }
        try {
            // Any exception from driving the control spring is swallowed, leaving the popup shown
            // without the slide.
            chain.setControlSpringIndex(0).getControlSpring().setEndValue(0);
        } catch (Exception e) {
        }
    }

    private void saveImage(String url, String name) {
        // Passes the QR-code address and title to the app's API download call with a .jpg suffix;
        // the popup stays open.
        ServiceEngine.getInstance().getApiBase().downloadFile(url, name, ".jpg");
    }
}

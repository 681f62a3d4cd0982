/*
 * Builds a bottom share sheet for a goods item and wires each of its buttons to an action. Three
 * buttons send the same title, description, link and image through the share SDK to a chosen
 * platform, one copies the link, and one asks the service layer to download a generated image. The
 * caller builds the popup once and then calls toggle, which starts the spring slide-in on the root
 * layout before showing the window at the bottom of the screen. Every close path goes through
 * dismiss, including each outcome reported by the shared share listener.
 */
package com.rc.nutrition365.helper.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.MD5Util;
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

public class GoodsDetailsSharePopWindow extends PopupWindow{

    private final View contentView;
    private final RelativeLayout rootLayout;
    /**
     * Holds the views slid in by startEntranceAnimation; the constructor puts only rootLayout
     * here, so the spring chain ends up with a single spring.
     */
    private List<View> animatedViews = new ArrayList<>();
    private int index = 0;
    private Activity activity;
    /**
     * Read by the save handler to name the downloaded file.
     */
    private String title;
    private String imageUrl;

    /**
     * bitmap may be null, in which case a bundled logo is used; description may be empty, in which
     * case the circle share falls back to title.
     */
    public GoodsDetailsSharePopWindow(final Activity activity, Bitmap bitmap, String title, final String description, final String url, String imageUrl){
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.layout_goods_details_share,null);
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.title = title;
        //设置弹出窗体的View
        this.setContentView(contentView);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        TextView tvCircleShare = (TextView)contentView.findViewById(R.id.tv_circle_of_friends_share);
        TextView tvWxShare = (TextView)contentView.findViewById(R.id.tv_wx_share);
        TextView tvQqShare = (TextView)contentView.findViewById(R.id.tv_qq_share);
        TextView tvSaveCode = (TextView)contentView.findViewById(R.id.tv_save_code);
        TextView tvCopCode = (TextView)contentView.findViewById(R.id.tv_copy_code);
        ImageView ivClose = (ImageView)contentView.findViewById(R.id.iv_share_close);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.root_goods_details_share);
        ImageView ivIcon = (ImageView)contentView.findViewById(R.id.iv_share_icon);
        LinearLayout llRoordView = (LinearLayout) contentView.findViewById(R.id.ll_rootview);
        animatedViews.clear();
        animatedViews.add(rootLayout);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A null bitmap falls back to the bundled share logo, so the UMImage below always wraps a
        // decoded bitmap.
        if(bitmap == null){
            bitmap = BitmapFactory.decodeResource(ViewUtil.getResources(), R.mipmap.share_logo);
        }
        // One image object is built here and reused by all three share buttons.
        final UMImage image = new UMImage(this.activity, bitmap);
        tvSaveCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save action runs only when both the product image URL and the share link are
                // present; otherwise the tap does nothing.
                if (imageUrl != null && url != null){
                    try {
                        // Both values are URL-encoded as UTF-8 so that characters such as & or =
                        // inside them cannot break the query string; for example, a link
                        // containing "a=1&b=2" is sent as "a%3D1%26b%3D2".
                        String targetUrl = "https://api.example/qrcode/imgqr?code="+ URLEncoder.encode(url,"UTF-8")+
                                "&img="+URLEncoder.encode(imageUrl,"UTF-8");
                        // The file name is derived from the title, not from the link, so two goods
                        // with the same title map to the same file name.
                        downloadImage(targetUrl,GoodsDetailsSharePopWindow.this.title);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        tvCircleShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, an empty description with title "Milk" sends "Milk" as both text
                // and title; a non-empty description is used for both fields.
                String tmpDesc;
                if (TextUtils.isEmpty(description)){
                    tmpDesc = title;
                }else{
                    tmpDesc = description;
                }
                // shareListener is a field initializer, so it is already assigned when any click
                // runs, even though it is declared below the constructor.
                new ShareAction(GoodsDetailsSharePopWindow.this.activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withText(tmpDesc)
                        .withTitle(tmpDesc)
                        .withTargetUrl(url)
                        .withMedia(image)
                        .share();
            }
        });
        tvQqShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the circle share, the QQ and WEIXIN shares pass description and title
                // separately, with no fallback when the description is empty.
                new ShareAction(GoodsDetailsSharePopWindow.this.activity)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withText(description)
                        .withTitle(title)
                        .withTargetUrl(url)
                        .withMedia(image)
                        .share();
            }
        });
        tvWxShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(GoodsDetailsSharePopWindow.this.activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withTitle(title)
                        .withTargetUrl(url)
                        .withText(description)
                        .withMedia(image)
                        .share();
            }
        });
        tvCopCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the share link itself, not the generated image URL, and then shows a
                // confirmation toast.
                ViewUtil.copyToClipboard(url,activity);
                ToastUtils.show(activity,"复制成功");
            }
        });

        // Taps on the root that no child button consumes close the popup.
        contentView.findViewById(R.id.root_goods_details_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The spring is started before the window is shown, so the root is already offset by the
     * screen height when it first draws. The window sits at the bottom with a 25 px offset, and a
     * second call while it is showing dismisses it instead.
     */
    public void toggle(View v) {
        if (!isShowing()) {
            startEntranceAnimation();
            showAtLocation(v,Gravity.BOTTOM,0,25);
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Shared by all three share actions; each callback, whether success, error or cancel, ends by
     * dismissing the popup.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Picks a toast by the platform's enum name; a successful share on any other platform
            // shows no toast but still dismisses the popup.
            if (platform.name().equals("WEIXIN")) {
                ToastUtils.show(activity,"微信分享成功");
            } else if (platform.name().equals("WEIXIN_CIRCLE")) {
                ToastUtils.show(activity,"朋友圈分享成功");
            } else if (platform.name().equals("SINA")) {
                ToastUtils.show(activity,"新浪微博分享成功");
            } else if ("QQ".equals(platform.name())) {
                ToastUtils.show(activity,"QQ分享成功");
                LogUtils.info("Nutrition365",platform.name());
            }
            dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtils.info("Nutrition365",platform.name());
            dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.show(activity,"分享取消");
            dismiss();
        }
    };

    /**
     * Each view in animatedViews gets a spring listener that makes the view visible when its
     * spring starts and sets its translationY to the spring's value on each update.
     */
    public void startEntranceAnimation() {
        // SpringChain.create takes the main tension and friction, then the attachment tension and
        // friction; with one view, only the control spring's values drive the motion.
        SpringChain springChain = SpringChain.create(40, 10, 1, 1);
        for (int i = 0; i < animatedViews.size(); i++) {
            final View animatedView = animatedViews.get(i);
            springChain.addSpring(new SimpleSpringListener() {
                @Override
                public void onSpringActivate(Spring spring) {
                    super.onSpringActivate(spring);
                    if (null != animatedView) {
                        animatedView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSpringUpdate(Spring spring) {
                    if (null != animatedView && null != spring) {
                        animatedView.setTranslationY((float) spring.getCurrentValue());
                    }
                }
            });
        }

        // Every spring starts at the screen height, one full screen below its resting place; for
        // example, 1920 px on a screen 1920 px tall.
        List<Spring> springs = springChain.getAllSprings();
        for (int i = 0; i < springs.size(); i++) {
            Spring spring = springs.get(i);
            spring.setCurrentValue(ScreenUtil.getScreenHeight(ViewUtil.getContext()));
        }

        try {
            // Making spring 0 the control spring and setting its end value to 0 pulls the view
            // from screen height back to translationY 0. Any exception here is discarded, so
            // toggle still goes on to show the window.
            springChain.setControlSpringIndex(0).getControlSpring().setEndValue(0);//toY
        } catch (Exception e) {
        }
    }

    /**
     * The file name is MD5Util.md5 of orderNo plus a .jpg extension; the only caller here passes
     * the title as orderNo, and the download itself is left to the service layer.
     */
    private void downloadImage(String url, String orderNo){
        ServiceEngine.getInstance().getApiBase().downloadFile(url, MD5Util.md5(orderNo, "UTF-8"),".jpg");
    }

}

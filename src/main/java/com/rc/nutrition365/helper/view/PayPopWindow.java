/*
 * Popup window that slides a chosen view up from below the screen on a spring whenever it is
 * shown. showWithAnimation sets the single view to animate and then calls showAtLocation.
 * showAtLocation sets up the spring before handing off to PopupWindow, so every show path animates
 * whatever list the last showWithAnimation call left behind.
 */
package com.rc.nutrition365.helper.view;

import android.view.View;
import android.widget.PopupWindow;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import com.rc.nutrition365.helper.utils.ScreenUtil;
import com.rc.nutrition365.helper.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PayPopWindow extends PopupWindow {
    /**
     * Views moved by the next spring run; it stays empty until showWithAnimation is called, so a
     * direct showAtLocation before that builds a chain with no springs.
     */
    private List<View> animatedViews = new ArrayList<>();

    public PayPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void showWithAnimation(View parent, int gravity, int x, int y, View animatedView) {
        animatedViews.clear();
        animatedViews.add(animatedView);
        showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        startSpringAnimation();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void startSpringAnimation() {
        // Each listed view gets one spring in the chain; activation makes the view visible and
        // every update sets its translationY to the spring's current value.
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
            // Starting every spring at the screen height places each view a full screen below its
            // resting spot; ending the control spring at 0 then pulls it back up to its laid-out
            // position.
            list.get(i).setCurrentValue(ScreenUtil.getScreenHeight(ViewUtil.getContext()));
        }
        try {
            // Any exception from selecting or driving the control spring is swallowed, so the
            // window still shows, just without the slide.
            chain.setControlSpringIndex(0).getControlSpring().setEndValue(0);
        } catch (Exception e) {
        }
    }
}

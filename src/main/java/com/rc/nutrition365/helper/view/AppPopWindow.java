/*
 * Shows a full-screen popup with a dimmed background, inflated from a given layout. One view in
 * that layout, looked up by id, closes the popup when clicked. The same view is slid up from the
 * bottom of the screen by a Rebound spring chain each time `toggle` opens the popup. Callers can
 * reach the popup's views through `findView` and `setClickListener`.
 */
package com.rc.nutrition365.helper.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import com.rc.nutrition365.helper.utils.ScreenUtil;
import com.rc.nutrition365.helper.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AppPopWindow extends PopupWindow {
	private final View contentView;
	private final View dismissView;
	private Activity activity;
	private List<View> animatedViews = new ArrayList<View>();

	/**
	 * Inflating with a null parent drops the root's layout_ attributes, so the popup's size comes
	 * only from the MATCH_PARENT calls below.
	 */
	public AppPopWindow(Activity activity, int layoutId, int dismissViewId){
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(layoutId, null);

		this.activity = activity;

		setContentView(contentView);

		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		// Focusable so the popup receives key events such as back while it is shown.
		setFocusable(true);

		// semi-transparent dark background
		setBackgroundDrawable(new ColorDrawable(0xB0000000));

		// the dismiss view is also the view that gets animated in
		dismissView = contentView.findViewById(dismissViewId);
		if (animatedViews != null){
			animatedViews.clear();
			// The list holds just this one view, so `animateIn` builds a one-spring chain; the
			// view may be null if the id is absent, which the spring listener checks for.
			animatedViews.add(dismissView);
		}

		if (dismissView != null){
			dismissView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	public void toggle(View view){
		// The animation is started before `showAtLocation`, so the view is already pushed
		// off-screen when the window first appears; the y offset of 25 px lifts the popup above
		// the bottom edge.
		if (!isShowing()){
			animateIn();
			showAtLocation(view, Gravity.BOTTOM, 0, 25);
		}else{
			dismiss();
		}
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
	}

	/**
	 * Adds one spring per animated view, starts every spring at the screen height, then gives the
	 * control spring an end value of 0. The chain then pulls each following spring after it, so
	 * the views slide up to their layout position. The arguments are the main tension and friction
	 * (40, 10) and the attachment tension and friction (1, 1).
	 */
	public void animateIn() {
        SpringChain springChain = SpringChain.create(40, 10, 1, 1);

		for (int i = 0; i < animatedViews.size(); i++)
		{
			final View view = animatedViews.get(i);

			// add a spring to the chain
			springChain.addSpring(new SimpleSpringListener() {
				@Override
				public void onSpringUpdate(Spring spring) {
					// update the animated view with the new spring value
					if (view != null && spring != null)
					{
						view.setTranslationY((float) spring.getCurrentValue());
					}
				}

				@Override
				public void onSpringActivate(Spring spring) {
					super.onSpringActivate(spring);
					if (view != null)
					{
						// Shows the view only once its spring starts moving, so a view hidden in
						// the layout first appears already off-screen.
						view.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		// all the springs in the chain will be coming from the bottom of the screen
        List<Spring> springs = springChain.getAllSprings();
        for (int i = 0; i < springs.size(); i++)
        {
        	Spring spring = springs.get(i);
        	// A current value equal to the screen height sets translationY to that height. For
        	// example, on a 1920 px screen the view starts at 1920 and settles at 0.
        	spring.setCurrentValue(ScreenUtil.getScreenHeight(ViewUtil.getContext()));
        }

		// jumpstart the first spring to start animating the chain
		try {
            springChain.setControlSpringIndex(0).getControlSpring().setEndValue(0.0);
        } catch (Exception e) {
        }
    }
	
	public View getContentView() {
		return contentView;
	}

	/**
	 * Finds a view in the popup layout.
	 */
	public View findView(int id) {
		return contentView.findViewById(id);
	}

	/**
	 * Looks the view up again in the popup content on every call.
	 */
	public void setClickListener(int id, View.OnClickListener listener) {
		View view = findView(id);
		view.setOnClickListener(listener);
	}


}

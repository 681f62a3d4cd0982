/*
 * Bottom-anchored popup offering three time choices and a confirm button. The constructor inflates
 * the layout, binds the views, sets the size, focus, backdrop and animation, and then wires the
 * clicks. Tapping one of the three option views stores its trimmed text in selectedText and makes
 * it the one highlighted option. Tapping mFour hands selectedText to the listener passed to the
 * constructor. Taps on the root dismiss the window, the inner panel swallows its own taps, and
 * toggleShow opens or closes the popup from the caller's view.
 */
package com.rc.nutrition365.helper.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;

public class TimeSelectPopWindow extends PopupWindow {

    @InjectView(R.id.tv_one)
    TextView mTvOne;
    @InjectView(R.id.tv_two)
    TextView mTvTwo;
    @InjectView(R.id.tv_third)
    TextView mTvThird;
    @InjectView(R.id.four)
    TextView mFour;
    @InjectView(R.id.sub_root_time_select)
    LinearLayout mSubRootTimeSelect;
    @InjectView(R.id.root_time_selector)
    RelativeLayout mRootTimeSelector;

    private final View contentView;
    private Activity activity;

    private ButtonSelect buttonSelectListener;

    public TimeSelectPopWindow(Activity context, ButtonSelect buttonSelectListener) {
        this.contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_time_select, null);
        this.activity = context;
        this.buttonSelectListener = buttonSelectListener;
        setContentView(this.contentView);

        // Binding has to follow the inflation of contentView, because every listener set below
        // dereferences the injected fields.
        ButterKnife.inject(this, this.contentView);

        // The popup spans the full width and is as tall as its content.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setAnimationStyle(R.style.pop_anim);

        mSubRootTimeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consume clicks on the content so they don't reach the root and dismiss the window
            }
        });
        // Taps on the root that the inner panel does not consume close the window.
        mRootTimeSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTvOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming drops surrounding whitespace, so a label " 08:00 " is reported as
                // "08:00".
                selectedText = mTvOne.getText().toString().trim();
                // Each option handler repaints all three views, so after any tap exactly one
                // option carries the red_main background.
                mTvOne.setBackgroundResource(R.color.red_main);
                mTvTwo.setBackgroundResource(R.color.white);
                mTvThird.setBackgroundResource(R.color.white);
            }
        });
        mTvTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedText = mTvTwo.getText().toString().trim();
                mTvOne.setBackgroundResource(R.color.white);
                mTvTwo.setBackgroundResource(R.color.red_main);
                mTvThird.setBackgroundResource(R.color.white);
            }
        });
        mTvThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedText = mTvThird.getText().toString().trim();
                mTvOne.setBackgroundResource(R.color.white);
                mTvTwo.setBackgroundResource(R.color.white);
                mTvThird.setBackgroundResource(R.color.red_main);
            }
        });
        mFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirming without picking an option reports the empty string from
                // selectedText's initializer. The popup stays open here, so closing it is left to
                // the listener or a tap on the root.
                if (buttonSelectListener != null) {
                    buttonSelectListener.onTimeSelected(selectedText);
                }

            }
        });
    }

    /**
     * Although it is declared after the constructor, this initializer runs before the constructor
     * body, so selectedText is never null when read.
     */
    private String selectedText = "";

    /**
     * Gravity.BOTTOM makes the popup sit 25 px above the bottom of actionView's window; a
     * second call hides it.
     */
    public void toggleShow(View actionView) {
        if (!isShowing()) {
            showAtLocation(actionView, Gravity.BOTTOM, 0, 25);
        } else {
            dismiss();
        }
    }

    public void setButtonSelectListener(ButtonSelect buttonSelectListener) {
        this.buttonSelectListener = buttonSelectListener;
    }

    /**
     * Receives the chosen option's text when mFour is tapped, or "" if no option was picked.
     */
    public interface ButtonSelect {
        void onTimeSelected(String selectedText);
    }
}

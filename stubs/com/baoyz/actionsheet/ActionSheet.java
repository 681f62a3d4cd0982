/* Stand-in for baoyz ActionSheet (com.baoyz.actionsheet, not served by any registry): an iOS-style sheet at the bottom of the screen, built in code, with one button per title and a cancel button; reports the tapped index and the dismissal to its listener. The caller's theme is accepted but not read. */
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This stub is a DialogFragment that draws its buttons in their own Dialog window at the bottom of
 * the screen, so tests find it through ShadowDialog. The library's ActionSheet is a plain Fragment
 * that adds its view over the activity's content.
 */
public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private static final String TAG = "actionSheet";
    private static final String ARG_CANCEL_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_OUTSIDE = "cancelable_on_touch_outside";

    /**
     * Colours, text size and spacing are fixed here, whereas the library takes them from the
     * ActionSheet theme attributes.
     */
    private static final int TEXT_COLOR = 0xFF007AFF;
    private static final int PANEL_COLOR = 0xFFF8F8F8;
    private static final int PRESSED_COLOR = 0xFFDDDDDD;
    private static final int DIVIDER_COLOR = 0xFFD0D0D0;

    private ActionSheetListener mListener;
    private boolean mCancelled = true;
    private boolean mDismissed;
    private boolean mListenerTold;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    public static class Builder {
        private final FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles = new String[0];
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        /** The context is not needed: the sheet is built in the fragment manager's activity. */
        private Builder(Context context, FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles != null ? titles : new String[0];
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_OUTSIDE, mCancelableOnTouchOutside);
            ActionSheet sheet = new ActionSheet();
            sheet.setArguments(args);
            sheet.mListener = mListener;
            sheet.show(mFragmentManager, TAG);
            return sheet;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mListener == null && getActivity() instanceof ActionSheetListener) {
            // Recreated by the fragment manager: the activity is the only listener we can find.
            mListener = (ActionSheetListener) getActivity();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String cancelTitle = args.getString(ARG_CANCEL_TITLE);
        String[] titles = args.getStringArray(ARG_OTHER_TITLES);
        if (titles == null) {
            titles = new String[0];
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int margin = dp(context, 8);
        root.setPadding(margin, margin, margin, margin);

        if (titles.length > 0) {
            LinearLayout group = new LinearLayout(context);
            group.setOrientation(LinearLayout.VERTICAL);
            group.setBackgroundDrawable(rounded(PANEL_COLOR, dp(context, 10)));
            for (int i = 0; i < titles.length; i++) {
                if (i > 0) {
                    View divider = new View(context);
                    divider.setBackgroundColor(DIVIDER_COLOR);
                    group.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                final int index = i;
                TextView button = button(context, titles[i], false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOtherButton(index);
                    }
                });
                group.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 50)));
            }
            root.addView(group, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (cancelTitle != null) {
            TextView cancel = button(context, cancelTitle, true);
            cancel.setBackgroundDrawable(pressable(context));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCancelled = true;
                    dismissOnce();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 50));
            lp.topMargin = margin;
            root.addView(cancel, lp);
        }

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_OUTSIDE, false));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
        return dialog;
    }

    private void onOtherButton(int index) {
        mCancelled = false;
        if (mListener != null) {
            mListener.onOtherButtonClick(this, index);
        }
        dismissOnce();
    }

    private void dismissOnce() {
        if (!mDismissed) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        mCancelled = true;
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        if (!mListenerTold) {
            mListenerTold = true;
            mDismissed = true;
            if (mListener != null) {
                mListener.onDismiss(this, mCancelled);
            }
        }
    }

    private TextView button(Context context, String title, boolean bold) {
        TextView button = new TextView(context);
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(TEXT_COLOR);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setSingleLine(true);
        if (bold) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(PRESSED_COLOR));
            bg.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
            button.setBackgroundDrawable(bg);
        }
        button.setClickable(true);
        return button;
    }

    private static Drawable pressable(Context context) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, rounded(PRESSED_COLOR, dp(context, 10)));
        bg.addState(new int[0], rounded(Color.WHITE, dp(context, 10)));
        return bg;
    }

    private static GradientDrawable rounded(int color, int radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}

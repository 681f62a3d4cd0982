/*
 * Shows the result of a certification as a dialog with a status icon, a result text and a hint
 * text. `Builder` collects these settings into a params holder and hands that holder to the
 * dialog. `onCreate` then inflates the layout and applies the settings. When the result text
 * equals one fixed literal, a task is posted on attach that dismisses the dialog after three
 * seconds and then calls the dismiss listener; the task is removed on detach. Clicks on the root
 * view are forwarded to the click listener.
 */
package com.rc.nutrition365.helper.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ViewUtil;

public class AutonymCertificationResultDialog extends Dialog {

	/**
	 * Milliseconds between attaching to the window and the automatic dismiss.
	 */
	public static final int DISMISS_DELAY_MS = 3000;

	/**
	 * These fields are package-private because the generated injector assigns them directly.
	 */
	@InjectView(R.id.iv_status)
	ImageView ivStatus;
	@InjectView(R.id.tv_result)
	TextView tvResult;
	@InjectView(R.id.tv_hint)
	TextView tvHint;
	@InjectView(R.id.root)
	LinearLayout mRoot;


	/**
	 * Must be set through `setParams` before `onCreate` runs, because `applyParams` reads it
	 * without a check.
	 */
	private DescribeDialogParams params;
	private Context context;
	private Runnable mAutoDismissTask;

	public AutonymCertificationResultDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	private void setParams(DescribeDialogParams params) {
		this.params = params;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		applyParams();
	}

	private void applyParams() {
		View mDialogView = params.inflater.inflate(R.layout.dialog_autonym_certification_result, null);
		setContentView(mDialogView);

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 80% of the screen width, for example 1080 px becomes 864 px.
		lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
		window.setAttributes(lp);

		setCancelable(params.cancelable);

		// Has to follow `setContentView`, since the injector looks the views up in the dialog's
		// content.
		ButterKnife.inject(this);

		// -1 means no icon was set, so the layout's own image stays.
		if (params.iconResId != -1) {
			ivStatus.setImageResource(params.iconResId);
		}

		// An empty or null text hides the view with GONE so it takes no space.
		if (!TextUtils.isEmpty(params.resultText)) {
			tvResult.setVisibility(View.VISIBLE);
			tvResult.setText(params.resultText);
		} else {
			tvResult.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(params.hintText)) {
			tvHint.setVisibility(View.VISIBLE);
			tvHint.setText(params.hintText);
		} else {
			tvHint.setVisibility(View.GONE);
		}

		// -1 means no color was set, so the layout's text color stays.
		if (params.hintColor != -1) {
			tvHint.setTextColor(params.hintColor);
		}

		if (params.resultColor != -1) {
			tvResult.setTextColor(params.resultColor);
		}

		// Only this result text arms the auto-dismiss; for any other text the task stays null and
		// the dialog waits for the user.
		if (!TextUtils.isEmpty(params.resultText) && "认证成功".equals(params.resultText)) {
			mAutoDismissTask = new Runnable() {
				@Override
				public void run() {
					dismiss();

					if (AutonymCertificationResultDialog.this.params.dismissListener != null) {
						DialogInterface.OnClickListener l = AutonymCertificationResultDialog.this.params.dismissListener;
						// Called after `dismiss` with 0 as the which argument.
						l.onClick(AutonymCertificationResultDialog.this, 0);
					}
				}
			};
		}

		mRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AutonymCertificationResultDialog.this.params.clickListener != null) {
					DialogInterface.OnClickListener l = AutonymCertificationResultDialog.this.params.clickListener;
					// Passes the clicked view's id as which; here that is always the root's id.
					l.onClick(AutonymCertificationResultDialog.this, v.getId());
				}
			}
		});
	}


	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoDismissTask != null) {
			// Posting on attach starts the three-second countdown when the dialog is shown, not
			// when it is built.
			ViewUtil.getHandler().postDelayed(mAutoDismissTask, DISMISS_DELAY_MS);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		if (mAutoDismissTask != null) {
			// Removing the task on detach keeps it from dismissing again and calling the listener
			// after the dialog has already been closed.
			ViewUtil.getHandler().removeCallbacks(mAutoDismissTask);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void show() {
		super.show();
	}

	private static class DescribeDialogParams {

		public CharSequence hintText;
		public CharSequence resultText;
		public int iconResId = -1;
		public DialogInterface.OnClickListener clickListener;
		public int hintColor = -1;
		public int resultColor = -1;
		public Context context;
		public boolean cancelable;
		public LayoutInflater inflater;
		// called after the automatic dismiss on successful certification
		public DialogInterface.OnClickListener dismissListener;

		public DescribeDialogParams(Context context) {
			this.context = context;
			// Dialogs are cancelable unless the builder says otherwise.
			cancelable = true;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	public static class Builder {
		private DescribeDialogParams params;
		private int theme;

        public Builder(@NonNull Context context) {
            // Uses `R.style.ShareDialog` when no theme is given.
            this(context, R.style.ShareDialog);
        }

		public Builder(@NonNull Context context, int theme) {
			params = new DescribeDialogParams(context);
			this.theme = theme;
		}

		public Context getContext() {
			return params.context;
		}

		public Builder setHintText(CharSequence text) {
			params.hintText = text;
			return this;
		}

		public Builder setResultText(CharSequence text) {
			params.resultText = text;
			return this;
		}

		public Builder setIconResId(int resId) {
			params.iconResId = resId;
			return this;
		}

		public Builder setDismissListener(DialogInterface.OnClickListener dismissListener) {
			params.dismissListener = dismissListener;
			return this;
		}

		public Builder setClickListener(DialogInterface.OnClickListener onClickListener) {
			params.clickListener = onClickListener;
			return this;
		}

		public Builder setHintColor(int color){
			params.hintColor = color;
			return this;
		}

		public Builder setResultColor(int color){
			params.resultColor = color;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			params.cancelable = cancelable;
			return this;
		}

		/**
		 * The dialog keeps the builder's params object itself, so setters called after `build` but
		 * before the first show still take effect.
		 */
		public AutonymCertificationResultDialog build() {
			AutonymCertificationResultDialog dialog = new AutonymCertificationResultDialog(params.context, theme);
			dialog.setParams(params);
			return dialog;
		}

		/**
		 * `show` triggers `onCreate` and then the window attach that starts the auto-dismiss
		 * countdown.
		 */
		public AutonymCertificationResultDialog buildAndShow() {
			AutonymCertificationResultDialog dialog = build();
			dialog.show();
			return dialog;
		}
	}
}

/*
 * Confirm dialog whose content, width, cancelability and button handlers are set up in onCreate
 * from a parameter object filled by Builder. Builder collects settings into DescribeDialogParams,
 * build fetches the shared instance through getInstance and attaches those params, and show
 * displays it. Dialog runs onCreate only on the first show of an instance, so the layout, width
 * and cancelable flag come from the params present at that moment. The click handlers, by
 * contrast, read params at click time and so use whatever the latest build attached. Toggling the
 * checkbox writes its state straight to the running-info flag in DataManager.
 */
package com.rc.nutrition365.helper.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;

/**
 * Confirmation dialog with a remember-choice checkbox; Builders with the same context hand back
 * the same shared instance.
 */
public class UnPrefectRechageDialog extends Dialog {

    /**
     * Holds the last dialog handed out, which keeps a reference to its context until a different
     * context replaces it.
     */
    public static UnPrefectRechageDialog instance = null;

    @InjectView(R.id.tv_tips)
    TextView mTvTips;
    @InjectView(R.id.check_box)
    CheckBox mCheckBox;

    @InjectView(R.id.tv_cancel)
    TextView mTvCancel;
    @InjectView(R.id.tv_sumit)
    TextView mTvSumit;

    private DescribeDialogParams params;
    private Context context;

    public UnPrefectRechageDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * A new dialog is created when the context changes; with the same context the theme is
     * ignored and the existing dialog is returned.
     */
    public static UnPrefectRechageDialog getInstance(Context conext, int themeResId) {

        // Contexts are compared by reference, so the same Activity reuses the dialog, while any
        // other context object, even one of the same class, gets a new one.
        if (instance == null || instance.context != conext) {
            synchronized (UnPrefectRechageDialog.class) {
                if (instance == null || instance.context != conext) {
                    instance = new UnPrefectRechageDialog(conext, themeResId);
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the whole parameter set, so a second build on the shared instance discards the
     * first Builder's settings.
     */
    private void setParams(DescribeDialogParams params) {
        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // params must already be attached at this point: a dialog shown without going through
        // build has null params, and this line throws.
        View view = this.params.inflater.inflate(R.layout.dialog_unprefect_rechage, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        // Width is 80% of the screen's pixel width, truncated toward zero: 1080 px gives 864, and
        // 1081 px gives 864.8, cut to 864.
        lp.width = ((int) (0.8 * screenWidth));
        dialogWindow.setAttributes(lp);
        setCancelable(this.params.cancelable);

        // This binding looks the views up in the dialog's window, so it has to come after
        // setContentView.
        ButterKnife.inject(this);
        mTvSumit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the positive listener is called, and that
                // listener receives 0 as its which value.
                dismiss();

                if (params.positiveListener != null) {
                    params.positiveListener.onClick(UnPrefectRechageDialog.this, 0);
                }
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

                if (params.negativeListener != null) {
                    // The negative listener receives DialogInterface.BUTTON_NEGATIVE, unlike the
                    // positive path's 0.
                    params.negativeListener.onClick(UnPrefectRechageDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The flag follows every toggle immediately, whichever button later closes the
                // dialog.
                DataManager.getInstance().getRunningInfo().setUnprefectRechargeQueried(isChecked);

            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    private static class DescribeDialogParams {
        public Context context = null;
        public LayoutInflater inflater = null;

        public int iconId = -1;
        public CharSequence title = null;
        public CharSequence message = null;

        public int positiveTextId = -1;
        public DialogInterface.OnClickListener positiveListener = null;

        public int negativeTextId = -1;
        public DialogInterface.OnClickListener negativeListener = null;

        public boolean cancelable = true;

        /**
         * The inflater is fetched once from the given context and reused by initView, and
         * cancelable starts out true.
         */
        public DescribeDialogParams(Context context) {
            this.context = context;
            this.cancelable = true;
            this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        }
    }

    public static class Builder {
        private UnPrefectRechageDialog.DescribeDialogParams params;
        private int theme;

        public Builder(@NonNull Context context) {
            // Uses R.style.ShareDialog as the default theme.
            this(context, R.style.ShareDialog);

        }

        public Builder(@NonNull Context context, int theme) {
            this.params = new UnPrefectRechageDialog.DescribeDialogParams(context);
            this.theme = theme;
        }

        public Context getContext() {
            return this.params.context;
        }

        public Builder setTitle(CharSequence title) {
            this.params.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.params.message = message;
            return this;
        }

        public Builder setIcon(int iconId) {
            this.params.iconId = iconId;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.params.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.params.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButtonTextId(int textId) {
            this.params.positiveTextId = textId;
            return this;
        }

        public Builder setNegativeButtonTextId(int textId) {
            this.params.negativeTextId = textId;
            return this;
        }

        public Builder setCancelable(boolean flag) {
            this.params.cancelable = flag;
            return this;
        }

        public UnPrefectRechageDialog build() {
            UnPrefectRechageDialog dialog = UnPrefectRechageDialog.getInstance(this.params.context, this.theme);
            dialog.setParams(this.params);
            return dialog;
        }

        public UnPrefectRechageDialog show() {
            // Runs build and then show, so the shared dialog is displayed with this Builder's
            // params attached.
            UnPrefectRechageDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    public static final int DEFAULT_DURATION = 3000;
}

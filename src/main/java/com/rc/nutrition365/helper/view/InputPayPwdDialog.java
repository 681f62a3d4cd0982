/*
 * Shows a six-box payment password prompt for an amount and hands the entered characters to a
 * listener. One EditText receives all typing; each change copies its text, cut to six characters,
 * into typedCode and spreads it one character per box. When six characters are present, a message
 * is queued on the dialog's handler, and one second later onComplete receives the code; shorter
 * text or the close button cancels that message. setupView runs from onCreate and creates
 * typedCode, the handler and the listeners, so they exist only once the dialog has first been
 * shown.
 */
package com.rc.nutrition365.helper.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.home.utils.KeyBoardUtil;

import java.util.Timer;
import java.util.TimerTask;

public class InputPayPwdDialog extends Dialog {
    private Context context;
    @InjectView(R.id.ib_close)
    ImageView mIbClose;
    @InjectView(R.id.tv_input_verfication_code)
    TextView mTvInputVerficationCode;
    @InjectView(R.id.view)
    View mView;
    @InjectView(R.id.tv_input_verfication_code_tips)
    TextView mTvInputVerficationCodeTips;
    @InjectView(R.id.view2)
    View mView2;
    @InjectView(R.id.code1)
    EditText mCode1;
    @InjectView(R.id.code2)
    EditText mCode2;
    @InjectView(R.id.code3)
    EditText mCode3;
    @InjectView(R.id.code4)
    EditText mCode4;
    @InjectView(R.id.code5)
    EditText mCode5;
    @InjectView(R.id.code6)
    EditText mCode6;
    @InjectView(R.id.ll_code)
    LinearLayout mLlCode;
    @InjectView(R.id.et_code)
    EditText mEtCode;
    @InjectView(R.id.root)
    RelativeLayout mRelativeLayout;
    /**
     * Single slot holding the current code, at most six characters long; it is created in
     * setupView and read by MyHandler when the submit message arrives.
     */
    String[] typedCode;
    private String amountLabel;

    /**
     * Callbacks to the owner: onComplete carries the six-character code together with this dialog,
     * and onClose fires after the close button has dismissed it.
     */
    public interface OnNetComplete {
        void onComplete(Object password, InputPayPwdDialog dialog);

        void onClose();
    }

    private OnNetComplete listener;

    /**
     * Before setupView has bound the views, mEtCode is null and this does nothing. Clearing the
     * text also fires the watcher, which empties all six boxes and cancels a pending submit.
     */
    public void clearInput() {
        if (mEtCode != null) {
            mEtCode.getText().clear();
            typedCode[0] = "";
        }
    }

    /**
     * The amount is shown with a leading ¥, so "12.50" becomes "¥12.50"; a null amount yields
     * "¥null".
     */
    public InputPayPwdDialog(Context context, int themeResId, OnNetComplete onNetComplete, String amount) {
        super(context, themeResId);
        this.context = context;
        this.listener = onNetComplete;
        this.amountLabel = "¥" + amount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupView();

    }

    private void setupView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_pay_password, null);
        setContentView(view);
        ButterKnife.inject(this, view);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog width is 80% of the screen width, truncated: a screen 1080 pixels wide gives
        // 864.
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(layoutParams);
        // The back key and outside touches do not close the dialog; only the close button does,
        // and that path also cancels a pending submit.
        setCancelable(false);
        typedCode = new String[1];
        handler = new MyHandler();
        mEtCode.setFocusable(true);
        mEtCode.setFocusableInTouchMode(true);
        mEtCode.requestFocus();
        mTvInputVerficationCodeTips.setText(amountLabel + "");


        // The soft keyboard is requested 500 ms later on the Timer's own thread; the task cancels
        // the timer after its single run so that thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) mEtCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEtCode, 0);
                timer.cancel();
            }
        }, 500);

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Logger.e("sssss  start:" + start + "before" + before + "count:" + count);
                // The whole text is reread on every change, so pastes and deletions of several
                // characters are handled the same way as single keystrokes. Text beyond six
                // characters stays in the EditText but is cut here, so "1234567" gives "123456".
                typedCode[0] = mEtCode.getText().toString();
                if (typedCode[0].length() > 6) {
                    typedCode[0] = typedCode[0].substring(0, 6);
                }

                // Empty text clears all six boxes and cancels any pending submit. This is a
                // separate if, so the else-if chain below covers only lengths 1 to 6.
                if (typedCode[0].length() == 0) {
                    mCode1.setText("");
                    mCode2.setText("");
                    mCode3.setText("");
                    mCode4.setText("");
                    mCode5.setText("");
                    mCode6.setText("");
                    handler.removeMessages(291);
                }
                // Each branch fills the first n boxes with one character each and blanks the rest;
                // "482" shows 4, 8 and 2 in boxes one to three. Every length under six cancels a
                // pending submit, so deleting a character within the one-second window stops it.
                if (typedCode[0].length() == 1) {
                    mCode1.setText(typedCode[0].substring(0, 1));
                    mCode2.setText("");
                    mCode3.setText("");
                    mCode4.setText("");
                    mCode5.setText("");
                    mCode6.setText("");
                    handler.removeMessages(291);
                } else if (typedCode[0].length() == 2) {
                    mCode1.setText(typedCode[0].substring(0, 1));
                    mCode2.setText(typedCode[0].substring(1, 2));
                    mCode3.setText("");
                    mCode4.setText("");
                    mCode5.setText("");
                    mCode6.setText("");
                    handler.removeMessages(291);
                } else if (typedCode[0].length() == 3) {
                    mCode1.setText(typedCode[0].substring(0, 1));
                    mCode2.setText(typedCode[0].substring(1, 2));
                    mCode3.setText(typedCode[0].substring(2, 3));
                    mCode4.setText("");
                    mCode5.setText("");
                    mCode6.setText("");
                    handler.removeMessages(291);
                } else if (typedCode[0].length() == 4) {
                    mCode1.setText(typedCode[0].substring(0, 1));
                    mCode2.setText(typedCode[0].substring(1, 2));
                    mCode3.setText(typedCode[0].substring(2, 3));
                    mCode4.setText(typedCode[0].substring(3, 4));
                    mCode5.setText("");
                    mCode6.setText("");
                    handler.removeMessages(291);
                } else if (typedCode[0].length() == 5) {
                    mCode1.setText(typedCode[0].substring(0, 1));
                    mCode2.setText(typedCode[0].substring(1, 2));
                    mCode3.setText(typedCode[0].substring(2, 3));
                    mCode4.setText(typedCode[0].substring(3, 4));
                    mCode5.setText(typedCode[0].substring(4, 5));
                    mCode6.setText("");
                    handler.removeMessages(291);
                } else if (typedCode[0].length() == 6) {
                    mCode1.setText(typedCode[0].substring(0, 1));
                    mCode2.setText(typedCode[0].substring(1, 2));
                    mCode3.setText(typedCode[0].substring(2, 3));
                    mCode4.setText(typedCode[0].substring(3, 4));
                    mCode5.setText(typedCode[0].substring(4, 5));
                    mCode6.setText(typedCode[0].substring(5, 6));
                    // Message 291 is the delayed submit handled by MyHandler. Each change that
                    // leaves six characters replaces any pending one.
                    handler.removeMessages(291);
                    handler.sendEmptyMessageDelayed(291, 1000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mIbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending submit is removed before dismissing, so onComplete cannot fire after
                // the user has closed the dialog.
                KeyBoardUtil.closeKeyboard(mEtCode, context);
                handler.removeMessages(291);
                dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });


        // Consumes clicks on the dialog body so they are not passed on
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
    }

    private MyHandler handler;

    /**
     * It is created with no Looper argument inside setupView, so it is tied to the thread that ran
     * onCreate and delivers onComplete there. typedCode is read when the message arrives, not when
     * it was queued.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 291) {
                if (listener != null) {
                    listener.onComplete(typedCode[0], InputPayPwdDialog.this);
                }
            }
        }
    }
}

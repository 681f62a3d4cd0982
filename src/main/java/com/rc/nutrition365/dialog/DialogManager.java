/*
 * Builds and shows custom-layout dialogs from static helpers: bottom sheets with a list of
 * choices, alerts with up to three buttons, toast-like dialogs that close on a timer, progress
 * dialogs, and confirm dialogs that return which button was pressed. Alerts and bottom lists go
 * through createDialog, then a populate step that inflates the layout, wires the click handlers
 * and returns a height, then setDialogSize, then show. The other builders start from
 * createLayoutDialog, which sizes the window from an Activity's display width. Several show
 * methods block their caller in a nested Looper.loop() that ends when a dismiss listener throws a
 * RuntimeException, which they catch.
 */
package com.rc.nutrition365.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rc.nutrition365.R;

import java.util.List;

@SuppressWarnings("deprecation")
public class DialogManager {
    /**
     * Distinct single-bit values (1, 2, 4), so any mix of them can be OR-ed into one int and
     * tested with AND.
     */
    public final static int FLAG_1 = 0x0001;
    public final static int FLAG_2 = 0x0002;
    public final static int FLAG_3 = 0x0004;

    /**
     * Fraction of the display width that createLayoutDialog uses when passed a widthRatio of 0; a
     * 1080 px wide display gives 1036 px after truncation.
     */
    public final static float DEFAULT_WIDTH_RATIO = .96f;

    /**
     * Shows a bottom-anchored list where each string in arr becomes a button. Picking one calls
     * listener.onItemSelected with the string and its index, and the optional bottom button calls
     * onCancel. A null listener is allowed here, since every handler checks it. The dialog is
     * already showing when returned, so the caller can keep it to dismiss later.
     */
    public static Dialog showBottomListDialog(Context context, List<String> arr, String bottomTxt, boolean isCancelable,
            boolean isCanceledOnOutside, final MyItemDialogListener listener) {
        Dialog dialog = createDialog(context, isCancelable, isCanceledOnOutside);
        // The height returned for this content is 0, so setDialogSize never caps it and the window
        // keeps WRAP_CONTENT height.
        int contentHeight = buildBottomListContent(context, dialog, arr, bottomTxt, listener);
        Window win = dialog.getWindow();
        // Gravity and animation are set before show, so the sheet appears at the bottom edge with
        // the mystyle animation.
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.mystyle);
        setDialogSize(context, dialog, contentHeight);
        dialog.show();
        return dialog;
    }

    /**
     * Shared base for the alert and bottom-list dialogs: a plain Dialog with no title bar.
     * requestWindowFeature must run before any content view is set, which is why this comes before
     * the populate steps.
     */
    private static Dialog createDialog(Context context, boolean isCancelable, boolean isCanceledOnOutside) {
        Dialog result = new Dialog(context);
        result.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        result.setCancelable(isCancelable);
        result.setCanceledOnTouchOutside(isCanceledOnOutside);
        return result;
    }

    /**
     * Makes the window background transparent so only the layout's own background shows. It then
     * sets the width to the full display width, and caps the height at 90% of the display height
     * when the measured content is taller. Example: on a 2000 px tall display maxHeight is 1800,
     * so a measured 1900 sets height to 1800 while 1500 leaves WRAP_CONTENT.
     */
    @SuppressWarnings("deprecation")
    private static void setDialogSize(Context context, Dialog dialog, int firstContentHeight) {
        int contentHeight = 0;
        Window win = dialog.getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutParams params = win.getAttributes();

        // Display.getWidth and getHeight are deprecated, hence the suppression on this method and
        // the class.
        int screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        int screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getHeight();

        contentHeight = firstContentHeight;
        int maxHeight = (int) ((float) (screenHeight) * 0.9);
        params.width = (int) (((float) screenWidth) * (1f));
        params.height = LayoutParams.WRAP_CONTENT;
        if (contentHeight > maxHeight) {
            params.height = maxHeight;
        }
    }

    /**
     * Inflates the bottom-list layout into the dialog and wires its handlers. Each item and the
     * bottom button notify the listener first and then dismiss, checking isShowing so an already
     * closed dialog is not dismissed again. Returns 0 rather than a measured height.
     */
    private static int buildBottomListContent(final Context context, final Dialog dialog, final List<String> arr,
            String bottomTxt, final MyItemDialogListener listener) {

        View content = View.inflate(context, R.layout.dialog_ios_alert_bottom, null);
        Button btnBottom = (Button) content.findViewById(R.id.btn_bottom);
        // A null or empty bottomTxt removes the bottom button, so no cancel row is shown; the
        // dialog then closes through an item or, when the flags allow, the back key or an outside
        // touch.
        if (TextUtils.isEmpty(bottomTxt)) {
            btnBottom.setVisibility(View.GONE);
        } else {
            btnBottom.setVisibility(View.VISIBLE);
            btnBottom.setText(bottomTxt);
            btnBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so it sees the dialog still showing.
                    if (null != listener) {
                        listener.onCancel();
                    }
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        ListView lv = (ListView) content.findViewById(R.id.lv);

        // getItem and getItemId return placeholders; taps are handled by each row's own Button,
        // not by a ListView item click listener, and labels are read from arr by position.
        lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return arr.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call and convertView is ignored, so rows are
                // never reused and each row's handler captures its own position.
                Button btnItem = (Button) View.inflate(context, R.layout.item_btn_bottomalert, null);
                btnItem.setText(arr.get(position));
                btnItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onItemSelected(arr.get(position), position);
                        }
                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                return btnItem;
            }
        });
        dialog.setContentView(content);
        return 0;
    }

    /**
     * Same as showAlert except that the content is filled by populateStyledAlert. Both public
     * alert methods pass vert as true, so the vertical layout is used.
     */
    public static Dialog showAlertStyled(Context context, String title, String msg, String btn1, String btn2,
            String btn3, boolean isCancelable, boolean isCanceledOnOutside, final MyDialogListener listener) {
        return createStyledAlertDialog(context, true, title, msg, btn1, btn2, btn3, isCancelable, isCanceledOnOutside,
                listener);
    }

    /**
     * Shows a no-title dialog with the vertical alert layout. It is sized and shown before being
     * returned.
     */
    public static Dialog showAlert(Context context, String title, String msg, String btn1, String btn2, String btn3,
            boolean isCancelable, boolean isCanceledOnOutside, final MyDialogListener listener) {

        return createAlertDialog(context, true, title, msg, btn1, btn2, btn3, isCancelable, isCanceledOnOutside,
                listener);
    }

    /**
     * Inflates the alert layout, fills title and message, and shows only the buttons whose text is
     * non-empty, each with its divider line. Button 1 calls onPositive, button 2 onNegative and
     * button 3 onDismiss, each followed by a dismiss. The listener is called without a null check,
     * so it must be non-null whenever a button is shown. Returns the height from
     * measureContentHeight.
     */
    private static int populateAlert(Context context, final Dialog dialog, boolean vert, String title, String msg,
            String btn1, String btn2, String btn3, final MyDialogListener listener) {
        View content = View.inflate(context,
                vert ? R.layout.dialog_ios_alert_vertical : R.layout.dialog_ios_alert, null);
        TextView tvTitle = (TextView) content.findViewById(R.id.tv_title);
        // TextUtils.isEmpty treats null and empty alike, so a missing title collapses its row with
        // GONE instead of leaving blank space.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        TextView tvMsg = (TextView) content.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
        if (TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(msg);
        }

        TextView tvBtn1 = (TextView) content.findViewById(R.id.btn_1);
        TextView tvBtn2 = (TextView) content.findViewById(R.id.btn_2);
        TextView tvBtn3 = (TextView) content.findViewById(R.id.btn_3);

        // When btn1 is empty, buttons 2 and 3 are set up only inside the btn2 branch. With both
        // btn1 and btn2 empty, button 3 and line_btn3 keep whatever visibility the layout
        // declares.
        if (TextUtils.isEmpty(btn1)) {
            tvBtn1.setVisibility(View.GONE);
            if (TextUtils.isEmpty(btn2)) {
                tvBtn2.setVisibility(View.GONE);
                // The divider is hidden together with its button so no stray separator is left.
                content.findViewById(R.id.line_btn2).setVisibility(View.GONE);
            } else {
                content.findViewById(R.id.line_btn2).setVisibility(View.VISIBLE);
                tvBtn2.setVisibility(View.VISIBLE);
                tvBtn2.setText(btn2);
                tvBtn2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onNegative(dialog);
                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                if (TextUtils.isEmpty(btn3)) {
                    tvBtn3.setVisibility(View.GONE);
                    content.findViewById(R.id.line_btn3).setVisibility(View.GONE);
                } else {
                    content.findViewById(R.id.line_btn3).setVisibility(View.VISIBLE);
                    tvBtn3.setVisibility(View.VISIBLE);
                    tvBtn3.setText(btn3);
                    tvBtn3.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            listener.onDismiss(dialog);
                            if (null != dialog && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        } else {
            tvBtn1.setVisibility(View.VISIBLE);
            tvBtn1.setText(btn1);
            tvBtn1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onPositive(dialog);
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            if (TextUtils.isEmpty(btn2)) {
                tvBtn2.setVisibility(View.GONE);
                content.findViewById(R.id.line_btn2).setVisibility(View.GONE);
            } else {
                content.findViewById(R.id.line_btn2).setVisibility(View.VISIBLE);
                tvBtn2.setVisibility(View.VISIBLE);
                tvBtn2.setText(btn2);
                tvBtn2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onNegative(dialog);
                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                if (TextUtils.isEmpty(btn3)) {
                    tvBtn3.setVisibility(View.GONE);
                    content.findViewById(R.id.line_btn3).setVisibility(View.GONE);
                } else {
                    content.findViewById(R.id.line_btn3).setVisibility(View.VISIBLE);
                    tvBtn3.setVisibility(View.VISIBLE);
                    tvBtn3.setText(btn3);
                    tvBtn3.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            listener.onDismiss(dialog);
                            if (null != dialog && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
            // With btn1 present, button 3 is configured here whatever btn2 holds, so a third
            // button can show while the second is hidden.
            if (TextUtils.isEmpty(btn3)) {
                tvBtn3.setVisibility(View.GONE);
                content.findViewById(R.id.line_btn3).setVisibility(View.GONE);
            } else {
                content.findViewById(R.id.line_btn3).setVisibility(View.VISIBLE);
                tvBtn3.setVisibility(View.VISIBLE);
                tvBtn3.setText(btn3);
                tvBtn3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onDismiss(dialog);
                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }
        dialog.setContentView(content);
        // The returned height feeds setDialogSize's 90% cap.
        return measureContentHeight(content, R.id.tv_msg);
    }

    /**
     * Shared path for showAlert: create, populate, size and show, in that order, because sizing
     * needs the height the populate step measured.
     */
    private static Dialog createAlertDialog(Context context, boolean vert, String title, String msg, String btn1,
            String btn2, String btn3, boolean isCancelable, boolean isCanceledOnOutside,
            final MyDialogListener listener) {
        Dialog dlg = createDialog(context, isCancelable, isCanceledOnOutside);
        int contentHeight = populateAlert(context, dlg, vert, title, msg, btn1, btn2, btn3, listener);
        setDialogSize(context, dlg, contentHeight);
        dlg.show();
        return dlg;
    }

    /**
     * Same sequence as createAlertDialog, but the content is filled by populateStyledAlert.
     */
    private static Dialog createStyledAlertDialog(Context context, boolean vert, String title, String msg, String btn1,
            String btn2, String btn3, boolean isCancelable, boolean isCanceledOnOutside,
            final MyDialogListener listener) {
        Dialog dlg = createDialog(context, isCancelable, isCanceledOnOutside);
        int contentHeight = populateStyledAlert(context, dlg, vert, title, msg, btn1, btn2, btn3, listener);
        setDialogSize(context, dlg, contentHeight);
        dlg.show();
        return dlg;
    }

    /**
     * Same visibility rules and listener wiring as populateAlert; the difference is that buttons 1
     * and 2 get their compound drawables cleared when btn1 is non-empty.
     */
    private static int populateStyledAlert(Context context, final Dialog dialog, boolean vert, String title, String msg,
            String btn1, String btn2, String btn3, final MyDialogListener listener) {
        View content = View.inflate(context,
                vert ? R.layout.dialog_ios_alert_vertical : R.layout.dialog_ios_alert, null);
        TextView tvTitle = (TextView) content.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        TextView tvMsg = (TextView) content.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
        if (TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(msg);
        }

        TextView tvBtn1 = (TextView) content.findViewById(R.id.btn_1);
        TextView tvBtn2 = (TextView) content.findViewById(R.id.btn_2);
        TextView tvBtn3 = (TextView) content.findViewById(R.id.btn_3);

        if (TextUtils.isEmpty(btn1)) {
            tvBtn1.setVisibility(View.GONE);
            if (TextUtils.isEmpty(btn2)) {
                tvBtn2.setVisibility(View.GONE);
                content.findViewById(R.id.line_btn2).setVisibility(View.GONE);
            } else {
                content.findViewById(R.id.line_btn2).setVisibility(View.VISIBLE);
                tvBtn2.setVisibility(View.VISIBLE);
                tvBtn2.setText(btn2);
                tvBtn2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onNegative(dialog);
                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                if (TextUtils.isEmpty(btn3)) {
                    tvBtn3.setVisibility(View.GONE);
                    content.findViewById(R.id.line_btn3).setVisibility(View.GONE);
                } else {
                    content.findViewById(R.id.line_btn3).setVisibility(View.VISIBLE);
                    tvBtn3.setVisibility(View.VISIBLE);
                    tvBtn3.setText(btn3);
                    tvBtn3.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            listener.onDismiss(dialog);
                            if (null != dialog && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        } else {
            tvBtn1.setVisibility(View.VISIBLE);
            tvBtn1.setText(btn1);
            // In this branch btn1 is already known to be non-empty, so this check always passes
            // and the drawables are always cleared.
            if (!"".equals(btn1)) {
                tvBtn1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
            tvBtn1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onPositive(dialog);
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            if (TextUtils.isEmpty(btn2)) {
                tvBtn2.setVisibility(View.GONE);
                content.findViewById(R.id.line_btn2).setVisibility(View.GONE);
            } else {
                content.findViewById(R.id.line_btn2).setVisibility(View.VISIBLE);
                tvBtn2.setVisibility(View.VISIBLE);
                tvBtn2.setText(btn2);
                if (!"".equals(btn2)) {
                    tvBtn2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                tvBtn2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onNegative(dialog);
                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                if (TextUtils.isEmpty(btn3)) {
                    tvBtn3.setVisibility(View.GONE);
                    content.findViewById(R.id.line_btn3).setVisibility(View.GONE);
                } else {
                    content.findViewById(R.id.line_btn3).setVisibility(View.VISIBLE);
                    tvBtn3.setVisibility(View.VISIBLE);
                    tvBtn3.setText(btn3);
                    tvBtn3.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            listener.onDismiss(dialog);
                            if (null != dialog && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
            if (TextUtils.isEmpty(btn3)) {
                tvBtn3.setVisibility(View.GONE);
                content.findViewById(R.id.line_btn3).setVisibility(View.GONE);
            } else {
                content.findViewById(R.id.line_btn3).setVisibility(View.VISIBLE);
                tvBtn3.setVisibility(View.VISIBLE);
                tvBtn3.setText(btn3);
                tvBtn3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onDismiss(dialog);
                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }
        dialog.setContentView(content);
        return measureContentHeight(content, R.id.tv_msg);
    }

    /**
     * Measures the whole content, then measures the message view on its own, and adds the two
     * heights. Example: content measured at 300 px with a 120 px message gives 420. A non-positive
     * id or a missing view adds 0.
     */
    private static int measureContentHeight(View content, int tvMsgId) {
        int contentHeight;
        measureView(content);
        contentHeight = content.getMeasuredHeight();
        int rlcontentHeight = 0;
        if (tvMsgId > 0) {
            View rlcontent = content.findViewById(tvMsgId);
            if (null != rlcontent) {
                measureView(rlcontent);
                rlcontentHeight = rlcontent.getMeasuredHeight();
            }
        }
        contentHeight = contentHeight + rlcontentHeight;
        return contentHeight;
    }

    /**
     * Builds measure specs from the view's layout params. A positive width or height is measured
     * EXACTLY at that size. MATCH_PARENT and WRAP_CONTENT (both negative) and 0 become
     * UNSPECIFIED, so the view reports its natural size. With no params, MATCH_PARENT by
     * WRAP_CONTENT is assumed, which also gives UNSPECIFIED in both directions.
     */
    private static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        int childHeightSpec;
        int lpHeight = p.height;
        int childWidthSpec;
        int lpWidth = p.width;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        if (lpWidth > 0) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(lpWidth, MeasureSpec.EXACTLY);
        } else {
            childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Creates, but does not show, a dialog from a layout resource. A style of 0 becomes
     * R.style.dialog and a widthRatio of 0 becomes DEFAULT_WIDTH_RATIO. Returns null for a null
     * context. Any other context must be an Activity, since its window manager supplies the
     * display width. Outside touches do not cancel unless a caller changes that afterward.
     */
    public static Dialog createLayoutDialog(Context context, int layoutId, int style, float widthRatio) {
        Dialog dlg = null;
        if (null != context) {
            int st = style;
            if (style == 0) {
                st = R.style.dialog;
            }
            dlg = new Dialog(context, st);
            dlg.setContentView(layoutId);
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

            android.view.WindowManager.LayoutParams p = dlg.getWindow().getAttributes(); // 获取对话框当前的参数值

            if (widthRatio == 0) {
                // Example: a 720 px wide display gives 720 * .96 = 691.2, truncated to 691.
                p.width = (int) (d.getWidth() * DEFAULT_WIDTH_RATIO); // 宽度为屏幕宽度*比率

            } else {
                p.width = (int) (d.getWidth() * widthRatio); // 宽度为屏幕宽度*比率

            }

            dlg.getWindow().setAttributes(p); // 设置生效
            dlg.setCanceledOnTouchOutside(false); // 用户不能点击外部来取消
        }
        return dlg;
    }

    /**
     * @Title: showToast
     * @Description: 弹出提示Dialog
     * @param context
     * @param msg
     * @param time 显示时间 单位ms
     */
    public static void showToast(Context context, String msg, int time) {

        // Style 0 and ratio 0 select the default dialog style at 96% width.
        final Dialog dialog = createLayoutDialog(context, R.layout.dialogtoast, 0, 0);
        if (null != dialog) {
            TextView title = (TextView) dialog.findViewById(R.id.tv_title);
            TextView toast = (TextView) dialog.findViewById(R.id.tv_msg);
            // The title is cleared so only the message shows in the shared toast layout.
            title.setText("");
            toast.setText(msg);
            // Scheduling before show works because the Runnable runs later from this thread's
            // message queue, not inline.
            dismissAfter(dialog, time);
            dialog.show();
        }
    }

    /** Dismisses the dialog after time ms, unless it is already gone. */
    private static void dismissAfter(final Dialog dialog, int time) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isShowing check skips dialogs that were already closed some other way.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, time);
    }

    /**
     * @Title: showTitledToast
     * @Description: 弹出提示Dialog
     * @param context
     * @param title
     * @param msg
     * @param time 显示时间 单位ms
     */
    public static void showTitledToast(Context context, String title, String msg, int time) {

        final Dialog dialog = createLayoutDialog(context, R.layout.dialogtoast, 0, 0);
        if (null != dialog) {
            // The throw ends the nested Looper.loop() below, and the catch there swallows it, so
            // this method returns only after the dialog has closed.
            dialog.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    throw new RuntimeException("");
                }
            });
            TextView title1 = (TextView) dialog.findViewById(R.id.tv_title);
            TextView toast = (TextView) dialog.findViewById(R.id.tv_msg);
            title1.setText(title);
            toast.setText(msg);
            // Unlike showToast, an outside touch can close this one early, which also ends the
            // blocking loop.
            dialog.setCanceledOnTouchOutside(true);
            dismissAfter(dialog, time);
            dialog.show();
            // Looper.loop() runs a nested message loop on the calling thread, so the timer,
            // touches and the dismiss callback are still processed while this call waits.
            try {
                Looper.getMainLooper();
                Looper.loop();
            } catch (RuntimeException e2) {
            }
        }
    }

    /**
     * @Title: showLoadingDialog
     * @Description: 显示进度条
     * @param context
     * @param title
     * @param msg
     * @param cancel
     */
    public static void showLoadingDialog(Context context, String title, String msg, String cancel) {
        // Does not block. The caller gets no reference to the dialog, so only tv_close or the back
        // key can close it.
        final Dialog dialog = createLayoutDialog(context, R.layout.dialog_loading, 0, 0);
        if (null != dialog) {
            TextView title1 = (TextView) dialog.findViewById(R.id.tv_title);
            title1.setText(title);
            TextView toast = (TextView) dialog.findViewById(R.id.tv_msg);
            toast.setText(msg);
            TextView tvClose = (TextView) dialog.findViewById(R.id.tv_close);
            tvClose.setText(cancel);
            tvClose.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * @Title: showToastDelayed
     * @Description: 延迟显示Toast
     * @param context
     * @param msg
     * @param delay 延迟时间ms
     * @param time 显示的时间
     */
    public static void showToastDelayed(final Context context, final String msg, int delay, final int time) {
        // The delay counts from this call, and showToast then keeps the dialog for a further time
        // ms. Example: delay 500 and time 2000 show it from about 0.5 s to 2.5 s after the call.
        // The context must still be an Activity that can host a dialog when the Runnable runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogManager.showToast(context, msg, time);
            }
        }, delay);
    }

    /**
     * @Title: showMessageDialog
     * @Description: 一个按钮的Dialog
     * @param context
     * @param title
     * @param msg
     * @param button
     */
    public static void showMessageDialog(Context context, String title, String msg, String button) {
        final Dialog dialog = createLayoutDialog(context, R.layout.dialog_msg_1button, 0, 0);
        if (null != dialog) {
            // Throwing on dismiss ends the nested loop started after show, so this call blocks
            // until the button, the back key or another path closes the dialog.
            dialog.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    throw new RuntimeException("");
                }
            });
            TextView title1 = (TextView) dialog.findViewById(R.id.tv_title);
            // An empty title hides its row; the text is still set afterward, which has no visible
            // effect once hidden.
            if (TextUtils.isEmpty(title)) {
                title1.setVisibility(View.GONE);
            }
            title1.setText(title);
            TextView msg1 = (TextView) dialog.findViewById(R.id.tv_msg);
            msg1.setText(msg);
            Button btn1 = (Button) dialog.findViewById(R.id.btn_1);
            btn1.setText(button);
            btn1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            try {
                Looper.getMainLooper();
                Looper.loop();
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * @Title: showShareDialog
     * @Description: 分享Dialog
     * @param context
     * @param title
     * @param imgId
     */
    public static void showShareDialog(Context context, String title, int imgId) {
        // Uses DialogStyle instead of the default style, at the default 96% width.
        final Dialog dialog = createLayoutDialog(context, R.layout.dialog_share, R.style.DialogStyle, 0);
        if (null != dialog) {
            dialog.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    throw new RuntimeException("");
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            TextView textView = (TextView) dialog.findViewById(R.id.tv_title);
            textView.setText(title);
            ImageView iView = (ImageView) dialog.findViewById(R.id.iv_picture);
            iView.setImageResource(imgId);
            android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            // alpha applies to the whole dialog window, making it 70% opaque; setAttributes passes
            // the change to the window.
            p.alpha = 0.7f;
            dialog.getWindow().setAttributes(p);
            dialog.show();
            // Closes itself after 1000 ms. That fires the throwing dismiss listener and releases
            // the blocking loop below; an outside touch ends it sooner.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 1000);

            try {
                Looper.getMainLooper();
                Looper.loop();
            } catch (RuntimeException e) {
            }

        }
    }

    /**
     * get progress dialog
     *
     * @param context
     * @param msg
     * @return
     */
    public static Dialog createProgressDialog(Context context, String msg) {
        // Half the display width with the dialog_s style. The caller shows it and can change the
        // text later with setProgressMessage.
        Dialog dlg = createLayoutDialog(context, R.layout.dialog_progress, R.style.dialog_s, .5f);
        if (null != dlg) {
            TextView tvProgress = (TextView) dlg.findViewById(R.id.tvprogress);
            tvProgress.setText(msg);
        }
        return dlg;
    }

    /**
     * @Title: showConfirmDialog
     * @Description: 确认Dialog
     * @param context
     * @param title
     * @param msg
     * @param button1
     * @param button2
     * @return 1 -> btn1 4--> btn2
     */
    public static int showConfirmDialog(final Context context, String title, String msg, String button1,
            String button2) {

        // A one-element array lets the click handlers write the result, since they can only
        // capture effectively final locals. It stays 3 when the dialog closes by any path other
        // than the two buttons, such as the back key.
        int[] result = {3};
        final Dialog dialog = createLayoutDialog(context, R.layout.dialog_msg_2button, 0, 0);
        // -1 means no dialog could be made, which happens for a null context.
        if (null == dialog) {
            return -1;
        }
        // The throw ends the nested Looper.loop() below, so the stored result can be returned.
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                throw new RuntimeException("");
            }
        });
        TextView title1 = (TextView) dialog.findViewById(R.id.tv_title);
        title1.setText(title);
        TextView msg1 = (TextView) dialog.findViewById(R.id.tv_msg);
        msg1.setText(msg);
        TextView btn1 = (TextView) dialog.findViewById(R.id.btn_1);
        btn1.setText(button1);
        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                result[0] = 1;
            }
        });

        TextView btn2 = (TextView) dialog.findViewById(R.id.btn_2);
        btn2.setText(button2);

        btn2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                result[0] = 4;
                dialog.dismiss();
            }
        });
        // Show comes only after all handlers are wired. The loop then keeps this thread handling
        // events until dismissal, after which result[0] is returned as 1, 4 or 3.
        dialog.show();
        try {
            Looper.getMainLooper();
            Looper.loop();
        } catch (RuntimeException e2) {
        }
        return result[0];
    }

    /**
     * 点击按钮或空白区域都会返回的 dialog
     *
     * @Title: showOneButtonDialog
     * @Description: 一个按钮的Dialog
     * @param context
     * @param msg
     * @param button
     * @return 1 -> btn1
     */
    @SuppressWarnings("unused")
    public static int showOneButtonDialog(final Context context, String msg, String button) {

        // Stays 3 if the dialog closes without a tap, such as by the back key.
        int[] result = {3};
        final Dialog dialog = createLayoutDialog(context, R.layout.dialog_notitle_1button, 0, 0);
        if (null == dialog) {
            return -1;
        }
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                throw new RuntimeException("");
            }
        });

        TextView msg1 = (TextView) dialog.findViewById(R.id.tv_msg);
        msg1.setText(msg);
        TextView btn1 = (TextView) dialog.findViewById(R.id.btn_1);
        btn1.setText(button);
        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                result[0] = 1;
                dialog.dismiss();
            }
        });
        // Taps on rl_1 count the same as the button, so both return 1.
        dialog.findViewById(R.id.rl_1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                result[0] = 1;
                dialog.dismiss();
            }
        });
        dialog.show();
        try {
            Looper.getMainLooper();
            Looper.loop();
        } catch (RuntimeException e) {
        }
        return result[0];
    }

    /**
     *
     * @Title: showOneButtonDialog
     * @Description: 只有一个按钮的Dialog 点击后只回调listener 不会自动dismiss dialog
     * @param context
     * @param msg
     * @param button
     * @param listener
     * @return
     */
    @SuppressWarnings("unused")
    public static int showOneButtonDialog(final Context context, String msg, String button,
            final DialogInterface.OnClickListener listener) {

        // Neither handler writes result, so this overload returns 3 once the dialog closes, or -1
        // when no dialog was made. Taps call listener with the dialog and 0 but do not dismiss.
        // Because the dialog is not cancelable and outside touches are off, the dialog and its
        // blocking loop end only when something, such as the listener, dismisses it.
        int[] result = {3};
        final Dialog dialog = createLayoutDialog(context, R.layout.dialog_notitle_1button, 0, 0);
        if (null == dialog) {
            return -1;
        }
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                throw new RuntimeException("");
            }
        });

        TextView msg1 = (TextView) dialog.findViewById(R.id.tv_msg);
        msg1.setText(msg);
        TextView btn1 = (TextView) dialog.findViewById(R.id.btn_1);
        btn1.setText(button);
        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick(dialog, 0);
                }
            }
        });
        dialog.findViewById(R.id.rl_1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick(dialog, 0);
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        try {
            Looper.getMainLooper();
            Looper.loop();
        } catch (RuntimeException e) {
        }
        return result[0];
    }

    /**
     * dlg must contain a tvprogress view, as dialogs from createProgressDialog do; otherwise
     * findViewById returns null and setText throws.
     */
    public static void setProgressMessage(Dialog dlg, String msg) {
        TextView tvProgress = (TextView) dlg.findViewById(R.id.tvprogress);
        tvProgress.setText(msg);
    }

    /**
     * get process dialog
     *
     * @param context
     * @return
     */
    public static Dialog createProcessDialog(Context context) {
        // Not cancelable, so the back key cannot close it; the caller must dismiss it.
        Dialog dlg = createLayoutDialog(context, R.layout.process_date, R.style.dialog_progressbar, .5f);
        if (null != dlg) {
            dlg.setCancelable(false);
        }
        return dlg;
    }

    /**
     * Like showToast but with a fixed success layout and no text; an outside touch can also close
     * it early.
     */
    public static void showSuccessToast(Context context, int time) {
        final Dialog dialog = createLayoutDialog(context, R.layout.dialogtoast_success, 0, 0);
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(true);
            dismissAfter(dialog, time);
            dialog.show();
        }
    }

    public static void showSuccessDialog(Context context, int time, String message) {
        final Dialog dialog = createLayoutDialog(context, R.layout.dialog_success, 0, 0);
        if (null != dialog) {
            // text is the only view filled from the arguments.
            TextView textView = dialog.findViewById(R.id.text);
            textView.setText(message);
            dialog.setCanceledOnTouchOutside(true);
            dismissAfter(dialog, time);
            dialog.show();
        }
    }

    /**
     * Returns 1 for the first button area, 4 for the second, 3 for any other close, or -1 when no
     * dialog was made; it blocks in a nested loop until the dialog is dismissed.
     */
    public static int showTwoButtonDialog(Activity context, String msg, String button1, String button2, boolean outside) {
        int[] result = {3};
        final Dialog dialog = createLayoutDialog(context, R.layout.dialog_msg_2button_new, 0, 0);
        if (null == dialog) {
            return -1;
        }
        Display d = context.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

        // Overrides the 96% width set by createLayoutDialog; a 1080 px display gives 864.
        p.width = (int) (d.getWidth() * .8); // 宽度为屏幕宽度*比率

        dialog.getWindow().setAttributes(p); // 设置生效
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                throw new RuntimeException("");
            }
        });

        TextView msg1 = (TextView) dialog.findViewById(R.id.tv_msg);
        TextView text1 = (TextView) dialog.findViewById(R.id.btn_1);
        // Clicks are taken on the ll_btn containers while the labels go to the btn_ text views, so
        // a tap anywhere in a container counts.
        LinearLayout btn1 = (LinearLayout) dialog.findViewById(R.id.ll_btn1);
        LinearLayout btn2 = (LinearLayout) dialog.findViewById(R.id.ll_btn2);
        msg1.setText(msg);
        text1.setText(button1);
        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                result[0] = 1;
                dialog.dismiss();
            }
        });
        TextView text2 = (TextView) dialog.findViewById(R.id.btn_2);
        text2.setText(button2);
        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                result[0] = 4;
                dialog.dismiss();
            }
        });
        // outside decides whether an outside touch may close the dialog, which then returns 3.
        dialog.setCanceledOnTouchOutside(outside);
        dialog.show();
        try {
            Looper.getMainLooper();
            Looper.loop();
        } catch (RuntimeException e2) {
        }
        return result[0];
    }

    /**
     * Outside touches are ignored by default here.
     */
    public static int showTwoButtonDialog(Activity context, String msg, String button1, String button2) {
        return showTwoButtonDialog(context, msg, button1, button2, false);
    }
}

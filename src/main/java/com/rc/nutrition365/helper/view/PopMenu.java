/*
 * Lays a full-screen menu over an Activity's content view: a near-opaque background, rows of
 * icon-and-title items near the bottom, and a drawn close button. Builder collects the activity,
 * items, column count and listener. The view tree is built on the first show() and kept for later
 * ones. show() and hide() fade it in and out, and the showing flag guards repeat calls and decides
 * whether the view is detached when a fade-out ends. An item click hides the menu first, then
 * reports the item's index.
 */
package com.rc.nutrition365.helper.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 盖在 Activity 上的弹出菜单: 半透明背景上, 底部按列排开各菜单项(图标 + 标题), 最下面是关闭按钮。
 * 点菜单项先收起菜单再通知监听器; 点背景或关闭按钮只收起菜单。用 {@link Builder} 创建。
 */
public class PopMenu {

    private static final int ANIMATION_DURATION_MS = 200;

    private final Activity activity;
    /**
     * This is the builder's own list, not a copy, so items added to the builder after build()
     * still appear if they are added before the first show().
     */
    private final List<PopMenuItem> menuItems;
    private final int columnCount;
    private final PopMenuItemListener listener;
    /**
     * Built once on the first show() and reused; hide() only detaches it and never discards it.
     */
    private FrameLayout rootView;
    private boolean showing;

    private PopMenu(Builder builder) {
        activity = builder.activity;
        menuItems = builder.menuItems;
        columnCount = builder.columnCount;
        listener = builder.listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        if (rootView == null) {
            rootView = buildView();
        }
        // After a completed hide() the view is detached and is added again. During a fade-out it
        // is still attached, and the alpha reset below restarts the fade-in from 0.
        if (rootView.getParent() == null) {
            // Attaches at full size to the activity's content frame, so the builder must have been
            // given an activity before show().
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        rootView.setAlpha(0f);
        rootView.animate().alpha(1f).setDuration(ANIMATION_DURATION_MS).start();
    }

    public void hide() {
        if (!showing) {
            return;
        }
        showing = false;
        final View view = rootView;
        // A second hide() during this fade-out does nothing, because showing is already false.
        view.animate().alpha(0f).setDuration(ANIMATION_DURATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                // A show() during the fade-out put it back already.
                if (!showing && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }).start();
    }

    private FrameLayout buildView() {
        Context context = activity;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.parseColor("#f2ffffff"));
        // Clickable so that touches on the background are consumed here and reach nothing under
        // the menu; a tap outside the items closes it.
        root.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(0, 0, 0, dp(20));
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(panel, panelParams);

        // Items fill rows of columnCount cells, e.g. 4 items with 3 columns give rows of 3 and 1.
        LinearLayout row = null;
        for (int i = 0; i < menuItems.size(); i++) {
            // Index 0 always opens a row, so row is set before the first addView.
            if (i % columnCount == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(0, dp(12), 0, dp(12));
                panel.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.addView(buildItemView(context, menuItems.get(i), i),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Keeps the last row's cells as wide as the others.
        int emptyCells = (columnCount - menuItems.size() % columnCount) % columnCount;
        // E.g. 4 items and 3 columns give (3 - 1) % 3 = 2 fillers, and 6 items give (3 - 0) % 3 =
        // 0. An empty menu also gives 0, so row is never used while it is null.
        for (int i = 0; i < emptyCells; i++) {
            // Height 1 and weight 1 make a filler take a cell's width while adding no visible
            // height.
            row.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        }

        CloseButton close = new CloseButton(context);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(dp(40), dp(40));
        closeParams.gravity = Gravity.CENTER_HORIZONTAL;
        closeParams.topMargin = dp(16);
        panel.addView(close, closeParams);
        return root;
    }

    private View buildItemView(Context context, PopMenuItem item, final int index) {
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView icon = new ImageView(context);
        icon.setImageDrawable(item.getDrawable());
        itemView.addView(icon, new LinearLayout.LayoutParams(dp(50), dp(50)));

        TextView title = new TextView(context);
        title.setText(item.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(8);
        itemView.addView(title, titleParams);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding first means the listener runs with isShowing() already false and may call
                // show() again.
                hide();
                if (listener != null) {
                    listener.onMenuItemClick(PopMenu.this, index);
                }
            }
        });
        return itemView;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    /**
     * A grey "×" drawn in code.
     */
    private static class CloseButton extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CloseButton(Context context) {
            super(context);
            paint.setColor(Color.parseColor("#999999"));
            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    context.getResources().getDisplayMetrics()));
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The inset is a quarter of the width on each side, so on the 40 dp button the cross
            // runs from 10 dp to 30 dp both ways.
            float inset = getWidth() / 4f;
            canvas.drawLine(inset, inset, getWidth() - inset, getHeight() - inset, paint);
            canvas.drawLine(getWidth() - inset, inset, inset, getHeight() - inset, paint);
        }
    }

    public static class Builder {
        private Activity activity;
        private final List<PopMenuItem> menuItems = new ArrayList<PopMenuItem>();
        private int columnCount = 4;
        private PopMenuItemListener listener;

        public Builder attachToActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder columnCount(int columnCount) {
            this.columnCount = columnCount;
            return this;
        }

        public Builder addMenuItem(PopMenuItem menuItem) {
            menuItems.add(menuItem);
            return this;
        }

        public Builder setOnItemClickListener(PopMenuItemListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Takes the builder's fields as they are; nothing is checked or built until show().
         */
        public PopMenu build() {
            return new PopMenu(this);
        }
    }
}

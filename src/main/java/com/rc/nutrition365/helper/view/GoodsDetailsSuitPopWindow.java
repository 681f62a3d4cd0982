/*
 * Shows a bottom popup for a goods item with two parts: a horizontal list of suits under a header
 * that gives the largest saving and the suit count, and a list of the item's promotion texts. The
 * constructor fills both parts from the given suits and goodDetail. updateSuits later refills the
 * same suit list, notifies the adapter and recomputes the header through showSuitSummary. toggle
 * runs a spring slide-in on the promotion panel before showing the window at the bottom, and
 * tapping the suit row opens the suit details screen.
 */
package com.rc.nutrition365.helper.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.adapter.GoodDetailSuitAdapter;
import com.rc.nutrition365.goods.bean.GoodDeatilsBean;
import com.rc.nutrition365.goods.bean.GoodSuitBean;
import com.rc.nutrition365.goods.ui.GoodsSuitDetailsActivity;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ScreenUtil;
import com.rc.nutrition365.helper.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailsSuitPopWindow extends PopupWindow {

    private final View contentView;
    private Activity activity;
    private LinearLayout promotionContainer;
    /**
     * The same list object the adapter receives in setupRecyclerView; updateSuits refills it in
     * place rather than replacing it.
     */
    private List<GoodSuitBean.DataBean> suits;
    private RecyclerView suitList;
    /**
     * The largest offer price found by the last showSuitSummary pass; it is 0 when the list is
     * empty, and negative prices never replace it.
     */
    private double maxSaving = 0;
    private GoodDetailSuitAdapter adapter;
    private List<View> animatedViews = new ArrayList<>();
    private GoodDeatilsBean.DataBean goodDetail;

    /**
     * suits and goodDetail.getPromotions() must not be null here, because showSuitSummary and the
     * promotion loop iterate them without a check.
     */
    public GoodsDetailsSuitPopWindow(final Activity activity, ArrayList<GoodSuitBean.DataBean> suits, GoodDeatilsBean.DataBean goodDetail) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.layout_goods_detail_promotion, null);
        this.activity = activity;
        this.suits = suits;
        this.goodDetail = goodDetail;
        //设置弹出窗体的View
        this.setContentView(contentView);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        promotionContainer = (LinearLayout) contentView.findViewById(R.id.tv_pro_msg);
        // The outer root dismisses the popup on tap, acting as the dimmed area around the panel.
        contentView.findViewById(R.id.root_goods_details_suit).setOnClickListener(new View.OnClickListener() {
                                                                                      @Override
                                                                                      public void onClick(View v) {
                                                                                          dismiss();
                                                                                      }
                                                                                  }
        );
        // This empty listener makes the panel consume its own taps, so taps inside the panel do
        // not fall through to the root and dismiss the popup.
        contentView.findViewById(R.id.ll_root_promotion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        contentView.findViewById(R.id.rl_goods_suit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list given to the constructor; because updateSuits refills that same
                // object, the details screen sees later updates.
                activity.startActivity(GoodsSuitDetailsActivity.createIntent(suits));
                dismiss();
            }
        });
        suitList = (RecyclerView) contentView.findViewById(R.id.rv_goods_suit);
        // setupRecyclerView runs first so the adapter exists before any updateSuits call;
        // showSuitSummary then sets the header and the visibility of the suit views.
        setupRecyclerView();
        showSuitSummary();


        // Clears the container, then adds one TextView per promotion, each showing the title and
        // the description separated by two spaces.
        promotionContainer.removeAllViews();
        for (GoodDeatilsBean.DataBean.PromotionsBean promotionsBean : goodDetail.getPromotions()) {
            TextView textView = new TextView(this.activity);
            textView.setText(promotionsBean.getTitle() + "  " + promotionsBean.getDescription());
            colorHeader(textView);
            Resources resources = this.activity.getResources();
            Drawable drawable = resources.getDrawable(R.drawable.message_drop);
            // The relative variant places the icon at the start edge, which becomes the right side
            // in right-to-left layouts.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            promotionContainer.addView(textView);
        }


        LinearLayout llRootPromotion = (LinearLayout) contentView.findViewById(R.id.ll_root_promotion);
        animatedViews.clear();
        // Only the promotion panel slides in; the outer dimmed root stays in place.
        animatedViews.add(llRootPromotion);
    }

    public void updateSuits(List<GoodSuitBean.DataBean> forSuits) {
        if (suits == null) {
            suits = new ArrayList<>();
        }
        // Copied first: the caller may pass the very list this popup holds, which clear() would
        // empty.
        List<GoodSuitBean.DataBean> newSuits = new ArrayList<>(forSuits);
        suits.clear();
        suits.addAll(newSuits);
        // The adapter is notified only after the list is refilled, so it rebinds against the new
        // entries; the header is then recomputed to match.
        adapter.notifyDataSetChanged();
        showSuitSummary();
    }

    /**
     * Shows the largest saving and the suit count, and hides the suit views when there are none.
     */
    private void showSuitSummary() {
        TextView tvGoodsSuitPrice = (TextView) contentView.findViewById(R.id.tv_goods_suit_price);
        maxSaving = 0;
        for (GoodSuitBean.DataBean databean : suits) {
            // Each offer price is parsed as a double, so a non-numeric string throws
            // NumberFormatException out of this method and therefore out of the constructor or
            // updateSuits.
            double cSaving = Double.parseDouble(databean.getOfferPrice());
            if (cSaving > maxSaving) {
                maxSaving = cSaving;
            }
        }
        // Example: offers "12.5" and "30" give maxSaving 30, and the text becomes "最高省" +
        // DataUtils.formatPrice(30) + "元".
        tvGoodsSuitPrice.setText("最高省" + DataUtils.formatPrice(maxSaving) + "元");
        highlightSaving(tvGoodsSuitPrice);
        TextView tvSuitNumber = (TextView) contentView.findViewById(R.id.tv_suit_number);
        // With no suits, the list, the suit row and the divider line become INVISIBLE, which keeps
        // their space in the layout rather than collapsing it as GONE would.
        int visibility = suits.size() == 0 ? View.INVISIBLE : View.VISIBLE;
        suitList.setVisibility(visibility);
        contentView.findViewById(R.id.rl_goods_suit).setVisibility(visibility);
        contentView.findViewById(R.id.line).setVisibility(visibility);
        // The count text is written only when there are suits, so emptying the list leaves the
        // previous count text in the hidden view.
        if (suits.size() != 0) {
            tvSuitNumber.setText("共" + suits.size() + "款");
        }
    }

    /**
     * Colors the text before the first space dark grey; for "Sale  10% off" the first space is at
     * index 4, so "Sale" is colored. With no space, start becomes 0 and the span covers nothing.
     */
    public void colorHeader(TextView textView) {
        SpannableString spanText = new SpannableString(textView.getText().toString());
        int start = textView.getText().toString().indexOf(" ");
        if (start == -1) {
            start = 0;
        }
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spanText);
    }

    /**
     * Colors everything after the first "省"; in "最高省30元" that character is at index 2, so the span
     * runs from index 3 to the end and covers "30元".
     */
    public void highlightSaving(TextView textView) {
        String saving = textView.getText().toString();
        int start = saving.indexOf("省");
        if (start == -1) {
            start = 0;
        }
        SpannableString spanText = new SpannableString(saving);
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#f86161")), start + 1, saving.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spanText);
    }

    private void setupRecyclerView() {
        // The list scrolls horizontally, with the dp_30 dimension as spacing between items and
        // overscroll effects turned off.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        suitList.setLayoutManager(linearLayoutManager);
        int spacing = this.activity.getResources().getDimensionPixelSize(R.dimen.dp_30);
        suitList.addItemDecoration(new SpaceItemDecoration(spacing));
        suitList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        adapter = new GoodDetailSuitAdapter(activity, suits);
        suitList.setAdapter(adapter);
    }

    public void toggle(View v) {
        if (!isShowing()) {
            startEntranceAnimation();
            showAtLocation(v, Gravity.BOTTOM, 0, 25);
        } else {
            dismiss();
        }
    }

    public void startEntranceAnimation() {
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

        List<Spring> springs = springChain.getAllSprings();
        for (int i = 0; i < springs.size(); i++) {
            Spring spring = springs.get(i);
            spring.setCurrentValue(ScreenUtil.getScreenHeight(ViewUtil.getContext()));
        }

        try {
            springChain.setControlSpringIndex(0).getControlSpring().setEndValue(0);//toY
        } catch (Exception e) {
        }
    }
}

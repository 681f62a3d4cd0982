/*
 * Builds one card view for each HandPickShare when the ViewPager asks for that position, removes
 * it when the pager drops it, and uses the card view itself as the page key. getBaseElevation is
 * also called by ShadowTransformer, so both classes share one scale for elevation.
 */
package com.rc.nutrition365.home.viewpager;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.home.bean.ChosenBean;

import java.util.ArrayList;

/**
 * One card per handpicked video: cover picture with a play mark and the title. Tapping a card
 * opens the video's detail page.
 */
public class CardPagerAdapter extends PagerAdapter {

    /** Elevation of a card in dp; ShadowTransformer lowers it for the cards beside the current. */
    private static final float BASE_ELEVATION_DP = 8;

    /**
     * The adapter keeps the caller's list; any change to the list must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ChosenBean.HandPickShare> shares;

    public CardPagerAdapter(ArrayList<ChosenBean.HandPickShare> shares) {
        this.shares = shares;
    }

    /** Card elevation in px. */
    public float getBaseElevation(View card) {
        // 8dp at density 2.0 gives 16px.
        return BASE_ELEVATION_DP * card.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
        // A null list shows no pages.
        return shares != null ? shares.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity is the test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The false argument keeps inflate from attaching the card, so it is added only once,
        // below.
        View card = LayoutInflater.from(container.getContext()).inflate(R.layout.item_card_pager, container, false);
        final ChosenBean.HandPickShare share = shares.get(position);
        ((TextView) card.findViewById(R.id.tv_card_title)).setText(share.sharetitle);
        ImageView cover = (ImageView) card.findViewById(R.id.iv_card_cover);
        Glide.with(container.getContext())
                .load(share.imageurl)
                .centerCrop()
                .placeholder(R.mipmap.load_video)
                .into(cover);
        // Sets the full elevation, which the transformer then lowers for cards away from the
        // middle.
        ViewCompat.setElevation(card, getBaseElevation(card));
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ShareInfoActivity.class);
                // The detail page reads the id under the key "shareId".
                intent.putExtra("shareId", share.shareid);
                v.getContext().startActivity(intent);
            }
        });
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only views that instantiateItem returned come back here, so the cast holds.
        container.removeView((View) object);
    }
}

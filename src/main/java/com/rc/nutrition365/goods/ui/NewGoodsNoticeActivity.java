/*
 * Two-tab screen. The tvNew and tvNotice headers drive a ViewPager holding two SupermarketFragment
 * pages, built with "101" and "102". Header clicks and page swipes both go through selectNewTab or
 * selectNoticeTab. These restyle the headers and move the pager only when it is not already on the
 * wanted page, so the two paths settle instead of looping. onCreate sets the layout and injects
 * views before anything touches them. It then styles the first tab, adds listeners, and only last
 * builds the fragment list that MyAdapter reads.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.goods.fragment.SupermarketFragment;
import com.rc.nutrition365.helper.utils.ViewUtil;

import java.util.ArrayList;

public class NewGoodsNoticeActivity extends BaseActivity {
    @InjectView(R.id.tv_new)
    TextView tvNew;
    @InjectView(R.id.tv_notice)
    TextView tvNotice;
    @InjectView(R.id.viewpager)
    ViewPager viewpager;
    @InjectView(R.id.iv_back_item)
    ImageView ivBackItem;

    /**
     * Page order: index 0 is the "101" page and index 1 the "102" page. MyAdapter reads this list,
     * so it must be filled before the pager gets its adapter.
     */
    private ArrayList<AbstractAppFragment> fragments;

    public static Intent createIntent() {
        return new Intent(ViewUtil.getContext(), NewGoodsNoticeActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_goods_notice);
        ButterKnife.inject(this);
        // Runs before the pager has an adapter. The current item is still 0, so only the header
        // styling takes effect.
        selectNewTab();

        initListeners();
        initFragments();

    }
    /**
     * Maps pager positions straight to indexes in fragments, so the page count is the list size,
     * 2.
     */
    class MyAdapter extends FragmentPagerAdapter{

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(SupermarketFragment.newInstance("101"));
        fragments.add(SupermarketFragment.newInstance("102"));

        viewpager.setAdapter(new MyAdapter(getSupportFragmentManager()));
    }

    private void initListeners() {
        ivBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewGoodsNoticeActivity.this.finish();
            }
        });

        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectNewTab();
            }
        });

        tvNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectNoticeTab();
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 selects the new tab; any other position selects the notice tab.
                if(position == 0){
                    selectNewTab();
                }else {
                    selectNoticeTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void selectNewTab() {
        tvNew.setBackgroundResource(R.drawable.bg_new);
        tvNew.setTextColor(Color.WHITE);
        tvNotice.setBackgroundColor(Color.TRANSPARENT);
        tvNotice.setTextColor(getResources().getColor(R.color.bg_tab_unselect));
        // A click on tvNew while on page 1 moves the pager to 0. That fires onPageSelected(0),
        // which calls this method again; the check then sees page 0 and stops.
        if(viewpager.getCurrentItem() != 0){
            viewpager.setCurrentItem(0);
        }
    }

    private void selectNoticeTab() {
        tvNotice.setBackgroundResource(R.drawable.bg_notice);
        tvNotice.setTextColor(Color.WHITE);
        tvNew.setBackgroundColor(Color.TRANSPARENT);
        tvNew.setTextColor(getResources().getColor(R.color.bg_tab_unselect));
        // Same guard for page 1. When a swipe has already reached page 1, only the headers change.
        if(viewpager.getCurrentItem() != 1){
            viewpager.setCurrentItem(1);
        }
    }
}

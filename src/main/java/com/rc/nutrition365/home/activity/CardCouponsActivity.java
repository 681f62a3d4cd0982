/*
 * Shows the user's coupons as tabbed pages: a SlidingTabLayout drives a ViewPager whose adapter
 * builds one CardCouponsFragment per tab. The tab count and titles come from the
 * card_coupons_tab_title string array. onCreate sets the layout and then runs initViews, initData
 * and bindListeners in that order.
 */
package com.rc.nutrition365.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.home.fragment.CardCouponsFragment;
import com.rc.nutrition365.home.view.SlidingTabLayout;

public class CardCouponsActivity extends BaseActivity {


    ImageView backImage;
    TextView titleText;
    SlidingTabLayout tabLayout;
    ViewPager viewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_coupons);
        initViews();
        initData();
        bindListeners();
    }


    protected void initViews() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout_user_info_activity);
        viewPager = (ViewPager) findViewById(R.id.vp_card_coupons);
        backImage = (ImageView) findViewById(R.id.iv_back_item);
        titleText = (TextView) findViewById(R.id.tv_title_item);
        titleText.setText("卡券");
        // The adapter must be set before setViewPager, so the tab strip can read the page count
        // and titles from it.
        viewPager.setAdapter(new CardCouponsAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);
        tabLayout.setTabSpaceEqual(true);
        // Splits the current display width evenly across the tabs.
        tabLayout.setEqualTabWidth(true, getWindowManager().getDefaultDisplay().getWidth());
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        viewPager.setOffscreenPageLimit(3);


    }

    protected void initData() {

    }

    protected void bindListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class CardCouponsAdapter extends FragmentStatePagerAdapter {

        /**
         * Read once when the adapter is built; both getCount and getPageTitle use this array.
         */
        private String[] tabTitles = getResources().getStringArray(R.array.card_coupons_tab_title);

        public CardCouponsAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Maps position 0 to 1, position 1 to 2 and every other position to 3, so any extra
            // title in the array would also get 3.
            if (position == 0) {
                return CardCouponsFragment.newInstance(1);
            } else if (position == 1) {
                return CardCouponsFragment.newInstance(2);
            } else {
                return CardCouponsFragment.newInstance(3);
            }
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

}

/*
 * Hosts the withdrawal pages in a ViewPager. The page count and titles come from the
 * withdrawal_tab_title string array, and FragmentFactory builds each page's fragment from its
 * position. initViews binds the views, hides the title bar, links the tab strip to the pager and
 * then hides the strip as well, so pages change only by swiping. Tapping the back icon finishes
 * the host activity. loadData is empty, because the pages load their own content.
 */
package com.rc.nutrition365.goods.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.home.fragment.FragmentFactory;
import com.rc.nutrition365.home.view.SlidingTabLayout;

public class WithdrawalFragment extends BaseFragment {
    @InjectView(R.id.iv_back_item)
    ImageView ivBackItem;
    @InjectView(R.id.view)
    View view;
    @InjectView(R.id.tv_title_item)
    TextView tvTitleItem;
    @InjectView(R.id.tv_extra_item)
    TextView tvExtraItem;
    @InjectView(R.id.rl_title_root)
    RelativeLayout rlTitleRoot;
    @InjectView(R.id.tablayout_user_info_activity)
    SlidingTabLayout mSlidingTabs;
    @InjectView(R.id.vp_card_coupons)
    ViewPager vpCardCoupons;


    /**
     * The titles array is read when the adapter is constructed, so the fragment must already have
     * resources, as it does in initViews. getCount returns the array length, which keeps every
     * position passed to getPageTitle and getItem inside the array.
     */
    private class CardCouponsAdapter extends FragmentStatePagerAdapter {
        private String[] titles= getResources().getStringArray(R.array.withdrawal_tab_title);
        public CardCouponsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Called when the pager needs a fragment for a position. The state adapter may destroy
            // pages that are off screen and request them again later.
            return FragmentFactory.getWithdrawalFragment(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_coupons;
    }

    @Override
    protected void initViews() {
        ButterKnife.inject(this, getView());
        rlTitleRoot.setVisibility(View.GONE);
        // Pages are managed by this fragment's child fragment manager.
        vpCardCoupons.setAdapter(new CardCouponsAdapter(getChildFragmentManager()));
        mSlidingTabs.setViewPager(vpCardCoupons);
        mSlidingTabs.setTabSpaceEqual(true);
        mSlidingTabs.setVisibility(View.GONE);
        // Tab widths are split equally from the full display width in pixels.
        mSlidingTabs.setEqualTabWidth(true,getActivity().getWindowManager().getDefaultDisplay().getWidth());
    }

    @Override
    protected void loadData() {

    }

    public static WithdrawalFragment newInstance(){
        return new WithdrawalFragment();
    }

    @Override
    protected void setListeners() {
        ivBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets all seven bound views back to null once the view is gone.
        ButterKnife.reset(this);
    }
}

/*
 * Hosts a tabbed pager of address screens, with the tabs in a custom action bar view, and starts
 * on the page the caller gives. onCreate reads that start position, builds the action bar, binds
 * the pager, gives it a BasePagerAdapter and links the tab indicator to it. A save text in the
 * action bar is hidden on page 0 and shown on every other page, both at start and after each page
 * change. Tapping it posts an LMEvent on the default EventBus.
 */
package com.rc.nutrition365.goods.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppActivity;
import com.rc.nutrition365.goods.utils.FragmentSelectorAddressFactory;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.TabPageIndicator;

import org.greenrobot.eventbus.EventBus;

public class SelectorAddressActivity extends AbstractAppActivity {
    @InjectView(R.id.viewPager)
    ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    public TextView saveButton;
    private static final String EXTRA_POSITION="position";

    /**
     * Stores the start page under the key that onCreate reads.
     */
    public static Intent createIntent(int position){
        Intent intent=new Intent(ViewUtil.getContext(), SelectorAddressActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt(EXTRA_POSITION,position);
        intent.putExtras(bundle);
        return intent;
    }
    private int position;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selector_address);
        // Requires extras on the intent, as createIntent supplies them; a missing position
        // defaults to 0. It must be read before setupActionBar, which sets the save text's
        // visibility from it.
        position=getIntent().getExtras().getInt(EXTRA_POSITION,0);
        // Creates tabIndicator and saveButton, so it has to run before setViewPager and
        // setupIndicator use them.
        setupActionBar();
        ButterKnife.inject(this);

        BasePagerAdapter adapter= new BasePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        tabIndicator.setViewPager(viewPager);
        setupIndicator();
    }

    private void setupIndicator() {
        tabIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_EXPAND_NOSAME);
        tabIndicator.setDividerColor(Color.parseColor("#00000000"));
        tabIndicator.setDividerPadding(ViewUtil.dp2px(10));
        tabIndicator.setIndicatorColor(Color.parseColor("#f86161"));
        tabIndicator.setTextColorSelected(Color.parseColor("#f86161"));
        tabIndicator.setTextColor(Color.parseColor("#797979"));
        tabIndicator.setTextSize((int) ViewUtil.spToPx(16.0f));
        // The page listener is registered on the indicator, not directly on the pager.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the save text in step with the page: hidden on the first tab and visible
                // on the rest, the same rule setupActionBar applies to the start page.
                if(position==0){
                    saveButton.setVisibility(View.GONE);
                } else {
                    saveButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void setupActionBar() {
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setHomeButtonEnabled(false);
        ActionBar actionBar =getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.item_title_tab);
        actionBar.setDisplayShowHomeEnabled(false);
        // The title view of the custom layout is cast to TabPageIndicator and serves as the tab
        // strip.
        tabIndicator=(TabPageIndicator)actionBar.getCustomView().findViewById(R.id.tv_title_item);
        saveButton=(TextView)actionBar.getCustomView().findViewById(R.id.tv_extra_item);
        saveButton.setText("保存");
        if(position==0){
            saveButton.setVisibility(View.GONE);
        }else{
            saveButton.setVisibility(View.VISIBLE);
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saving only posts LMEvent code 10000468 with an empty string. Whatever
                // subscribes to that event on the default EventBus does the work.
                EventBus.getDefault().post(new LMEvent(10000468,""));
            }
        });
        ImageView  itemBack=(ImageView)actionBar.getCustomView().findViewById(R.id.iv_back_item);
        itemBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the home item; every other item goes to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner class so it can read the activity's resources. The page count and titles both come
     * from the selector_address_titles array, so the factory must build a fragment for every index
     * from 0 to the array length minus one.
     */
    class BasePagerAdapter extends FragmentPagerAdapter {
        String[] titles;
        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
            titles=getResources().getStringArray(R.array.selector_address_titles);
        }


        @Override
        public Fragment getItem(int position) {
            return FragmentSelectorAddressFactory.createForType(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}

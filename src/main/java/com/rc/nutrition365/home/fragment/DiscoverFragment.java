/*
 * Runs the home discover screen: a tab strip over a pager whose tabs come from a string array,
 * plus scan, search, add and message-badge views. Paging and tab clicks stay locked until the user
 * is logged in, checked on each resume, or until an unlock event arrives over EventBus. Scan,
 * search, add and a reselected tab are each routed through ExamineLoginSkipUtils with their own
 * code. A scan result returned to onActivityResult is opened as a web page, bound as an invite
 * code or searched as a goods number. The badge follows a shared-preferences flag that events set
 * and clear.
 */
package com.rc.nutrition365.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.ThirdlyWebViewActivity;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.utils.ExamineLoginSkipUtils;
import com.rc.nutrition365.home.activity.SearchResultNewActivity;
import com.rc.nutrition365.home.recyle.OnTabSelectListener;
import com.rc.nutrition365.home.view.NoScrollViewPager;
import com.rc.nutrition365.home.view.SlidingTabLayout;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.lib.utils.StringUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class DiscoverFragment extends Fragment {
    private static final String TAG = "DiscoverFragment";
    private SlidingTabLayout slidingTabs;
    private NoScrollViewPager viewPager;
    private PagerAdapter pagerAdapter;

    @InjectView(R.id.rl_scan)
    RelativeLayout rlScan;
    @InjectView(R.id.tv_search)
    TextView tvSearch;
    @InjectView(R.id.rl_search)
    RelativeLayout rlSearch;
    @InjectView(R.id.iv_add)
    ImageView ivAdd;
    @InjectView(R.id.iv_message_main_activity)
    ImageView ivMessageMainActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after onActivityCreated, so it overrides the lock set there: a logged-in user can swipe
     * and tap tabs, and anyone else stays on the current page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isLoggedIn()) {
            viewPager.setNoScroll(false);
            slidingTabs.setTabEnabled(true);
        } else {
            viewPager.setNoScroll(true);
            slidingTabs.setTabEnabled(false);
        }
    }

    /**
     * Kept so initViews can look up the tab strip and pager, which are not injected fields.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discover, container, false);
        // initViews reads rootView, so the inflate above must come first.
        initViews();
        // Fills the five @InjectView fields, which stay null until this call; setClickListeners in
        // onActivityCreated relies on them.
        ButterKnife.inject(this, rootView);
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager keeps the page fragments inside this fragment rather than in
        // the activity.
        pagerAdapter = new MainAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        slidingTabs.setViewPager(viewPager);
        // Locked by default; onResume or event 1000042 may unlock it.
        viewPager.setNoScroll(true);
        setClickListeners();
        updateMessageBadge();
    }

    private void setClickListeners() {
        //点击扫描
        rlScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ExamineLoginSkipUtils checks login before going to the destination picked by the
                // third argument; scan passes 11 with no extra.
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 11);
            }
        });
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 50);
            }
        });
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 13);
            }
        });

        // Only reselection acts; plain selection and unselection are left to the pager.
        slidingTabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
                //判断是否登录，来跳转页面,跳转页面的名字
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), position, 24);
            }
        });
    }

    /**
     * The field is null before inject and after reset, so the check skips the badge then. The flag
     * defaults to false, which hides the badge when nothing was stored.
     */
    private void updateMessageBadge() {
        if (ivMessageMainActivity != null) {
            if (((boolean) SharedPreferencesUtil.get(getActivity(), "newmsg", false))) {
                ivMessageMainActivity.setVisibility(View.VISIBLE);
            } else {
                ivMessageMainActivity.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK counts; cancelled or other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                // 处理扫描到的内容
                String result = data.getStringExtra("result");
                LogUtils.info(TAG, result);
                if (!TextUtils.isEmpty(result)) {
                    // The prefix test also admits https. A host equal to the vendor domain or
                    // ending in one of its subdomains opens in WebViewActivity, and any other host
                    // opens in ThirdlyWebViewActivity. The host is lower-cased first, so a
                    // mixed-case link still matches.
                    if (result.startsWith("http")) {
                        try {
                            URL url = new URL(result);
                            String host = url.getHost().toLowerCase(Locale.ROOT);
                            if (host.equals("vendorsite.example") || host.endsWith(".vendorsite.example")) {
                                Logger.d(result);
                                startActivity(WebViewActivity.createIntent(result, null, null));
                            } else {
                                startActivity(ThirdlyWebViewActivity.getStartIntent(result, null, null));
                            }
                        } catch (MalformedURLException e) {
                            // A malformed link is only logged, and nothing opens.
                            e.printStackTrace();
                        }
                    } else if (StringUtils.isNumeric(result)) {
                        String userId = DataManager.getInstance().getAccountInfo().getRecommendUserId();
                        // A six-digit code binds only while the account has no recommend user id.
                        // For example, 123456 binds for an unbound account, but once bound, or for
                        // 12345 or 1234567, the number is searched as goods instead.
                        if (result.length() == 6 && TextUtils.isEmpty(userId)) {
                            //绑定
                            bindCode(result);
                        } else {
                            //跳转搜索界面
                            startActivity(SearchResultNewActivity.newIntent("type_goods", result));
                        }
                    }
                }
            }
        }
    }


    private void initViews() {
        slidingTabs = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.view_pager);
    }

    /**
     * Event 1000024 sets the new-message flag and 1000039 clears it. Both refresh the badge. Event
     * 1000042 unlocks paging and turns to the tab position it carries, if any.
     */
    @Subscribe
    public void handleEvent(LMEvent event) {
        switch (event.getEventType()) {
            case 1000024:
                SharedPreferencesUtil.put(getActivity(), "newmsg", true);
                updateMessageBadge();
                break;
            case 1000039:
                SharedPreferencesUtil.put(getActivity(), "newmsg", false);
                updateMessageBadge();

                break;
            case 1000042:
                viewPager.setNoScroll(false);
                slidingTabs.setTabEnabled(true);
                if (event.getData() instanceof Integer) {
                    // The payload is used only when it is an Integer; any other payload unlocks
                    // paging without changing the page.
                    viewPager.setCurrentItem((Integer) event.getData());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the inject and register calls in onCreateView, so a recreated view is bound
        // and registered afresh.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts the code with the current user id and reads only an HTTP 200 reply. Body code 1000
     * stores the code as the recommend user id, which sends later six-digit scans to search. Any
     * other body code shows an invalid-code toast, and a parse failure is only logged.
     */
    private void bindCode(final String code) {
        ServiceEngine.getInstance().getApiCommon().bindInviteCode(DataManager.getUserId(), code, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response, JSONObject resultJson) {
                if (statusCode == 200) {
                    try {
                        int result = resultJson.getInt("code");
                        if (result == 1000) {
                            DataManager.getInstance().getAccountInfo().setRecommendUserId(code);
                            ToastUtils.show(getActivity(), "绑定成功");
                        } else {
                            ToastUtils.show(getActivity(), "验证码已经无效");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    private boolean isLoggedIn() {
        return DataManager.getInstance().getAccountInfo().isLoggedIn();
    }

    /**
     * Page count and titles both come from the tab_title array, so adding a title adds a page.
     * Each page fragment comes from FragmentFactory for its position. Being a state adapter, it
     * may destroy off-screen pages and recreate them through getItem.
     */
    private class MainAdapter extends FragmentStatePagerAdapter {
        private String[] titles;

        public MainAdapter(FragmentManager fm) {
            super(fm);
            Resources res = getResources();
            titles = res.getStringArray(R.array.tab_title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentFactory.getHomeFragment(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}

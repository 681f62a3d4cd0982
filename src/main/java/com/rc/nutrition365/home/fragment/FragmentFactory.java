/*
 * Hands out the fragments for the home tabs, the detection pages, the share editors, the
 * aftermarket pages and the withdrawal page, each chosen by an int tab or type. Home and detection
 * fragments are created on first request and kept in static maps, so the same instance comes back
 * until clearCaches empties those maps. The other getters build a new fragment whenever their map
 * holds no entry for the key. Each getter also writes its result to a static field that every call
 * overwrites, so the field only holds the last result.
 */
package com.rc.nutrition365.home.fragment;

import com.rc.nutrition365.goods.fragment.AftermarketEntryFragment;
import com.rc.nutrition365.goods.fragment.WeChatWithdrawalFragment;
import com.rc.nutrition365.goods.ui.AftermarketProgressQueryFragment;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.home.fragment.share.MakeArticleFragment;
import com.rc.nutrition365.home.fragment.share.MakeShareFragment;

import java.util.HashMap;

public class FragmentFactory {
    private static final int TAB_HAND_PICK = 0;
    private static final int TAB_VIDEO = 1;
    /**
     * Tab numbers are not in declaration order: health is 2 and everyone-share is 3.
     */
    private static final int TAB_EVERYONE_SHARE = 3;
    private static final int TAB_HEALTH = 2;


    private static final int TAB_NEWS = 4;


    /**
     * These two values pick the detection page in getDetectionFragment.
     */
    private static final int TYPE_FIRST = 0;
    private static final int TYPE_SECOND = 1;

    private static BaseFragment homeFragment;
    private static BaseFragment detectionFragment;
    private static BaseFragment shareFragment;

    private static BaseFragment aftermarketFragment;
    private static BaseFragment withdrawalFragment;

    private static HashMap<Integer, BaseFragment> homeCache = new HashMap<>();

    private static HashMap<Integer, BaseFragment> detectionCache = new HashMap<>();
    private static HashMap<Integer, BaseFragment> shareCache = new HashMap<>();

    private static HashMap<Integer, BaseFragment> aftermarketCache = new HashMap<>();
    private static HashMap<Integer, BaseFragment> withdrawalCache = new HashMap<>();


    private int defaultIndex = TYPE_FIRST;
    private int secondaryIndex = TYPE_SECOND;

    /**
     * 获取首页fragment
     */
    public static BaseFragment getHomeFragment(int tab) {
        // A tab outside 0 to 4 leaves homeFragment null, and that null is cached and returned; a
        // later call with the same tab finds null again and reruns the switch.
        homeFragment = homeCache.get(tab);
        if (homeFragment == null) {
            switch (tab) {
                case TAB_HAND_PICK:
                    homeFragment = new HandPickFragment();
                    break;
                case TAB_VIDEO:
                    homeFragment = new VideoFragment();
                    break;
                case TAB_HEALTH:
                    homeFragment = new HealthFragment();
                    break;
                case TAB_EVERYONE_SHARE:
                    homeFragment = new EveryoneShareFragment();
                    break;
                case TAB_NEWS:
                    homeFragment = new NewsFragment();
                    break;
            }
            homeCache.put(tab, homeFragment);
        }

        return homeFragment;
    }


    /**
     * 获取检测的fragment
     */
    public static BaseFragment getDetectionFragment(int type) {
        // Types other than 0 and 1 reach the default branch, so null is cached and returned, as
        // with unknown home tabs.
        detectionFragment = detectionCache.get(type);
        if (detectionFragment == null) {
            switch (type) {
                case TYPE_FIRST:
                    detectionFragment = new BloodDetectionFragment();
                    break;
                case TYPE_SECOND:
                    detectionFragment = new RunDetectionFragment();
                    break;
                default:
                    break;
            }
            detectionCache.put(type, detectionFragment);
        }

        return detectionFragment;
    }

    /**
     * 获取分享的fragment
     */
    public static BaseFragment getShareFragment(int tab) {
        shareFragment = shareCache.get(tab);
        if (shareFragment == null) {
            switch (tab) {
                // Tab 0 gives MakeShareFragment and tab 1 MakeArticleFragment; any other tab
                // returns null.
                case 0:
                    shareFragment = new MakeShareFragment();
                    break;
                case 1:
                    shareFragment = new MakeArticleFragment();
                    break;
            }
        }
        return shareFragment;
    }


    /**
     * 清除缓存
     */
    public static void clearCaches() {
        // Only the home and detection maps are emptied; the next getHomeFragment or
        // getDetectionFragment call then builds fresh instances.
        if (detectionCache != null) {
            detectionCache.clear();
        }
        if (homeCache != null) {
            homeCache.clear();
        }
    }

    public static BaseFragment getAftermarketFragment(int type) {
        aftermarketFragment = aftermarketCache.get(type);
        if (aftermarketFragment == null) {
            // Type 0 gives the entry page; every other value, negatives included, gives the
            // progress query page.
            if (type == 0) {
                aftermarketFragment = AftermarketEntryFragment.newInstance();
            } else {
                aftermarketFragment = AftermarketProgressQueryFragment.newInstance();
            }
        }

        return aftermarketFragment;
    }

    public static BaseFragment getWithdrawalFragment(int type) {
        withdrawalFragment = withdrawalCache.get(type);
        if (withdrawalFragment == null) {
            // Only type 0 yields a fragment; any other type returns null.
            if (type ==0 ){
                withdrawalFragment = WeChatWithdrawalFragment.newInstance();
            }
        }
        return withdrawalFragment;
    }
}

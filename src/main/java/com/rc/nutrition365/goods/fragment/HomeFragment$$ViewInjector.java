/*
 * Binds the HomeFragment's view fields to views looked up by resource id, and clears them again.
 * inject asks the ButterKnife Finder for each id as a required view, casts it to the field's
 * widget type and stores it on the target. reset sets the same fields back to null so the fragment
 * keeps no view references. Some fields take ids with other names, such as iv_msg from R.id.iv_add
 * and iv_scan from R.id.iv_icon.
 */
package com.rc.nutrition365.goods.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnykov.fab.FloatingActionButton;
import com.rc.nutrition365.R;

public class HomeFragment$$ViewInjector {
    /**
     * Each lookup goes through findRequiredView, so a layout without one of these ids makes
     * injection fail here. The quoted text names the field in that failure. A view of a different
     * type fails at its cast.
     */
    public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.fragment.HomeFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.listview = (ListView) view;

        view = finder.findRequiredView(source, R.id.swipe_refresh_widget, "field 'swipeRefreshWidget'");
        target.swipeRefreshWidget = (SwipeRefreshLayout) view;

        // iv_msg is bound from R.id.iv_add. The description string keeps the field name, not the
        // id name.
        view = finder.findRequiredView(source, R.id.iv_add, "field 'iv_msg'");
        target.iv_msg = (ImageView) view;

        view = finder.findRequiredView(source, R.id.iv_message_main_activity, "field 'mIvMsgRedSpot'");
        target.mIvMsgRedSpot = (ImageView) view;

        view = finder.findRequiredView(source, R.id.ll_title_bar, "field 'llTitleBar'");
        target.llTitleBar = (LinearLayout) view;

        view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_scan'");
        target.iv_scan = (ImageView) view;

        view = finder.findRequiredView(source, R.id.tv_search, "field 'et_search'");
        target.et_search = (TextView) view;

        view = finder.findRequiredView(source, R.id.iv_search_icon, "field 'mIvSearchIcon'");
        target.mIvSearchIcon = (ImageView) view;

        view = finder.findRequiredView(source, R.id.empty_src, "field 'mEmptySrc'");
        target.mEmptySrc = (ImageView) view;

        view = finder.findRequiredView(source, R.id.errorMessage, "field 'mErrorMessage'");
        target.mErrorMessage = (TextView) view;

        view = finder.findRequiredView(source, R.id.emptydeault_layout, "field 'mEmptydeaultLayout'");
        target.mEmptydeaultLayout = (FrameLayout) view;

        view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
        target.mRoot = (RelativeLayout) view;

        view = finder.findRequiredView(source, R.id.rv_class, "field 'mClaRv'");
        target.mClaRv = (RecyclerView) view;

        view = finder.findRequiredView(source, R.id.line_header, "field 'mLineHeader'");
        // mLineHeader is declared as a plain View, so it is stored without a cast.
        target.mLineHeader = view;

        view = finder.findRequiredView(source, R.id.iv_float, "field 'ivBlackTopButton'");
        target.ivBlackTopButton = (FloatingActionButton) view;

    }

    /**
     * Must null the same fields that inject sets; a field bound in inject but missing here stays
     * referenced after reset.
     */
    public static void reset(com.rc.nutrition365.goods.fragment.HomeFragment target) {
        target.listview = null;
        target.swipeRefreshWidget = null;
        target.iv_msg = null;
        target.mIvMsgRedSpot = null;
        target.llTitleBar = null;
        target.iv_scan = null;
        target.et_search = null;
        target.mIvSearchIcon = null;
        target.mEmptySrc = null;
        target.mErrorMessage = null;
        target.mEmptydeaultLayout = null;
        target.mRoot = null;
        target.mClaRv = null;
        target.mLineHeader = null;
        target.ivBlackTopButton = null;
    }

}

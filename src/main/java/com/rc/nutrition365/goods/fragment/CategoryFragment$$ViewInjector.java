/*
 * Binds the left category list, the right-side child container and the search bar of
 * CategoryFragment by id, and nulls them in reset. CategoryFragment calls inject from onCreateView
 * and reset from onDestroyView.
 */
package com.rc.nutrition365.goods.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class CategoryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.fragment.CategoryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_left, "field 'mLvLeft'");
    target.mLvLeft = (ListView) view;
    // R.id.fragment is also the container that switchFragment places child fragments into.
    view = finder.findRequiredView(source, R.id.fragment, "field 'mFrameLayout'");
    target.mFrameLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.rl_search, "field 'rlSearch'");
    target.rlSearch = (RelativeLayout) view;
  }

  public static void reset(com.rc.nutrition365.goods.fragment.CategoryFragment target) {
    target.mLvLeft = null;
    target.mFrameLayout = null;
    target.rlSearch = null;
  }
}

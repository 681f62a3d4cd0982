/*
 * Binds and clears the four ButterKnife-managed views of BalanceDetailedActivity. inject looks up
 * each view by id inside the given source object through the Finder, casts it to the field's type
 * and stores it on the activity. reset sets the same four fields back to null.
 */
package com.rc.nutrition365.home.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;

public class BalanceDetailedActivity$$ViewInjector
{
  /**
   * The string passed with each lookup names the field; findRequiredView uses it in the error it
   * raises when the id is absent.
   */
  public static void inject(ButterKnife.Finder paramFinder, BalanceDetailedActivity paramBalanceDetailedActivity, Object paramObject)
  {
    paramBalanceDetailedActivity.mIvBack = ((ImageView)paramFinder.findRequiredView(paramObject, R.id.iv_back_item, "field 'mIvBack'"));
    paramBalanceDetailedActivity.mTvTitle = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tv_title_item, "field 'mTvTitle'"));
    paramBalanceDetailedActivity.mRoot = ((LinearLayout)paramFinder.findRequiredView(paramObject, R.id.root, "field 'mRoot'"));
    paramBalanceDetailedActivity.listView = ((PullToRefreshListView)paramFinder.findRequiredView(paramObject, R.id.listview, "field 'listView'"));
  }
  
  /**
   * Clears exactly the fields that inject assigned.
   */
  public static void reset(BalanceDetailedActivity paramBalanceDetailedActivity)
  {
    paramBalanceDetailedActivity.mIvBack = null;
    paramBalanceDetailedActivity.mTvTitle = null;
    paramBalanceDetailedActivity.mRoot = null;
    paramBalanceDetailedActivity.listView = null;
  }
}

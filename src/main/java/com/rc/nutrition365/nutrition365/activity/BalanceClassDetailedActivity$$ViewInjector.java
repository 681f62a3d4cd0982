/*
 * Binds BalanceClassDetailedActivity's mListView to the view with id
 * listview_balance_class_detailed_activity, failing with the quoted field name if that view is
 * missing. reset() clears the reference again.
 */
package com.rc.nutrition365.nutrition365.activity;

import com.rc.nutrition365.R;

public class BalanceClassDetailedActivity$$ViewInjector
{
    public static void inject(butterknife.ButterKnife.Finder finder, com.rc.nutrition365.nutrition365.activity.BalanceClassDetailedActivity target, Object source)
    {
        target.mListView = (com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView) finder.findRequiredView(source, R.id.listview_balance_class_detailed_activity, "field 'mListView'");
    }

    public static void reset(com.rc.nutrition365.nutrition365.activity.BalanceClassDetailedActivity target)
    {
        target.mListView = null;
    }
}

/*
 * Subclass of the base-UI ListViewFragment whose overrides all return null or do nothing, so it
 * supplies no adapter, presenter, saved state or item-click handling of its own.
 */
package com.rc.nutrition365.account.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.rc.nutrition365.account.baseui.ListViewFragment;
import com.rc.nutrition365.helper.mvputils.BasePresenter;

import java.util.List;

public class MymoneyFragment extends ListViewFragment {
    @Override
    public List restoreSavedState() {
        return null;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return null;
    }

    @Override
    protected void onListItemClick(AdapterView parent, View view, int position, long id) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}

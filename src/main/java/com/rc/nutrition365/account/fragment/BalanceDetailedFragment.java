/*
 * Fills a list screen with placeholder rows through the base ListViewFragment. restoreSavedState
 * builds ten strings, "0" to "9". createAdapter wraps a fresh copy of them in a CommonAdapter
 * using the item_detail layout with an empty row binder. The class's type parameters reuse the
 * names BanlanceDetailedBean and BasePresenter, so createPresenter has to spell out the real
 * presenter type in full.
 */
package com.rc.nutrition365.account.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.ListViewFragment;
import com.rc.nutrition365.helper.adapter.CommonAdapter;
import com.rc.nutrition365.helper.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BalanceDetailedFragment<BanlanceDetailedBean, BasePresenter> extends ListViewFragment {


    @Override
    public List restoreSavedState() {
        // Builds a new list on each call, so the list the adapter holds is a different object from
        // the one any later caller receives.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(i+"");
        }
        return list;
    }


    @Override
    protected BaseAdapter createAdapter() {
        CommonAdapter<BanlanceDetailedBean> mAdapter = new CommonAdapter<BanlanceDetailedBean>(getActivity(), restoreSavedState(), R.layout.item_detail) {
            @Override
            public void convert(ViewHolder viewHolder, BanlanceDetailedBean item) {

            }
        };
       // Sets the adapter on the refresh view directly, in addition to returning it to the base
       // class.
       getRefreshView().setAdapter(mAdapter);
        return mAdapter;
    }

    @Override
    protected void onListItemClick(AdapterView parent, View view, int position, long id) {


    }

    @Override
    protected com.rc.nutrition365.helper.mvputils.BasePresenter createPresenter() {
        return null;
    }
}

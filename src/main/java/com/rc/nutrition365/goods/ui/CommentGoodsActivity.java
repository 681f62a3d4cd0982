/*
 * A list screen of String items built on ListViewActivity, which sets its title on each resume.
 * createIntent attaches an empty bundle. The adapter hook returns no adapter, and the item-click
 * hook does nothing.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.rc.nutrition365.account.baseui.ListViewActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;

public class CommentGoodsActivity extends ListViewActivity<String> {
    public static Intent createIntent() {
        Intent intent = new Intent(ViewUtil.getContext(), CommentGoodsActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so the title is reapplied each time.
        updateTitle("评论");
    }

    @Override
    protected BaseAdapter createAdapter() {
        return null;
    }

    @Override
    protected void onListItemClick(AdapterView parent, View view, int position, long id) {

    }


}

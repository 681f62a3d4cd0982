/*
 * Binds the views of a CommentActivity by id and clears them again. inject looks up each of seven
 * ids in source through the finder and casts each result to the declared type of the matching
 * field. findRequiredView is given a field description to use when an id cannot be found. reset
 * sets the same seven fields back to null.
 */
package com.rc.nutrition365.goods.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.view.REditText;

public class CommentActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.ui.CommentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back_item, "field 'ivBackItem'");
    target.ivBackItem = (ImageView) view;
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = (View) view;
    view = finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
    target.tvTitleItem = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_extra_item, "field 'tvExtraItem'");
    target.tvExtraItem = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_title_root, "field 'rlTitleRoot'");
    target.rlTitleRoot = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.et_Input_box, "field 'etInputBox'");
    target.etInputBox = (REditText) view;
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = (TextView) view;
  }

  /**
   * Nulls exactly the fields that inject filled, so the activity stops referring to its views
   * after teardown.
   */
  public static void reset(com.rc.nutrition365.goods.ui.CommentActivity target) {
    target.ivBackItem = null;
    target.view = null;
    target.tvTitleItem = null;
    target.tvExtraItem = null;
    target.rlTitleRoot = null;
    target.etInputBox = null;
    target.tvCount = null;
  }
}

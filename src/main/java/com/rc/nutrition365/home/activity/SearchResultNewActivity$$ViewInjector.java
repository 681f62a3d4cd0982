/*
 * Binds the seven views of SearchResultNewActivity to its fields by id, and clears them again.
 * inject looks up each id in source and casts the view to the field's type. findRequiredView
 * throws when an id is absent, naming the field in the message.
 */
package com.rc.nutrition365.home.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class SearchResultNewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SearchResultNewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_goods, "field 'tvGoods'");
    target.tvGoods = (TextView) view;
    view = finder.findRequiredView(source, R.id.view_goods, "field 'viewGoods'");
    target.viewGoods = view;
    view = finder.findRequiredView(source, R.id.tv_article, "field 'tvArticle'");
    target.tvArticle = (TextView) view;
    view = finder.findRequiredView(source, R.id.view_article, "field 'viewArticle'");
    target.viewArticle = view;
    view = finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
    target.tvTitleItem = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (ViewPager) view;
    // The et_search view fills the tvSearch field.
    view = finder.findRequiredView(source, R.id.et_search, "field 'tvSearch'");
    target.tvSearch = (TextView) view;
  }

  /**
   * Drops every view reference so the target no longer holds the old layout.
   */
  public static void reset(SearchResultNewActivity target) {
    target.tvGoods = null;
    target.viewGoods = null;
    target.tvArticle = null;
    target.viewArticle = null;
    target.tvTitleItem = null;
    target.viewpager = null;
    target.tvSearch = null;
  }
}

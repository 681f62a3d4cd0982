/*
 * Binds the five view fields of NOPrefixWebViewActivity to views found by id. inject looks each
 * one up in the given source through the ButterKnife finder, where a missing required view is an
 * error, and reset sets all five back to null.
 */
package com.rc.nutrition365.account.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class NOPrefixWebViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NOPrefixWebViewActivity target, Object source) {
    target.mWebShop = (WebView) finder.findRequiredView(source, R.id.web_shop, "field 'mWebShop'");
    target.mSwipeContainer = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeContainer'");
    target.mEmptySrc = (ImageView) finder.findRequiredView(source, R.id.empty_src, "field 'mEmptySrc'");
    target.mErrorMessage = (TextView) finder.findRequiredView(source, R.id.errorMessage, "field 'mErrorMessage'");
    target.mEmptydeaultLayout = (FrameLayout) finder.findRequiredView(source, R.id.emptydeault_layout, "field 'mEmptydeaultLayout'");
  }

  /**
   * Drops the view references so the target no longer holds the views.
   */
  public static void reset(NOPrefixWebViewActivity target) {
    target.mWebShop = null;
    target.mSwipeContainer = null;
    target.mEmptySrc = null;
    target.mErrorMessage = null;
    target.mEmptydeaultLayout = null;
  }
}

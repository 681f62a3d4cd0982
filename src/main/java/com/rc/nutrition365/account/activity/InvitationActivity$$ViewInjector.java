/*
 * Connects InvitationActivity's five TextView fields to views found by id and clears them
 * afterwards; inject must run before the fields are used, and reset undoes it.
 */
package com.rc.nutrition365.account.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class InvitationActivity$$ViewInjector {
  /**
   * Each lookup is required, so an id missing from the layout fails here; the description string
   * names the field in that error.
   */
  public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.account.activity.InvitationActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_see_code, "field 'tvSeeCode'");
    target.tvSeeCode = (TextView)view;
    view = finder.findRequiredView(source, R.id.tv_stair, "field 'tvStair'");
    target.tvStair = (TextView)view;
    view = finder.findRequiredView(source, R.id.tv_vfp, "field 'tvVfp'");
    target.tvVfp = (TextView)view;
    view = finder.findRequiredView(source, R.id.tv_flyers, "field 'tvFlyers'");
    target.tvFlyers = (TextView)view;
    view = finder.findRequiredView(source, R.id.tv_look, "field 'tvLook'");
    target.tvLook = (TextView)view;
  }

  public static void reset(com.rc.nutrition365.account.activity.InvitationActivity target) {
    target.tvSeeCode = null;
    target.tvStair = null;
    target.tvVfp = null;
    target.tvFlyers = null;
    target.tvLook = null;
  }
}

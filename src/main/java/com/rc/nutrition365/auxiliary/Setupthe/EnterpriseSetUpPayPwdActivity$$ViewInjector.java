/*
 * Binds the views of EnterpriseSetUpPayPwdActivity by id. inject finds each view in source, casts
 * it and stores it in the matching activity field, then hooks the code and next views to the
 * activity's onClick. reset nulls those same fields.
 */
package com.rc.nutrition365.auxiliary.Setupthe;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class EnterpriseSetUpPayPwdActivity$$ViewInjector {
	/**
	 * findRequiredView stops with the quoted field description if an id is missing from the
	 * layout, so every id here must exist in it. Each cast assumes the layout declares that view
	 * type.
	 */
	public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.auxiliary.Setupthe.EnterpriseSetUpPayPwdActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.et_email, "field 'mEtMail'");
		target.mEtMail = (EditText) view;
		view = finder.findRequiredView(source, R.id.et_pwd, "field 'mEtPwd'");
		target.mEtPwd = (EditText) view;
		view = finder.findRequiredView(source, R.id.tv_verification_code, "field 'mTvVerificationCode' and method 'onClick'");
		target.mTvVerificationCode = (TextView) view;
		// Both clickable views forward to the same target.onClick, which tells them apart by view
		// id.
		view.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View p0) {
					target.onClick(p0);
				}
			});
		
		
		view = finder.findRequiredView(source, R.id.tv_next, "field 'mTvNext' and method 'onClick'");
		target.mTvNext = (TextView) view;
		view.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View p0) {
					target.onClick(p0);
				}
			});
		
		
		view = finder.findRequiredView(source, R.id.line, "field 'mLine'");
		target.mLine = view;
		view = finder.findRequiredView(source, R.id.rl_verification_code, "field 'mRlVerificationCode'");
		target.mRlVerificationCode = (RelativeLayout) view;
		view = finder.findRequiredView(source, R.id.tv_email_query, "field 'mTvEmailQuery'");
		target.mTvEmailQuery = (TextView) view;
	}

	/**
	 * Clears each of the seven fields that inject assigned, so the activity no longer holds its
	 * views.
	 */
	public static void reset(com.rc.nutrition365.auxiliary.Setupthe.EnterpriseSetUpPayPwdActivity target) {
		target.mEtMail = null;
		target.mEtPwd = null;
		target.mTvVerificationCode = null;
		target.mTvNext = null;
		target.mLine = null;
		target.mRlVerificationCode = null;
		target.mTvEmailQuery = null;
	}
}

/*
 * Binds EditAddressActivity's view fields to the views found by resource id and later clears them
 * again. inject looks up each id in source through ButterKnife.Finder, casts the result to the
 * field's type and assigns it. reset nulls the same fields, and EditAddressActivity.onDestroy
 * reaches it through ButterKnife.reset(this).
 */
package com.rc.nutrition365.nutrition365.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.view.UnderlineTextView;

public class EditAddressActivity$$ViewInjector {
    /**
     * findRequiredView fails when an id is absent from source; the quoted field name is the label
     * it reports in that case. Every field assigned here must be bound before the activity reads
     * it.
     */
    public static void inject(ButterKnife.Finder finder, final EditAddressActivity target, Object source) {
        target.ivBackItem = (ImageView) finder.findRequiredView(source, R.id.iv_back_item, "field 'ivBackItem'");
        target.tvTitleItem = (TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
        target.tvExtraItem = (TextView) finder.findRequiredView(source, R.id.tv_extra_item, "field 'tvExtraItem'");
        target.etNameEditAddressActivity = (EditText) finder.findRequiredView(source, R.id.et_name_edit_address_activity, "field 'etNameEditAddressActivity'");
        target.etPhoneEditAddressActivity = (EditText) finder.findRequiredView(source, R.id.et_phone_edit_address_activity, "field 'etPhoneEditAddressActivity'");
        target.etAddressEditAddressActivity = (EditText) finder.findRequiredView(source, R.id.et_address_edit_address_activity, "field 'etAddressEditAddressActivity'");
        target.etParticularAddressEditAddressActivity = (EditText) finder.findRequiredView(source, R.id.et_particular_address_edit_address_activity, "field 'etParticularAddressEditAddressActivity'");
        target.etCardNum = (EditText) finder.findRequiredView(source, R.id.et_cardNum, "field 'etCardNum'");
        // The target field is declared as a plain View, so no cast is needed; the second divider
        // line at the next binding is handled the same way.
        target.viewAuthenticationLine1 = finder.findRequiredView(source, R.id.view_authentication_line_1, "field 'viewAuthenticationLine1'");
        target.tvNoAuthentication = (TextView) finder.findRequiredView(source, R.id.tv_no_authentication, "field 'tvNoAuthentication'");
        target.tvAuthentication = (TextView) finder.findRequiredView(source, R.id.tv_authentication, "field 'tvAuthentication'");
        target.viewAuthenticationLine2 = finder.findRequiredView(source, R.id.view_authentication_line_2, "field 'viewAuthenticationLine2'");
        // The layout must declare this id as an UnderlineTextView, or the cast throws
        // ClassCastException.
        target.tvAuthenticationHint = (UnderlineTextView) finder.findRequiredView(source, R.id.tv_authentication_hint, "field 'tvAuthenticationHint'");
        target.llRootviewAuthentication = (LinearLayout) finder.findRequiredView(source, R.id.ll_rootview_authentication, "field 'llRootviewAuthentication'");
        // The field rootview is bound to id ll_rootview, so the field name and the id differ here.
        target.rootview = (LinearLayout) finder.findRequiredView(source, R.id.ll_rootview, "field 'rootview'");
    }

    /**
     * Nulls exactly the fields that inject sets, so the activity's view references are released
     * after it is destroyed.
     */
    public static void reset(EditAddressActivity target) {
        target.ivBackItem = null;
        target.tvTitleItem = null;
        target.tvExtraItem = null;
        target.etNameEditAddressActivity = null;
        target.etPhoneEditAddressActivity = null;
        target.etAddressEditAddressActivity = null;
        target.etParticularAddressEditAddressActivity = null;
        target.etCardNum = null;
        target.viewAuthenticationLine1 = null;
        target.tvNoAuthentication = null;
        target.tvAuthentication = null;
        target.viewAuthenticationLine2 = null;
        target.tvAuthenticationHint = null;
        target.llRootviewAuthentication = null;
        target.rootview = null;
    }
}

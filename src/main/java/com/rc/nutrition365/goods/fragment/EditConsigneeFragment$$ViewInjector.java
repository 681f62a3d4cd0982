/*
 * Binds the consignee form's name and phone fields from the source. reset nulls both fields when
 * the fragment's view is destroyed.
 */
package com.rc.nutrition365.goods.fragment;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class EditConsigneeFragment$$ViewInjector {
  /**
   * findRequiredView throws if either id is missing from the source.
   */
  public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.fragment.EditConsigneeFragment target, Object source) {
    target.etNameEditAddressActivity = (android.widget.EditText) finder.findRequiredView(source, R.id.et_name_edit_address_activity, "field 'etNameEditAddressActivity'");
    target.etPhoneEditAddressActivity = (android.widget.EditText) finder.findRequiredView(source, R.id.et_phone_edit_address_activity, "field 'etPhoneEditAddressActivity'");
  }

  public static void reset(com.rc.nutrition365.goods.fragment.EditConsigneeFragment target) {
    target.etNameEditAddressActivity = null;
    target.etPhoneEditAddressActivity = null;
  }
}

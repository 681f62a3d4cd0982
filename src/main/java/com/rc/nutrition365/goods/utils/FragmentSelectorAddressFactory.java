/*
 * Maps an address-selection type to the fragment that shows it. Type 1 gives an ExpressFragment
 * built with false; 0 or any other value gives a new PickerFragment.
 */
package com.rc.nutrition365.goods.utils;

import android.support.v4.app.Fragment;

import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.goods.fragment.ExpressFragment;
import com.rc.nutrition365.goods.fragment.PickerFragment;

public class FragmentSelectorAddressFactory {

    public static Fragment createForType(int type) {
        AbstractAppFragment fragment;
        switch (type) {
            case 0:
                fragment = new PickerFragment();
                break;
            case 1:
                fragment = ExpressFragment.newInstance(false);
                break;
            // Unknown types fall back to the picker, so the result is never null.
            default:
                fragment = new PickerFragment();
                break;
        }
        return fragment;
    }
}

/*
 * Passes every activity result this fragment receives on to each of its child fragments, so
 * results reach the fragments nested inside it. It also keeps the attached Context in mContext for
 * subclasses.
 */
package com.rc.nutrition365.account.baseui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.List;

/**
 * 修复嵌套Fragment收不到onActivityResult的问题：本Fragment收到的结果再转给它的子Fragment。
 */
public class FixedOnActivityResultBugFragment extends Fragment {

    /**
     * The host activity, set in onAttach.
     */
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // The list keeps null slots for removed fragments.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    // Each child gets the same codes and data, so a child must ignore request
                    // codes it did not start. A child that extends this class passes them on again
                    // to its own children.
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}

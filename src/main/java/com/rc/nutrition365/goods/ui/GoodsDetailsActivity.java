/*
 * Shows the details of one goods item in GoodsDetailsFragment, given its id, its name and
 * optionally a source type. onCreate copies the extras into public fields before calling super,
 * and createFragment reads goodsId and fromType from them. Permission results for request code 0
 * are posted on EventBus as an LMEvent carrying whether the first permission was granted. Activity
 * results go to UMShareAPI before the base class handles them.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.baseui.AbstractInjectFragmentActivity;
import com.rc.nutrition365.goods.fragment.GoodsDetailsFragment;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;

public class GoodsDetailsActivity extends AbstractInjectFragmentActivity {

    private static final String EXTRA_GOOD_ID = "GOOD_ID";
    private static final String EXTRA_GOOD_NAME = "GOOD_NAME";
    public String goodsId;
    public String goodsName;
    /**
     * Default used when the intent has no from_type; createIntent never sets it, so that path
     * always gets 291.
     */
    public int  fromType = 291;
    public static Intent createIntent(String id, String name) {
        Intent intent = new Intent(ViewUtil.getContext(), GoodsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_GOOD_ID, id);
        bundle.putString(EXTRA_GOOD_NAME, name);
        intent.putExtras(bundle);
        return intent;

    }

    /**
     * Same as createIntent, plus a from_type value that overrides the default.
     */
    public static Intent createIntentWithType(String id, String name, int type) {
        Intent intent = new Intent(ViewUtil.getContext(), GoodsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_GOOD_ID, id);
        bundle.putString(EXTRA_GOOD_NAME, name);
        bundle.putInt("from_type", type);
        intent.putExtras(bundle);
        return intent;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        goodsId = getIntent().getStringExtra(EXTRA_GOOD_ID);
        goodsName = getIntent().getStringExtra(EXTRA_GOOD_NAME);
        fromType = getIntent().getIntExtra("from_type", 291);
        // The fields are filled before super.onCreate, so they already hold the intent values when
        // base-class setup runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected AbstractAppFragment createFragment() {
        return GoodsDetailsFragment.newInstance(goodsId,fromType);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: {
                // A non-empty result whose first entry is granted posts true; a denial, or an
                // empty array from a cancelled request, posts false.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EventBus.getDefault().post(new LMEvent(10000489, true));
                } else {
                    EventBus.getDefault().post(new LMEvent(10000489, false));
                }
                break;
            }

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the sharing library handle results of its own flows before the base handler runs.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}

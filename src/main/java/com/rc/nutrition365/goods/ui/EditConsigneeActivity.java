/*
 * Hosts EditConsigneeFragment under a titled bar with a save action on the right. The intent
 * extras are handed to the fragment unchanged. Pressing save does not call the fragment directly;
 * it posts an LMEvent with code 10000473 on the default EventBus. The save therefore only has an
 * effect through a subscriber that handles that code.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.baseui.HasTitleAbstractInjectFragmentActivity;
import com.rc.nutrition365.goods.fragment.EditConsigneeFragment;
import com.rc.nutrition365.helper.utils.ViewUtil;

import org.greenrobot.eventbus.EventBus;

public class EditConsigneeActivity extends HasTitleAbstractInjectFragmentActivity {
    /**
     * Key names for name and phone; the bundle that createIntent builds is empty.
     */
    public static String NAME_KEY="name";
    public static String PHONE_KEY="phone";
    public static Intent createIntent() {
        Intent intent = new Intent(ViewUtil.getContext(), EditConsigneeActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateTitle("填写信息");
        getRightText().setVisibility(View.VISIBLE);
        getRightText().setText("保存");
        getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries an empty string payload; the event code alone identifies the save
                // request.
                EventBus.getDefault().post(new LMEvent(10000473, ""));
            }
        });
    }

    @Override
    protected AbstractAppFragment createFragment() {
        // Passes the whole extras bundle, which is the empty one from createIntent when launched
        // that way.
        return EditConsigneeFragment.newInstance(getIntent().getExtras());
    }
}

/*
 * Shows an ExpressFragment in the fl container under a title bar with a back icon and a save text.
 * It passes the fragment the isadj flag from the intent. The BaseActivity hooks split the work:
 * initViews binds views and sets texts, setListeners wires back and save, and afterInit adds the
 * fragment. Save posts the same LMEvent code that SelectorAddressActivity posts.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.fragment.ExpressFragment;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加支持修改地址,
 * 需要携带
 * bool isadj  是否为修改,true or false
 *
 */
public class SelectorExpressActivity extends BaseActivity {


    /**
     * Bound in initViews; these fields are null before it runs and after onDestroy.
     */
    @InjectView(R.id.iv_back_item)
    ImageView ivBackItem;
    @InjectView(R.id.tv_title_item)
    TextView tvTitleItem;
    @InjectView(R.id.tv_extra_item)
    TextView tvExtraItem;
    @InjectView(R.id.fl)
    FrameLayout fl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    /**
     * Injection has to come before the text calls, which use the bound fields.
     */
    @Override
    protected void initViews() {
        ButterKnife.inject( this );
        tvTitleItem.setText("选择收货地址");
        tvExtraItem.setVisibility(View.VISIBLE);
        tvExtraItem.setText("保存");
    }

    /**
     * Depends on initViews having run first, since both listeners are set on injected fields.
     */
    @Override
    protected void setListeners() {
        ivBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvExtraItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventBus.getDefault().post(new LMEvent(10000468,""));
            }
        });
    }

    @Override
    protected void afterInit() {
      // Falls back to false when the caller did not set the flag.
      boolean isAdj =  getIntent().getBooleanExtra("isadj",false);
        getSupportFragmentManager().beginTransaction().replace( R.id.fl, ExpressFragment.newInstance(isAdj) ).commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    public static Intent createIntent(boolean isAdj){
        Intent intent =new Intent( ViewUtil.getContext(), SelectorExpressActivity.class );
        // Uses the same key that afterInit reads.
        intent.putExtra("isadj",isAdj);
        return intent;
    }
}

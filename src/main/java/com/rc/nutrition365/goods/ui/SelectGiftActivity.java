/*
 * Shows a list of gift coupons passed in by the caller and lets the user choose how many to use,
 * then returns that count as the activity result. onCreate binds views and sets the title.
 * loadArguments then reads the coupons and a starting count from the intent, and refreshView shows
 * either the first coupon or an empty state. bindListeners wires the plus and minus buttons and a
 * text watcher, all of which read and rewrite one count field. It also wires the confirm button
 * that reports the count.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppActivity;
import com.rc.nutrition365.goods.bean.CartInfoBean;
import com.rc.nutrition365.helper.utils.ViewUtil;

import java.util.ArrayList;

public class SelectGiftActivity extends AbstractAppActivity {
    @InjectView(R.id.view)
    View view;
    @InjectView(R.id.tv_title_item)
    TextView tvTitleItem;
    @InjectView(R.id.tv_extra_item)
    TextView tvExtraItem;
    @InjectView(R.id.rl_title_root)
    RelativeLayout rlTitleRoot;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.tv_money)
    TextView tvMoney;
    @InjectView(R.id.tv)
    TextView tv;
    @InjectView(R.id.tv_money_condition)
    TextView tvMoneyCondition;
    @InjectView(R.id.left_rootview)
    RelativeLayout leftRootview;
    @InjectView(R.id.tv_condition)
    TextView tvCondition;
    @InjectView(R.id.tv_time)
    TextView tvTime;
    @InjectView(R.id.tv_get_coupon)
    TextView tvGetCoupon;
    @InjectView(R.id.iv_already_watermark)
    ImageView ivAlreadyWatermark;
    @InjectView(R.id.right_rootview)
    LinearLayout rightRootview;
    @InjectView(R.id.iv_minus)
    ImageView ivMinus;
    @InjectView(R.id.et_number)
    EditText etNumber;
    @InjectView(R.id.iv_add)
    ImageView ivAdd;
    @InjectView(R.id.ll_use_number)
    LinearLayout llUseNumber;
    @InjectView(R.id.tv_button)
    TextView tvButton;
    @InjectView(R.id.rootview)
    LinearLayout rootview;
    @InjectView(R.id.ll_content)
    LinearLayout llContent;
    @InjectView(R.id.empty_src)
    ImageView emptySrc;
    @InjectView(R.id.errorMessage)
    TextView errorMessage;
    @InjectView(R.id.empty)
    FrameLayout emptydeaultLayout;
    private static final String USE_NUMBER_EXTRA="use_number";
    private  static final String DATA_EXTRA="data";
    /**
     * Public so callers can read the chosen count back from the result intent set by the confirm
     * button.
     */
    public  static String SELECT_NUMBER_EXTRA="selectNumber";




    /**
     * Starts empty so that refreshView shows the empty state when the intent carries no extras.
     */
    private ArrayList<CartInfoBean.DataBean.Couponsbean> coupons= new ArrayList<CartInfoBean.DataBean.Couponsbean>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_gift);
        // Must run after setContentView and before setTitle and loadArguments, since both write to
        // injected views.
        ButterKnife.inject(this);

        setTitle();

        loadArguments();
        // Runs after loadArguments, so the initial setText in refreshView does not pass through
        // the text watcher.
        bindListeners();


    }
    /**
     * Upper limit for the plus button and the value first shown in the count field; it stays 0
     * without extras.
     */
    private int useNumber=0;
    private void loadArguments() {

        Bundle bundle=getIntent().getExtras();
        // Without extras, both fields keep their defaults (an empty list and 0), and refreshView
        // still runs.
        if(bundle!=null){
            coupons=bundle.getParcelableArrayList(DATA_EXTRA);
             useNumber=bundle.getInt(USE_NUMBER_EXTRA);

        }

        refreshView();

    }

    private void bindListeners() {

        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // An empty or non-numeric count is sent as 0, because parseNumber falls back to 0.
                intent.putExtra(SELECT_NUMBER_EXTRA,parseNumber(etNumber.getText().toString()));
                setResult(456,intent);
                finish();
            }
        });


        // The back view is looked up directly; it has no injected field.
        findViewById(R.id.iv_back_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text=etNumber.getText().toString();
                int number=parseNumber(text);
                // Increments only while the count is below useNumber. With useNumber 3, the text
                // "2" becomes "3" and "3" stays as it is; an empty field counts as 0 and becomes
                // "1".
                if(number<useNumber) {
                    number++;
                    String newNumber=""+number;
                    etNumber.setText(newNumber);
                    // Moves the cursor to the end of the new text so that further typing appends.
                    etNumber.setSelection(newNumber.length());

                }

            }
        });
        ivMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text=etNumber.getText().toString();
                int number=parseNumber(text);
                // At 0 nothing changes, so pressing minus on "1" gives "0" and then stops.
                if(number!=0) {
                    number--;
                    String newNumber=""+number;
                    etNumber.setText(newNumber);
                    etNumber.setSelection(newNumber.length());

                }
            }
        });

        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(start>=0){
                    // A typed value above the number of coupons is replaced by useNumber. For
                    // example, with three coupons and useNumber 2, typing "7" resets the field to
                    // "2". Calling setText here fires this watcher again with the new text.
                    if(parseNumber(s.toString())>coupons.size()){
                        String numberString=""+useNumber;
                        etNumber.setText(""+useNumber);
                        etNumber.setSelection(numberString.length());
                    }
                    if(parseNumber(s.toString())<0){
                        String numberString=""+0;
                        etNumber.setText("0");
                        etNumber.setSelection(numberString.length());
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    private void setTitle() {
        tvTitleItem.setText("选择礼品券");
    }

    /**
     * Returns 0 for null, empty or non-numeric text, and for values outside the int range such as
     * "99999999999". Integer.parseInt throws NumberFormatException on these, and the catch leaves
     * the default.
     */
    private int parseNumber(String number){
        int returnNumber=0;
        if(!TextUtils.isEmpty(number)) {
            try {
                returnNumber = Integer.parseInt(number);
            } catch (NumberFormatException e) {
            }
        }
        return returnNumber;
    }

    private void refreshView() {
        // rootview is null once ButterKnife.reset has run in onDestroy, and in that case this
        // check skips every view update.
        if(rootview!=null){
            if(coupons.size()>0){
                llContent.setVisibility(View.VISIBLE);
                tvTitle.setText("可用礼品券（共"+coupons.size()+"张）");
                //预先展示第一张券的数据与使用数量
                CartInfoBean.DataBean.Couponsbean bean=coupons.get(0);
                tvMoney.setText(""+bean.getValue());
                tvMoneyCondition.setText(""+bean.getName());
                tvCondition.setText(""+bean.getInfo());
                tvTime.setText(""+bean.getValidityPeriod());
                leftRootview.setBackgroundResource(R.mipmap.gift);
                etNumber.setText(""+useNumber);



            }else{
                // With no coupons, the content is hidden and the empty layout is shown with its
                // own image and message.
                llContent.setVisibility(View.GONE);


                emptydeaultLayout.setVisibility(View.VISIBLE);
                emptySrc.setImageResource(R.mipmap.juan);
                errorMessage.setText("您暂时还没有礼品券哦");

            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }
    /**
     * Puts the list and count under the keys that loadArguments reads; the context comes from
     * ViewUtil.getContext().
     */
    public static Intent createIntent(ArrayList<CartInfoBean.DataBean.Couponsbean> coupons,int useNumber) {
        Intent intent = new Intent(ViewUtil.getContext(), SelectGiftActivity.class);
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList(DATA_EXTRA,coupons);
        bundle.putInt(USE_NUMBER_EXTRA,useNumber);
        intent.putExtras(bundle);


        return intent;
    }


}

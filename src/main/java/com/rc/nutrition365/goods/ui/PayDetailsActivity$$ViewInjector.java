/*
 * Wires the pay-details screen's views into PayDetailsActivity and sends clicks on many of them to
 * the activity's single onClick(View) handler. inject looks up each layout id through the
 * ButterKnife finder, casts the view to the field's widget type and assigns it. Several ids fill
 * two fields at once, so both names refer to the same view object. Views that only need a click
 * handler are looked up but not stored in any field. reset sets every field that inject assigned
 * back to null and leaves the click listeners on the views.
 */
package com.rc.nutrition365.goods.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.view.MyListView;
import com.suke.widget.SwitchButton;

/**
 * Holds no state; both methods are static and act only on the target passed in.
 */
public class PayDetailsActivity$$ViewInjector {
    /**
     * Each findRequiredView call passes a description of the fields and method bound to that id,
     * and ButterKnife puts it in the error it raises when the id is absent from source. One
     * missing id therefore stops the binding partway, leaving later fields unset.
     */
    public static void inject(ButterKnife.Finder finder, final PayDetailsActivity target, Object source) {
        // Reused for every id that fills more than one field or also needs a click listener, so
        // each such view is looked up only once.
        View view;
        // The empty-address row is both stored and clickable. Its clicks, like those of every
        // listener set here, go to target.onClick with the clicked view, so the activity must tell
        // the rows apart by view id.
        view = finder.findRequiredView(source, R.id.rl_address_empty, "field 'mRlAddressEmpty' and method 'onClick'");
        target.mRlAddressEmpty = (RelativeLayout) view;
        // Each anonymous listener keeps a reference to target, which is why target is declared
        // final.
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                target.onClick(v);
            }
        });
        // Display-only fields need no listener, so each is assigned straight from the cast lookup.
        target.mTvNamePhone = (TextView) finder.findRequiredView(source, R.id.tv_name_phone, "field 'mTvNamePhone'");
        target.mTvShop = (TextView) finder.findRequiredView(source, R.id.tv_shop, "field 'mTvShop'");
        target.mTvAddress = (TextView) finder.findRequiredView(source, R.id.tv_address, "field 'mTvAddress'");
        // The same LinearLayout is stored under both mRlAddress and rlAddress, so a change made
        // through one name shows through the other. The cast fails if the layout declares this id
        // as a different widget type.
        view = finder.findRequiredView(source, R.id.rl_address, "field 'mRlAddress', field 'rlAddress', and method 'onClick'");
        target.mRlAddress = (LinearLayout) view;
        target.rlAddress = (LinearLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                target.onClick(v);
            }
        });
        // From here through tvPrice, each id fills a pair of fields, one m-prefixed and one plain,
        // with the same view.
        view = finder.findRequiredView(source, R.id.listView, "field 'mListView' and field 'listView'");
        target.mListView = (MyListView) view;
        target.listView = (MyListView) view;
        view = finder.findRequiredView(source, R.id.tv_freight_values, "field 'mTvFreightValues' and field 'tvFreightValues'");
        target.mTvFreightValues = (TextView) view;
        target.tvFreightValues = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_price_value, "field 'mTvPriceValue' and field 'tvPriceValue'");
        target.mTvPriceValue = (TextView) view;
        target.tvPriceValue = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_integral_value, "field 'mTvIntegralValue' and field 'tvIntegralValue'");
        target.mTvIntegralValue = (TextView) view;
        target.tvIntegralValue = (TextView) view;
        // sbInteral and mSbInteral hold the same SwitchButton from the third-party widget library.
        // mSbBalance further down is a separate switch with only one field.
        view = finder.findRequiredView(source, R.id.sb_interal, "field 'mSbInteral' and field 'sbInteral'");
        target.mSbInteral = (SwitchButton) view;
        target.sbInteral = (SwitchButton) view;
        view = finder.findRequiredView(source, R.id.iv_ali_pay, "field 'mIvAliPay' and field 'ivAliPay'");
        target.mIvAliPay = (ImageView) view;
        target.ivAliPay = (ImageView) view;
        view = finder.findRequiredView(source, R.id.iv_wx_pay, "field 'mIvWxPay' and field 'ivWxPay'");
        target.mIvWxPay = (ImageView) view;
        target.ivWxPay = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_price, "field 'mTvPrice' and field 'tvPrice'");
        target.mTvPrice = (TextView) view;
        target.tvPrice = (TextView) view;
        // tvPicker and tvExpress each get a field and a click listener, unlike the paired fields
        // above, which get no listener.
        view = finder.findRequiredView(source, R.id.tv_picker, "field 'tvPicker' and method 'onClick'");
        target.tvPicker = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_express, "field 'tvExpress' and method 'onClick'");
        target.tvExpress = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                target.onClick(v);
            }
        });
        target.ivJupt = (ImageView) finder.findRequiredView(source, R.id.iv_jupt, "field 'ivJupt'");
        target.tvIntegra = (TextView) finder.findRequiredView(source, R.id.tv_integra, "field 'tvIntegra'");
        target.tvAliPayIcon = (ImageView) finder.findRequiredView(source, R.id.tv_ali_pay_icon, "field 'tvAliPayIcon'");
        target.tvWxPayIcon = (ImageView) finder.findRequiredView(source, R.id.tv_wx_pay_icon, "field 'tvWxPayIcon'");
        // activityPayDetails is the ScrollView under activity_pay_details. mRootPayDetails further
        // down is a separate RelativeLayout under root_pay_details.
        target.activityPayDetails = (ScrollView) finder.findRequiredView(source, R.id.activity_pay_details, "field 'activityPayDetails'");
        target.tip = (TextView) finder.findRequiredView(source, R.id.tip, "field 'tip'");
        view = finder.findRequiredView(source, R.id.tv_go_to_pay, "field 'tvGoToPay' and method 'onClick'");
        target.tvGoToPay = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                target.onClick(v);
            }
        });
        target.llBottom = (RelativeLayout) finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
        target.tvNameExpress = (TextView) finder.findRequiredView(source, R.id.tv_name_express, "field 'tvNameExpress'");
        target.tvPhoneExpress = (TextView) finder.findRequiredView(source, R.id.tv_phone_express, "field 'tvPhoneExpress'");
        target.tvAddressExpress = (TextView) finder.findRequiredView(source, R.id.tv_address_express, "field 'tvAddressExpress'");
        view = finder.findRequiredView(source, R.id.rl_express_address, "field 'rlExpressAddress' and method 'onClick'");
        target.rlExpressAddress = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_select_shop, "field 'rlSelectShop' and method 'onClick'");
        target.rlSelectShop = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                target.onClick(v);
            }
        });
        target.rlSippingShop = (RelativeLayout) finder.findRequiredView(source, R.id.rl_sipping_shop, "field 'rlSippingShop'");
        // viewPicker and viewExpress are kept as plain View without a cast, so any widget type
        // under these ids is accepted.
        target.viewPicker = finder.findRequiredView(source, R.id.view_picker, "field 'viewPicker'");
        target.viewExpress = finder.findRequiredView(source, R.id.view_express, "field 'viewExpress'");
        target.mRootPayDetails = (RelativeLayout) finder.findRequiredView(source, R.id.root_pay_details, "field 'mRootPayDetails'");
        view = finder.findRequiredView(source, R.id.rl_time_info, "field 'mRlTimeInfo' and method 'onClick'");
        target.mRlTimeInfo = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvTime = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
        target.mListViewGoods = (MyListView) finder.findRequiredView(source, R.id.listView_goods, "field 'mListViewGoods'");
        target.mTvBalanceValue = (TextView) finder.findRequiredView(source, R.id.tv_balance_value, "field 'mTvBalanceValue'");
        target.mSbBalance = (SwitchButton) finder.findRequiredView(source, R.id.sb_balance, "field 'mSbBalance'");
        target.mTvPostAmount = (TextView) finder.findRequiredView(source, R.id.tv_post_amount, "field 'mTvPostAmount'");
        target.rlFreight = (RelativeLayout) finder.findRequiredView(source, R.id.rl_freight, "field 'rlFreight'");
        target.mEmptySrc = (ImageView) finder.findRequiredView(source, R.id.empty_src, "field 'mEmptySrc'");
        target.mErrorMessage = (TextView) finder.findRequiredView(source, R.id.errorMessage, "field 'mErrorMessage'");
        // The layout id here is empty, not a name matching the field, so mEmptydeaultLayout holds
        // the FrameLayout found under empty.
        target.mEmptydeaultLayout = (FrameLayout) finder.findRequiredView(source, R.id.empty, "field 'mEmptydeaultLayout'");
        target.mRlIntegral = (RelativeLayout) finder.findRequiredView(source, R.id.rl_integral, "field 'mRlIntegral'");
        target.tvFavorableKey = (TextView) finder.findRequiredView(source, R.id.tv_favorable_key, "field 'tvFavorableKey'");
        target.tvFavorableValue = (TextView) finder.findRequiredView(source, R.id.tv_favorable_value, "field 'tvFavorableValue'");
        target.tvFavorableNumber = (TextView) finder.findRequiredView(source, R.id.tv_favorable_number, "field 'tvFavorableNumber'");
        target.tvGiftKey = (TextView) finder.findRequiredView(source, R.id.tv_gift_key, "field 'tvGiftKey'");
        target.tvGiftValue = (TextView) finder.findRequiredView(source, R.id.tv_gift_value, "field 'tvGiftValue'");
        target.tvGiftNumber = (TextView) finder.findRequiredView(source, R.id.tv_gift_number, "field 'tvGiftNumber'");
        target.tvDefaultAddressIcon = (TextView) finder.findRequiredView(source, R.id.tv_default_address_icon, "field 'tvDefaultAddressIcon'");
        // etCardNum is the only editable field bound here.
        target.etCardNum = (EditText) finder.findRequiredView(source, R.id.et_cardNum, "field 'etCardNum'");
        // Both authentication lines are also kept as plain View without a cast.
        target.viewAuthenticationLine1 = finder.findRequiredView(source, R.id.view_authentication_line_1, "field 'viewAuthenticationLine1'");
        target.viewAuthenticationLine2 = finder.findRequiredView(source, R.id.view_authentication_line_2, "field 'viewAuthenticationLine2'");
        target.tvAuthenticationHint = (TextView) finder.findRequiredView(source, R.id.tv_authentication_hint, "field 'tvAuthenticationHint'");
        target.flRootAuthentication = (FrameLayout) finder.findRequiredView(source, R.id.fl_root_authentication, "field 'flRootAuthentication'");
        target.tvAuthentication = (TextView) finder.findRequiredView(source, R.id.tv_authentication, "field 'tvAuthentication'");
        target.tvNoAuthentication = (TextView) finder.findRequiredView(source, R.id.tv_no_authentication, "field 'tvNoAuthentication'");
        // From here to the end of inject, ids are bound for clicks only. The lookup still requires
        // each view to exist, but no field keeps it, so reset has nothing to clear for these ids.
        view = finder.findRequiredView(source, R.id.rl_user_info, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_ali_pay, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_wx_pay, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                target.onClick(v);
            }
        });
        // rl_favorable and rl_gift are bound for clicks only; their tvFavorable and tvGift text
        // fields were bound above without listeners.
        view = finder.findRequiredView(source, R.id.rl_favorable, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_gift, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Clears the same fields inject set, in the same order and including both names of each paired
     * view, so the activity drops its references to the views. It makes no lookups and does not
     * touch listeners.
     */
    public static void reset(PayDetailsActivity target) {
        // Any use of these fields after reset throws NullPointerException, so code that runs
        // afterwards must not touch them.
        target.mRlAddressEmpty = null;
        target.mTvNamePhone = null;
        target.mTvShop = null;
        target.mTvAddress = null;
        target.mRlAddress = null;
        target.rlAddress = null;
        target.mListView = null;
        target.listView = null;
        target.mTvFreightValues = null;
        target.tvFreightValues = null;
        target.mTvPriceValue = null;
        target.tvPriceValue = null;
        target.mTvIntegralValue = null;
        target.tvIntegralValue = null;
        target.mSbInteral = null;
        target.sbInteral = null;
        target.mIvAliPay = null;
        target.ivAliPay = null;
        target.mIvWxPay = null;
        target.ivWxPay = null;
        target.mTvPrice = null;
        target.tvPrice = null;
        target.tvPicker = null;
        target.tvExpress = null;
        target.ivJupt = null;
        target.tvIntegra = null;
        target.tvAliPayIcon = null;
        target.tvWxPayIcon = null;
        target.activityPayDetails = null;
        target.tip = null;
        target.tvGoToPay = null;
        target.llBottom = null;
        target.tvNameExpress = null;
        target.tvPhoneExpress = null;
        target.tvAddressExpress = null;
        target.rlExpressAddress = null;
        target.rlSelectShop = null;
        target.rlSippingShop = null;
        target.viewPicker = null;
        target.viewExpress = null;
        target.mRootPayDetails = null;
        target.mRlTimeInfo = null;
        target.mTvTime = null;
        target.mListViewGoods = null;
        target.mTvBalanceValue = null;
        target.mSbBalance = null;
        target.mTvPostAmount = null;
        target.rlFreight = null;
        target.mEmptySrc = null;
        target.mErrorMessage = null;
        target.mEmptydeaultLayout = null;
        target.mRlIntegral = null;
        target.tvFavorableKey = null;
        target.tvFavorableValue = null;
        target.tvFavorableNumber = null;
        target.tvGiftKey = null;
        target.tvGiftValue = null;
        target.tvGiftNumber = null;
        target.tvDefaultAddressIcon = null;
        target.etCardNum = null;
        target.viewAuthenticationLine1 = null;
        target.viewAuthenticationLine2 = null;
        target.tvAuthenticationHint = null;
        target.flRootAuthentication = null;
        target.tvAuthentication = null;
        target.tvNoAuthentication = null;
    }
}

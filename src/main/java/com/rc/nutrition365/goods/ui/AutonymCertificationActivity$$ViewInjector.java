/*
 * Binds the views of the real-name certification screen to the activity's package-private fields,
 * and later clears them. inject looks up each of twenty views by resource id in source through the
 * ButterKnife finder, casts each to its field's declared type and assigns it. reset sets the same
 * twenty fields back to null. ButterKnife.inject in the activity triggers the lookup, so the
 * fields are usable only after that call and until reset.
 */
package com.rc.nutrition365.goods.ui;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.view.RatioImageView;

public class AutonymCertificationActivity$$ViewInjector {
    /**
     * Every lookup is required: if the layout lacks an id, the finder fails, and the quoted field
     * name in the last argument identifies which binding broke. Each cast must agree with the
     * layout, so changing a widget's class in XML without changing the field type here and in the
     * activity gives a ClassCastException when inject runs.
     */
    public static void inject(ButterKnife.Finder finder, final AutonymCertificationActivity target, Object source) {
        target.ivBackItem = (ImageView)finder.findRequiredView(source, R.id.iv_back_item, "field 'ivBackItem'");
        // This view is assigned without a cast because the activity declares the field as a plain
        // View.
        target.view = finder.findRequiredView(source, R.id.view, "field 'view'");
        target.tvTitleItem = (TextView)finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
        target.tvExtraItem = (TextView)finder.findRequiredView(source, R.id.tv_extra_item, "field 'tvExtraItem'");
        target.rlTitleRoot = (RelativeLayout)finder.findRequiredView(source, R.id.rl_title_root, "field 'rlTitleRoot'");
        target.textView2 = (TextView)finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
        target.etName = (EditText)finder.findRequiredView(source, R.id.et_name, "field 'etName'");
        target.tvSex = (TextView)finder.findRequiredView(source, R.id.tv_sex, "field 'tvSex'");
        target.etCardNum = (EditText)finder.findRequiredView(source, R.id.et_cardNum, "field 'etCardNum'");
        target.ivTakePtoto = (ImageView)finder.findRequiredView(source, R.id.iv_take_ptoto, "field 'ivTakePtoto'");
        // Both id-card images are the custom RatioImageView, so these two casts need the layout to
        // use that class.
        target.ivIdCard = (RatioImageView)finder.findRequiredView(source, R.id.iv_id_card, "field 'ivIdCard'");
        target.ivIdCard2 = (RatioImageView)finder.findRequiredView(source, R.id.iv_id_card2, "field 'ivIdCard2'");
        target.imageClose = (ImageView)finder.findRequiredView(source, R.id.image_close, "field 'imageClose'");
        target.imageClose2 = (ImageView)finder.findRequiredView(source, R.id.image_close2, "field 'imageClose2'");
        target.rlIds = (RelativeLayout)finder.findRequiredView(source, R.id.rl_ids, "field 'rlIds'");
        target.rlIds2 = (RelativeLayout)finder.findRequiredView(source, R.id.rl_ids2, "field 'rlIds2'");
        target.tvCommit = (TextView)finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit'");
        target.flCommit = (FrameLayout)finder.findRequiredView(source, R.id.fl_commit, "field 'flCommit'");
        target.llAll = (LinearLayout)finder.findRequiredView(source, R.id.ll_all, "field 'llAll'");
        target.tvAgreement = (TextView)finder.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement'");
    }

    /**
     * Clears the same twenty fields that inject sets, so the activity no longer holds its views.
     * The two methods must stay in step whenever a binding is added or removed.
     */
    public static void reset(AutonymCertificationActivity target) {
        target.ivBackItem = null;
        target.view = null;
        target.tvTitleItem = null;
        target.tvExtraItem = null;
        target.rlTitleRoot = null;
        target.textView2 = null;
        target.etName = null;
        target.tvSex = null;
        target.etCardNum = null;
        target.ivTakePtoto = null;
        target.ivIdCard = null;
        target.ivIdCard2 = null;
        target.imageClose = null;
        target.imageClose2 = null;
        target.rlIds = null;
        target.rlIds2 = null;
        target.tvCommit = null;
        target.flCommit = null;
        target.llAll = null;
        target.tvAgreement = null;
    }
}

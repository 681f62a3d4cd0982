/*
 * Shows the progress of an after-sales application as three rows, each using its own layout:
 * submitted, accepted with the return contact and address, and logistics submitted with the
 * carrier and tracking number. The view type of a row comes from its position, and getView
 * inflates or reuses a holder matching that type. Every text is a fixed string in this class,
 * since the adapter has no data source; getItem returns null and getItemId returns 0.
 */
package com.rc.nutrition365.goods.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ViewUtil;

/**
 * 申请进度详情adapter
 */
public class AftermarketProgressDetailsAdapter extends BaseAdapter {

    ///默认
    private static final int TYPE_DEFAULT = 0;
    ///申请受理
    private static final int TYPE_ACCEPTANCE = 1;
    ///提交物流
    private static final int TYPE_SUBMIT = 2;

    /**
     * ListView needs every value from getItemViewType to lie in 0 to getViewTypeCount minus 1. The
     * three TYPE_ constants cover 0, 1 and 2.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * The type is the position modulo 3: remainder 0 is the default row, 1 is acceptance and 2 is
     * submit. For example, position 4 gives 4 % 3 = 1, an acceptance row. With three rows, each
     * type appears exactly once.
     */
    @Override
    public int getItemViewType(int position) {

        int type = TYPE_DEFAULT;
        if (position % 3 == 2) {
            type = TYPE_SUBMIT;
        } else if (position % 3 == 1) {
            type = TYPE_ACCEPTANCE;
        }
        return type;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ListView passes back only a recycled view of the same type, so the tag read in each else
        // branch holds the holder class for that layout.
        View view = convertView;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_DEFAULT:
                DefaultHolder defaultHolder = null;
                if (convertView == null) {
                    defaultHolder = new DefaultHolder();
                    // Inflated with a null parent, so the root's layout params are not resolved
                    // against the list.
                    view = View.inflate(ViewUtil.getContext(), R.layout.item_aftermarket_progress_details_default, null);
                    defaultHolder.timeView = (TextView) view.findViewById(R.id.tv_time);

                    defaultHolder.contentView = (TextView) view.findViewById(R.id.tv_content);

                    view.setTag(defaultHolder);
                } else {
                    defaultHolder = (DefaultHolder) view.getTag();
                }
                // All three row types show the same fixed time.
                defaultHolder.timeView.setText("2015.11.21 10:32");
                defaultHolder.contentView.setText("申请已经提交，等待客服受理，通常需要1-2个工作日");

                break;
            case TYPE_ACCEPTANCE:
                AcceptanceHolder acceptanceHolder = null;
                if (convertView == null) {
                    acceptanceHolder = new AcceptanceHolder();
                    view = View.inflate(ViewUtil.getContext(), R.layout.item_aftermarket_progress_details_acceptance, null);
                    acceptanceHolder.timeView = (TextView) view.findViewById(R.id.tv_time);

                    acceptanceHolder.contentView = (TextView) view.findViewById(R.id.tv_content);

                    acceptanceHolder.nameView = (TextView) view.findViewById(R.id.tv_name);

                    acceptanceHolder.phoneView = (TextView) view.findViewById(R.id.tv_phone);

                    acceptanceHolder.addressView = (TextView)view.findViewById(R.id.tv_address);

                    view.setTag(acceptanceHolder);
                } else {
                    acceptanceHolder = (AcceptanceHolder) view.getTag();
                }
                acceptanceHolder.timeView.setText("2015.11.21 10:32");
                acceptanceHolder.contentView.setText("申请已受理，请在14天内寄回商品并提交物流信息，过期将自动取消申请");
                acceptanceHolder.nameView.setText("红樱桃");
                acceptanceHolder.phoneView.setText("12312312312");
                acceptanceHolder.addressView.setText("广东省深圳市福田区");
                break;
            case TYPE_SUBMIT:
                SubmitHolder submitHolder = null;
                if (convertView == null) {
                    submitHolder = new SubmitHolder();
                    view = View.inflate(ViewUtil.getContext(), R.layout.item_aftermarket_progress_details_submit_logistics, null);
                    submitHolder.timeView = (TextView) view.findViewById(R.id.tv_time);

                    submitHolder.contentView = (TextView) view.findViewById(R.id.tv_content);

                    submitHolder.expressCompanyView = (TextView) view.findViewById(R.id.tv_express_company);

                    submitHolder.expressCodeView = (TextView) view.findViewById(R.id.tv_express_code);
                    view.setTag(submitHolder);
                } else {
                    submitHolder = (SubmitHolder) view.getTag();
                }
                submitHolder.timeView.setText("2015.11.21 10:32");
                submitHolder.contentView.setText("物流消息已提交，客服会在收到商品后处理退款");
                submitHolder.expressCompanyView.setText("中通快递");
                submitHolder.expressCodeView.setText("778595452112");
                break;
        }
        return view;
    }

    /**
     * Each holder caches the TextViews of one layout so findViewById runs only when a row is first
     * inflated.
     */
    class DefaultHolder {
        TextView timeView;
        TextView contentView;
    }


    class AcceptanceHolder {
        TextView timeView;
        TextView contentView;
        TextView nameView;
        TextView phoneView;
        TextView addressView;
    }

    class SubmitHolder {
        TextView timeView;
        TextView contentView;
        TextView expressCompanyView;
        TextView expressCodeView;
    }
}

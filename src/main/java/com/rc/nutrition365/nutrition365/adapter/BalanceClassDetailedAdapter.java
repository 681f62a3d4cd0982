/*
 * Lists balance entries under one header row that names the balance kind. Position 0 is the header
 * and every later position shows the entry one index earlier, so the row count is the number of
 * entries plus one. The balanceType given at construction picks the header text.
 */
package com.rc.nutrition365.nutrition365.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.nutrition365.activity.BalanceClassDetailedActivity;

import java.util.List;

public class BalanceClassDetailedAdapter extends BaseAdapter {
    /**
     * View type of position 0, the only header row.
     */
    public static final int TYPE_HEADER = 0;

    private static final int TYPE_ITEM = 1;

    private List<BalanceClassDetailedActivity.Info> infos;
    private int balanceType;

    public BalanceClassDetailedAdapter(List<BalanceClassDetailedActivity.Info> infos, int balanceType) {
        this.infos = infos;
        this.balanceType = balanceType;
    }

    @Override
    public int getCount() {
        // The header is counted even when entries are null or empty, so the list always shows at
        // least the header.
        return null != infos ? infos.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * With two view types, recycled item rows are never handed to the header and header views
     * never reach the item branch.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Holder holder;
        switch (type) {
            case TYPE_HEADER:
                // The header is rebuilt on each call, ignoring convertView. If balanceType matches
                // neither constant, its text stays empty.
                convertView = new LinearLayout(ViewUtil.getContext());
                TextView textView = new TextView(ViewUtil.getContext());
                // 0: 可提现余额, 1: 不可提现余额
                if (balanceType == BalanceClassDetailedActivity.TYPE_DEFAULT) {
                    textView.setText("可提现余额");
                } else if (balanceType == BalanceClassDetailedActivity.TYPE_ALTERNATE) {
                    textView.setText("不可提现余额");
                }
                textView.setTextColor(ViewUtil.getColor(R.color.c333333));
                textView.setTextSize(16);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setPadding(ViewUtil.dp2px(12), ViewUtil.dp2px(16), 0, ViewUtil.dp2px(16));
                textView.setBackgroundColor(Color.WHITE);
                ((LinearLayout) convertView).addView(textView);
                // addView gave the TextView default LinearLayout params from its parent, which is
                // why this cast holds; the params are widened to full width with an 8 dp top
                // margin.
                LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                headerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                headerLayoutParams.setMargins(0, ViewUtil.dp2px(8), 0, 0);
                textView.setLayoutParams(headerLayoutParams);
                break;
            case TYPE_ITEM:
                // Item views are inflated once and then reused, since the view type keeps header
                // layouts out of this branch.
                if (null == convertView) {
                    convertView = View.inflate(ViewUtil.getContext(), R.layout.item_balance_class_detailed, null);
                    convertView.setBackgroundColor(Color.WHITE);

                    holder = new Holder();
                    holder.balanceText = (TextView) convertView.findViewById(R.id.tv_balance_item_balance_class_detailed);
                    holder.typeText = (TextView) convertView.findViewById(R.id.tv_balance_type_item_balance_class_detailed);
                    holder.descText = (TextView) convertView.findViewById(R.id.tv_mdesc_item_balance_class_detailed);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                // The index is offset by one for the header: position 1 shows entry 0, and
                // position 5 shows entry 4.
                BalanceClassDetailedActivity.Info info = infos.get(position - 1);
                // The fee is formatted by DataUtils and prefixed with a yen sign; appending ""
                // turns the title and description into text.
                holder.balanceText.setText("¥" + DataUtils.formatPrice(info.getFee()));
                holder.typeText.setText(info.getTitle() + "");
                holder.descText.setText(info.getDescription() + "");
                break;
            default:
                convertView = null;
                break;
        }

        return convertView;
    }

    class Holder {
        TextView descText;
        TextView typeText;
        TextView balanceText;
    }
}

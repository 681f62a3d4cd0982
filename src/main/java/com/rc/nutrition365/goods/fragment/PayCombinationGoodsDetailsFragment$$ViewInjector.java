/*
 * Binds and releases the four view fields of PayCombinationGoodsDetailsFragment: inject finds each
 * view by resource id in the source through the ButterKnife finder, casts it and assigns it, and
 * reset nulls the same fields.
 */
package com.rc.nutrition365.goods.fragment;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class PayCombinationGoodsDetailsFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.fragment.PayCombinationGoodsDetailsFragment target, Object source) {
        target.tvGoodsType = (TextView) finder.findRequiredView(source, R.id.tv_goods_type, "field 'tvGoodsType'");
        target.tvPrice = (TextView) finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
        target.listview = (ListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
        // This field is bound to R.id.name, an id that differs from the field's name.
        target.tvName = (TextView) finder.findRequiredView(source, R.id.name, "field 'tvName'");
    }

    public static void reset(com.rc.nutrition365.goods.fragment.PayCombinationGoodsDetailsFragment target) {
        target.tvGoodsType = null;
        target.tvPrice = null;
        target.listview = null;
        target.tvName = null;
    }
}

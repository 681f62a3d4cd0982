/*
 * Binds each ClassifyBean.DataBean to a sub_item_classify row showing its name, its description
 * message and an icon. The icon is loaded through ImageLoadProxy with the goods_duf default image.
 * The adapter keeps no state, so each row depends only on its own bean.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.ClassifyBean;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class HomeClassifyAdapter extends CommonAdapter<ClassifyBean.DataBean> {
  public HomeClassifyAdapter(Context context, List<ClassifyBean.DataBean> datas) {
    super(context, R.layout.sub_item_classify, datas);
  }

  @Override
  protected void convert(ViewHolder holder, final ClassifyBean.DataBean bean, int position) {
    holder.setText(R.id.tv_cla,bean.getName());

    holder.setText(R.id.tv_desc,bean.getDescMsg());

    ImageView imageView = holder.getView(R.id.ic_icon);

    // Runs on every bind, so a recycled ImageView is pointed at the current bean's URL.
    ImageLoadProxy.displayImage(bean.getImgUrl(),imageView,R.mipmap.goods_duf);
  }
}

/*
 * Lists category names in a RecyclerView and highlights one of them. The single int
 * selectedPosition is compared with each bound position to choose between two looks: the highlight
 * text colour with the red underline, or the normal colour with a transparent underline. Callers
 * change the highlight through setSelectedPosition and replace the items through setData, and both
 * calls redraw every item.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.ClassifyBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class HomeClassifyRvAdapter extends CommonAdapter<ClassifyBean.DataBean> {

  /**
   * Redraws all items so the previous and new selection both repaint; before any call the field is
   * 0, so the first item starts highlighted.
   */
  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
    this.notifyDataSetChanged();
  }

  private int selectedPosition;

  public HomeClassifyRvAdapter(Context context, List<ClassifyBean.DataBean> datas) {
    super(context, R.layout.item_home_classify, datas);
  }

  @Override
  protected void convert(ViewHolder holder, final ClassifyBean.DataBean bean, int position) {

    TextView textView = holder.getView(R.id.rG1Btn1);
    textView.setText(bean.getName());

    // highlight the selected category with the red underline
    if (selectedPosition == position) {
      textView.setTextColor(mContext.getResources().getColor(R.color.seach_title_text));
      holder.setBackgroundRes(R.id.line_imagview,R.drawable.line_red_main);
    } else {
      textView.setTextColor(mContext.getResources().getColor(R.color.home_original_share_font));
      holder.setBackgroundRes(R.id.line_imagview,R.drawable.line_transparent);
    }


  }

  /**
   * selectedPosition is left unchanged, so if it is past the new list's end, no item is
   * highlighted.
   */
  public void setData(List<ClassifyBean.DataBean> data) {

    // Refills the list the base adapter already holds instead of replacing the reference.
    this.getDatas().clear();
    this.getDatas().addAll(data);

    notifyDataSetChanged();
  }
}

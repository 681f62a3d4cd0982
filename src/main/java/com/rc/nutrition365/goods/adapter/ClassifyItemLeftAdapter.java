/*
 * Draws the left-hand category list, with one row per DataBean showing its name. The row whose
 * index equals selectedPosition gets the white background and the select text color; every other
 * row is grey. Changing the selection only stores the index. Rows already on screen keep their old
 * colors until the list redraws them, so a caller must trigger a redraw after setSelectedPosition.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.ListAdapter;
import com.rc.nutrition365.goods.bean.ClassifyBean;

import java.util.List;

public class ClassifyItemLeftAdapter extends ListAdapter<ClassifyBean.DataBean> {


    /**
     * Starts at 0, so the first category is highlighted before any selection is made.
     */
    private int selectedPosition;

    public ClassifyItemLeftAdapter(Context context) {
        super(context);
    }

    public ClassifyItemLeftAdapter(Context context, List<ClassifyBean.DataBean> list) {
        super(context, list);
    }
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }



    @Override
    public View getItemView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The layout is inflated only when there is no view to recycle. The holder kept in the tag
        // avoids repeating the view lookups on later binds.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_classify_fragment_left, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ClassifyBean.DataBean item = getItem(position);
        viewHolder.mTvClassifyText.setText(item.getName());
        // Both branches set the text color and the background, because a recycled row may still
        // carry the previous row's highlight.
        if (selectedPosition == position) {
            viewHolder.mTvClassifyText.setTextColor(context.getResources().getColor(R.color.bg_tab_select));
            viewHolder.mRoot.setBackgroundResource(R.color.white);
        } else {
            viewHolder.mTvClassifyText.setTextColor(context.getResources().getColor(R.color.gray_text_font));
            viewHolder.mRoot.setBackgroundResource(R.color.grey);
        }


        return view;
    }


    static class ViewHolder {
        @InjectView(R.id.tv_classify_text) TextView mTvClassifyText;
        @InjectView(R.id.iv_classify_img) ImageView mIvClassify;
        @InjectView(R.id.root) RelativeLayout mRoot;
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}

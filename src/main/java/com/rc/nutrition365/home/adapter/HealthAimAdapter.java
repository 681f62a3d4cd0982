/*
 * Feeds a ListView of ranking rows from a list of RunningManBean, inflating
 * fragment_running_rangking_item and reusing rows through ViewHolder. For each row it sets only
 * the visibility of the top layout, which shows on the first row alone.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.home.bean.RunningManBean;

import java.util.ArrayList;

public class HealthAimAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    /**
     * Must not be null, because getCount and getItem call size() on it.
     */
    private ArrayList<RunningManBean> items;
    Context context;

    public HealthAimAdapter(Context context,ArrayList<RunningManBean> items) {
        this.items = items;
        this.context = context;
        inflater=LayoutInflater.from(context);
    }



    @Override
    public int getCount() {
        // Evaluates to items.size() in every case, so an empty list gives zero rows.
        return items.size() != 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list. Otherwise the position must lie within the list.
        return items.size() != 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows cache their views in the tag, and reused rows read them back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_running_rangking_item, parent, false);
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.iv_head_img);

            viewHolder.topLayout= (RelativeLayout) convertView.findViewById(R.id.rl_running_rangking_top);
            viewHolder.rankingNum= (TextView) convertView.findViewById(R.id.tv_rankingNum);
            viewHolder.runningNum= (TextView) convertView.findViewById(R.id.tv_runningNum);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set visibility, because a reused row that once sat at position 0 would
        // otherwise keep showing the top layout.
        if(position == 0){
            viewHolder.topLayout.setVisibility(View.VISIBLE);
        }else {
            viewHolder.topLayout.setVisibility(View.GONE);
        }


        return convertView;
    }

    class ViewHolder {
        TextView runningNum, rankingNum;
        ImageView headImage;
        RelativeLayout topLayout;
    }

}

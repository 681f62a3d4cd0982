/*
 * Binds RunningManBean entries into ranking rows: nickname or a fixed prefix plus the user id, run
 * count, level as rank text, and an avatar loaded with Glide. The level also sets the run count
 * color, with ranks 1 to 4 getting a highlight color. Row clicks hand the bound bean to the
 * listener set through setOnItemClickListener, using the view tag written during binding.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.RunningManBean;

import java.util.ArrayList;

public class Running_rankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Read by position during binding; getItemCount treats null as empty.
     */
    private ArrayList<RunningManBean> runningMen;
    Context context;
    private LayoutInflater inflater;

    /**
     * Null until setOnItemClickListener is called, and onClick skips the call while it is null.
     */
    private OnRecyclerViewItemClickListener itemClickListener = null;

    public Running_rankingAdapter(Context context,ArrayList<RunningManBean> runningMen) {
        this.runningMen=runningMen;
        this.context = context;
        if (context != null) {
            inflater = LayoutInflater.from(context); //获取LayoutInflater对象
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RankindHolder item=null;
        if(viewType == -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_demo, parent, false);
            item = new RankindHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_running_rangking_item, parent, false);
            // The adapter handles root clicks for this layout, and onClick reads the bean from the
            // view tag.
            view.setOnClickListener(this);
            item = new RankindHolder(view);
        }
        return item;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This tag is what onClick passes to the listener, so it is rewritten on every bind.
        holder.itemView.setTag(runningMen.get(position));
        if(!TextUtils.isEmpty(runningMen.get(position).getNickName())) {
            ((RankindHolder) holder).nameText.setText(runningMen.get(position).getNickName());
        }else{
            ((RankindHolder) holder).nameText.setText("樱桃客"+runningMen.get(position).getUserId());
        }
        // An empty run count or level clears the text, so a recycled row shows no stale value.
        if(!TextUtils.isEmpty(runningMen.get(position).getRunCount())) {

            ((RankindHolder) holder).runCountText.setText(runningMen.get(position).getRunCount());
        } else {
            ((RankindHolder) holder).runCountText.setText("");
        }
        if(!TextUtils.isEmpty(runningMen.get(position).getLevel())) {

            ((RankindHolder) holder).rankText.setText(runningMen.get(position).getLevel());
        } else {
            ((RankindHolder) holder).rankText.setText("");
        }



        // Placeholder and error image are the same default, so that image shows while a load is
        // pending or after it fails. An empty URL sets the default directly, so a reused row never
        // keeps the previous avatar.
        if (!TextUtils.isEmpty(runningMen.get(position).getFaceUrl())) {
            Glide.with(ViewUtil.getContext())
                    .load(runningMen.get(position).getFaceUrl())
                    .centerCrop()
                    .placeholder(R.mipmap.ic_default)
                    .error(R.mipmap.ic_default)
                    .placeholder(R.mipmap.ic_default)
                    .fitCenter()
                    .into(((RankindHolder) holder).headImage);

        } else {
            ((RankindHolder) holder).headImage.setImageResource(R.mipmap.ic_default);
        }

        // the first four ranks are highlighted
        if(!TextUtils.isEmpty(runningMen.get(position).getLevel())) {
           // level must be a decimal integer string, or parseInt throws. An empty level uses the
           // default text color.
           int rank=Integer.parseInt(runningMen.get(position).getLevel());
                // Worked values: level "3" gives rank 3, which falls in 1 to 4 and gets the
                // highlight color. Level "5" or "0" falls outside and gets the default color.
                if (rank >= 1 && rank < 5) {

                    ((RankindHolder) holder).runCountText.setTextColor(Color.parseColor("#f96062"));

                } else {
                    ((RankindHolder) holder).runCountText.setTextColor(Color.parseColor("#666666"));

                }

        } else {
            ((RankindHolder) holder).runCountText.setTextColor(Color.parseColor("#666666"));
        }

    }
    @Override
    public int getItemViewType(int position) {
        if(runningMen.size()<=0) {
            return 0;
        }
        return super.getItemViewType(position);
    }


    @Override
    public int getItemCount() {

        // A null list counts as zero rows.
        return runningMen != null ? runningMen.size() : 0;
    }

    /**
     * Only swaps the list and does not notify, so the caller must notify the adapter for the rows
     * to redraw.
     */
    public void setRunningMen(ArrayList<RunningManBean> runningMen) {
        this.runningMen = runningMen;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The cast relies on the tag written in onBindViewHolder.
            itemClickListener.onItemClick(view, (RunningManBean) view.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, RunningManBean data);
    }

    public class RankindHolder extends RecyclerView.ViewHolder {
        ImageView headImage;
        RelativeLayout topLayout;
        TextView rankText;
        TextView runCountText;
        TextView nameText;

        public RankindHolder(View itemView) {
            super(itemView);
            headImage=(ImageView)itemView.findViewById(R.id.iv_head_img);
            topLayout=(RelativeLayout)itemView.findViewById(R.id.rl_running_rangking_top);
            rankText=(TextView)itemView.findViewById(R.id.tv_rankingNum);
            runCountText=(TextView)itemView.findViewById(R.id.tv_runningNum);
            nameText=(TextView)itemView.findViewById(R.id.iv_runningName);
        }
    }
}

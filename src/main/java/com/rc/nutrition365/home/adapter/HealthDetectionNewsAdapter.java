/*
 * Shows health news items in a RecyclerView, each row with an image, a title, an author and a
 * relative time. onBindViewHolder tags each row with its item, fills the NewsHolder and attaches a
 * click listener to the row's container. On a tap that listener chooses the detail screen from the
 * item's type and passes along the share id. Images load through Glide with a placeholder.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.home.activity.ShareRichTextInfoActivity;
import com.rc.nutrition365.home.bean.HealthDetectionNewsBean;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;

import java.util.List;

/**
 * 健康检测的adapter
 */

public class HealthDetectionNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


    public static final int TYPE_NEWS = 1;
    private List<HealthDetectionNewsBean> items;
    private Context context;
    /**
     * Stays null until setOnItemClickListener is called.
     */
    private OnRecyclerViewItemClickListener itemClickListener = null;

    public HealthDetectionNewsAdapter(List<HealthDetectionNewsBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout, and viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_health_blood_news_item, parent, false);
        return new NewsHolder(view);

    }


    /**
     * Row holder. container is the tappable root that onBindViewHolder wires up.
     */
    public class NewsHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView source;
        private TextView time;
        private LinearLayout container;

        public NewsHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_rootView);
            image = (ImageView) itemView.findViewById(R.id.iv_health_news);
            title = (TextView) itemView.findViewById(R.id.tv_news_title);
            source = (TextView) itemView.findViewById(R.id.tv_news_form);
            time = (TextView) itemView.findViewById(R.id.tv_news_time);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setTag(items.get(position));

        // The click handler needs a context for startActivity. ViewUtil's context stands in when
        // none was given, and it stays in the field.
        if (context == null) {
            context = ViewUtil.getContext();
        }

        // Each field is written from its value when non-empty. A blank value clears what a
        // recycled row showed before.
        if (!TextUtils.isEmpty(items.get(position).getImageurl())) {

            //加载图片
            Glide.with(ViewUtil.getContext()).
                    load(items.get(position).getImageurl()).
                    centerCrop().
                    placeholder(R.mipmap.message_image_default).
                    fitCenter().
                    into(((NewsHolder) holder).image);
        } else {
            // Loading a null model still starts a Glide request for this view, which replaces any
            // earlier load on the reused image.
            Glide.with(ViewUtil.getContext()).
                    load((String) null).
                    placeholder(R.mipmap.message_image_default).
                    into(((NewsHolder) holder).image);
        }
        if (!TextUtils.isEmpty(items.get(position).getSharetitle())) {
            ((NewsHolder) holder).title.setText(items.get(position).getSharetitle());
        } else {
            ((NewsHolder) holder).title.setText("");
        }

        if (!TextUtils.isEmpty(items.get(position).getAuthor())) {
            ((NewsHolder) holder).source.setText(items.get(position).getAuthor());
        } else {
            ((NewsHolder) holder).source.setText("");
        }

        // Only a non-empty time is formatted, with formatTimeAgo receiving the raw sharetime
        // string.
        if (!TextUtils.isEmpty(items.get(position).getSharetime())) {
            String timeAgo = DateUtils.formatTimeAgo(items.get(position).getSharetime());
            ((NewsHolder) holder).time.setText("" + timeAgo);
        } else {
            ((NewsHolder) holder).time.setText("");
        }

        ((NewsHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "news" opens ShareRichTextInfoActivity and every other type opens
                // ShareInfoActivity, so getType must not be null. Both screens receive the id
                // under the "shareId" extra.
                Intent intent = new Intent();
                // Logs the share id and type under the "Nutrition365" tag before the screen
                // starts.
                LogUtils.info("Nutrition365", "-shareid----" + items.get(position).getShareid() + "-----type-------" + items.get(position).getType());
                if (items.get(position).getType().equals("news")) {
                    intent.setClass(context, ShareRichTextInfoActivity.class);
                } else {
                    intent.setClass(context, ShareInfoActivity.class);
                }
                intent.putExtra("shareId", items.get(position).getShareid());
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {

        // A null list counts as zero rows.
        return items != null ? items.size() : 0;

    }

    /**
     * Swaps only the reference. The caller must notify the adapter before the list redraws.
     */
    public void setItems(List<HealthDetectionNewsBean> items) {
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        //当前组件的事件回传回去
        if (itemClickListener != null) {
            // The tag set in onBindViewHolder is the row's HealthDetectionNewsBean, so the cast
            // matches what was bound.
            itemClickListener.onItemClick(view, (HealthDetectionNewsBean) view.getTag());
        }
    }


    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, HealthDetectionNewsBean MessageData);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }


}

/*
 * Binds a list of NewsInfo items into RecyclerView rows that show a title, a relative or raw time,
 * a thumbnail and a source. Every created row uses the adapter itself as its click listener.
 * Binding stores the row's NewsInfo in the itemView tag, and onClick reads it back and passes it
 * to the listener registered with setOnItemClickListener.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.NewsInfo;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class NewsSmallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<NewsInfo> news;
    private OnRecyclerViewItemClickListener itemClickListener = null;
    private Context context;


    public NewsSmallAdapter(List<NewsInfo> news, Context context) {
        this.news = news;
        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_layout_news_small, parent, false);
        // One shared listener serves all rows, so the item is found through the tag set in
        // onBindViewHolder rather than through a position.
        view.setOnClickListener(this);
        return new OriginViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //将数据保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(news.get(position));
        if (holder instanceof OriginViewHolder) {
            // Falls back to ViewUtil's context when the adapter was built with null, and keeps
            // that context for later binds.
            if (context == null)
                context = ViewUtil.getContext();
            // An empty or null sharetitle makes the row show sharesubject instead.
            if (TextUtils.isEmpty(news.get(position).sharetitle)) {
                ((OriginViewHolder) holder).title.setText(news.get(position).sharesubject);
            } else {
                ((OriginViewHolder) holder).title.setText(news.get(position).sharetitle);
            }
            TimeUtils timeUtils = TimeUtils.getInstance(context);
            // Parses sharetime as yyyy-MM-dd HH:mm:ss. On success the epoch milliseconds go
            // through TimeUtils.formatTime; otherwise the raw sharetime string is shown as is.
            Date date = DateUtils.parseDateUs(news.get(position).sharetime, "yyyy-MM-dd HH:mm:ss");
            if (date != null)
                ((OriginViewHolder) holder).time.setText("" + timeUtils.formatTime(date.getTime()));
            else
                ((OriginViewHolder) holder).time.setText(news.get(position).sharetime);
            // Only a null image falls back to the default drawable; any non-null value, even an
            // empty one, goes to ImageLoadProxy.
            if (news.get(position).image != null) {
                ImageLoadProxy.displayImage(news.get(position).image, ((OriginViewHolder) holder).image);
            } else
                ((OriginViewHolder) holder).image.setImageDrawable(ViewUtil.getDrawable(R.mipmap.message_image_default));
            // When source is empty the TextView is cleared, so it shows no text.
            if (!TextUtils.isEmpty(news.get(position).source)) {
                ((OriginViewHolder) holder).source.setText(news.get(position).source);
            } else {
                ((OriginViewHolder) holder).source.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return news != null ? news.size() : 0;
    }

    /**
     * Only swaps the list reference; rows redraw once the caller calls a notify method.
     */
    public void setNews(List<NewsInfo> news) {
        this.news = news;
    }


    @Override
    public void onClick(View v) {
        //注意这里使用getTag方法获取数据
        if (itemClickListener != null) {
            // The tag is the NewsInfo that onBindViewHolder last stored for the row now held by
            // this view.
            itemClickListener.onItemClick(v, (NewsInfo) v.getTag());
        }
    }

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, NewsInfo data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class OriginViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView time;
        private TextView source;
        private ImageView image;

        public OriginViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            source = (TextView) itemView.findViewById(R.id.tv_form);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            image = (ImageView) itemView.findViewById(R.id.iv_recommend);

        }

    }


}

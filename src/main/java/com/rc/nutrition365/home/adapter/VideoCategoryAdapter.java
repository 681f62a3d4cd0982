/*
 * Shows each VideoCategory as a row with a "#"-prefixed name and a cover image. A tap passes the
 * category, read from the row's view tag, to the registered listener, or is ignored while none is
 * set.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.VideoCategory;

import java.util.List;

/**
 * 视频分类
 */
public class VideoCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Held by reference; setItems swaps it without any notify call.
     */
    private List<VideoCategory> items;
    private Context context;
    private OnRecyclerViewItemClickListener itemClickListener = null;

    public VideoCategoryAdapter(List<VideoCategory> items, Context context) {
        this.items = items;

        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_category, parent, false);
        rootView.setOnClickListener(this);
        // This is the only holder type created, so the instanceof check during binding always
        // holds.
        return new OriginViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Refreshed on every bind so a recycled row hands its current category to onClick.
        holder.itemView.setTag(items.get(position));
        //绑定数据...
        if (holder instanceof OriginViewHolder) {
            ((OriginViewHolder) holder).nameText.setText("#"+items.get(position).getName());
            // ic_category_default is passed to ImageLoadProxy.displayImage alongside the cover URL.
            ImageLoadProxy.displayImage(items.get(position).getImage(),((OriginViewHolder) holder).coverImage,R.mipmap.ic_category_default);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Replaces the list reference only; the caller must trigger the refresh.
     */
    public void setItems(List<VideoCategory> items) {
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        // The category comes from the tag set in onBindViewHolder.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (VideoCategory) v.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    //item点击回调接口
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, VideoCategory item);
    }



    //视频分类使用的数据
    public class OriginViewHolder extends RecyclerView.ViewHolder {
        //类目名称
        private TextView nameText;
        //封面
        private ImageView coverImage;

        /**
         * Finds the name and cover views once per holder for later binds.
         */
        public OriginViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_category_name);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_show);

        }
    }

}

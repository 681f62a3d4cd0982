/*
 * Binds ShareRichInfo items to one article row layout with a title, source or author, time and
 * picture, and hands the tapped item, taken from the view tag, to the registered listener. The
 * mode given at construction picks the image field and loader: mode 1 loads imageurl with Glide
 * and lets a non-empty author replace the source, and any other mode loads image through
 * ImageLoadProxy.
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

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.ShareRichInfo;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.TimeUtils;

import java.util.Date;
import java.util.List;

/**
 * 广场
 */
public class ShareRichAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<ShareRichInfo> items;
    /**
     * May be null; binding then falls back to ViewUtil.getContext() before TimeUtils uses it.
     */
    private Context context;
    private OnRecyclerViewItemClickListener itemClickListener = null;
    /**
     * Only 1 is checked; any other value takes the ImageLoadProxy branch.
     */
    private int mode = 0;

    public ShareRichAdapter(int mode, List<ShareRichInfo> items, Context context) {
        this.mode = mode;
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_richtext_layout_item, parent, false);
        rootView.setOnClickListener(this);
        // This is the only holder type created, so the instanceof check during binding always
        // holds.
        return new OriginViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Refreshed on every bind so a recycled row reports its current item to onClick.
        holder.itemView.setTag(items.get(position));

        //绑定数据...
        if (holder instanceof OriginViewHolder) {
            if (context == null) {
                context = ViewUtil.getContext();
            }
            // An empty title falls back to the subject text.
            if (TextUtils.isEmpty(items.get(position).sharetitle)) {
                ((OriginViewHolder) holder).titleText.setText(items.get(position).sharesubject);
            } else {
                ((OriginViewHolder) holder).titleText.setText(items.get(position).sharetitle);
            }


            TimeUtils timeUtils = TimeUtils.getInstance(context);
            // When sharetime doesn't parse to a date, the raw string is shown instead; otherwise
            // TimeUtils formats its epoch milliseconds.
            Date time = DateUtils.parseDateUs(items.get(position).sharetime, "yyyy-MM-dd HH:mm:ss");
            if (time != null) {
                ((OriginViewHolder) holder).timeText.setText("" + timeUtils.formatTime(time.getTime()));
            }else{
                ((OriginViewHolder) holder).timeText.setText(items.get(position).sharetime);
            }
            // Cleared when empty so a recycled row doesn't keep the previous item's source.
            if (!TextUtils.isEmpty(items.get(position).source)) {
                ((OriginViewHolder) holder).sourceText.setText(items.get(position).source);
            } else {
                ((OriginViewHolder) holder).sourceText.setText("");
            }
            // In mode 1 a non-empty author replaces the source text set just above. A null
            // imageurl shows the default drawable.
            if (mode == 1){
                if (items.get(position).imageurl != null) {
                    Glide.with(ViewUtil.getContext()).load(items.get(position).imageurl).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(((OriginViewHolder) holder).image);
                } else {
                    // Glide.clear cancels any load still pending for this recycled view, so an
                    // earlier item's image can't arrive after the default is set.
                    Glide.clear(((OriginViewHolder) holder).image);
                    ((OriginViewHolder) holder).image.setImageDrawable(ViewUtil.getDrawable((R.mipmap.message_image_default)));
                }
                if(!TextUtils.isEmpty(items.get(position).author)){
                    ((OriginViewHolder) holder).sourceText.setText(items.get(position).author);
                }
            }else{
                // Only null counts as missing here; a non-null value goes to ImageLoadProxy with
                // the default as its fallback drawable.
                if (items.get(position).image != null) {
                        ImageLoadProxy.displayImage(items.get(position).image,((OriginViewHolder) holder).image,R.mipmap.message_image_default);
                } else {
                    ((OriginViewHolder) holder).image.setImageDrawable(ViewUtil.getDrawable((R.mipmap.message_image_default)));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setItems(List<ShareRichInfo> items) {
        // Replaces the list reference only; the caller must notify the adapter.
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is set.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (ShareRichInfo) v.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    //item点击回调接口
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ShareRichInfo item);
    }


    //广场文章使用的数据
    public class OriginViewHolder extends RecyclerView.ViewHolder {

        //文章标题
        private TextView titleText;

        //来自
        private TextView sourceText;
        //文章发表时间
        private TextView timeText;

        private ImageView image;

        /**
         * Finds each child view once per holder so later binds reuse the references.
         */
        public OriginViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            sourceText = (TextView) itemView.findViewById(R.id.tv_form);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            image = (ImageView) itemView.findViewById(R.id.iv_recommend);

        }
    }

}

package com.rc.nutrition365.nutrition365.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.BannerItem;

import java.util.ArrayList;

/**
 * Shows banner images with captions, pairing the banner and title at the same index. setData swaps
 * both lists and redraws, and rows reuse views through a holder stored in the view's tag.
 */
public class ActivityAdapter extends BaseAdapter {
    private ArrayList<BannerItem> bannerItems;
    private ArrayList<String> titles;

    public ActivityAdapter(ArrayList<BannerItem> bannerItems, ArrayList<String> titles) {
        this.bannerItems = bannerItems;
        this.titles = titles;
    }

    public void setData(ArrayList<BannerItem> bannerItems, ArrayList<String> titles) {
        this.bannerItems = bannerItems;
        this.titles = titles;
        notifyDataSetChanged();
    }

    /**
     * The count is the smaller of the two sizes, so an unpaired tail is never shown: 5 banners and
     * 3 titles give 3 rows. Both lists must be non-null.
     */
    @Override
    public int getCount() {
        int count;
        if (bannerItems.size() == titles.size()) {
            count = bannerItems.size();
        } else if (bannerItems.size() < titles.size()) {
            count = bannerItems.size();
        } else {
            count = titles.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position is below both sizes because getCount returns the minimum.
        BannerItem item = bannerItems.get(position);
        String title = titles.get(position);
        Holder holder;
        // A new row is inflated only when none is recycled; the holder keeps its views so that
        // reuse skips the lookups.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(ViewUtil.getContext(), R.layout.item_activity, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.iv_activity_item);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title_activity_item);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.title.setText(title);

        // The banner's code name is handed to Glide as the image source, center-cropped, with a
        // placeholder shown until it loads.
        Glide.with(ViewUtil.getContext()).load(item.getCodeName()).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(holder.icon);

        return convertView;
    }

    class Holder {
        ImageView icon;
        TextView title;
    }
}

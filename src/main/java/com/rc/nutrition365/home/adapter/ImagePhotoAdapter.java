/*
 * Lists photos for a grid, inflating each cell as a square of itemWidth pixels, loading its
 * picture with Glide and showing a check mark when its URL is in the selected set. Selection is
 * kept by URL, not by position, so it survives setData replacing the list. Each change calls
 * notifyDataSetChanged so the visible cells rebind.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.home.bean.PhotoList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Grid of server photos, each a square of the given width; a selected photo shows a check mark.
 */
public class ImagePhotoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Side of each square cell in pixels, applied when a cell is first inflated.
     */
    private int itemWidth;
    private ArrayList<PhotoList> photos;
    /** URLs of the selected photos. */
    private Set<String> selectedUrls = new HashSet<>();

    public ImagePhotoAdapter(Context context, int itemWidth, ArrayList<PhotoList> photos) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.photos = photos;
    }

    public void setData(ArrayList<PhotoList> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    /** Selects the photo, or unselects it when it was selected. */
    public void updateSelection(PhotoList photo) {
        // remove returns false when the URL was not selected, so one call both unselects a
        // selected photo and selects an unselected one; photos that share a URL toggle together.
        if (!selectedUrls.remove(photo.getUrl())) {
            selectedUrls.add(photo.getUrl());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is not reached for it.
        return photos != null ? photos.size() : 0;
    }

    @Override
    public PhotoList getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image_photo, parent, false);
            // Set only on new cells; recycled cells keep these square params.
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
            holder = new ViewHolder();
            holder.photoImage = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.checkMark = (ImageView) convertView.findViewById(R.id.iv_photo_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoList photo = getItem(position);
        // Glide loads into the reused ImageView and replaces any load still pending for the cell's
        // previous photo.
        Glide.with(context)
                .load(photo.getUrl())
                .centerCrop()
                .into(holder.photoImage);
        // Both branches set visibility because a recycled cell may still show the previous photo's
        // mark.
        holder.checkMark.setVisibility(selectedUrls.contains(photo.getUrl()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        ImageView photoImage;
        ImageView checkMark;
    }
}

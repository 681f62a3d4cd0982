/*
 * Feeds a grid with GalleryModel items, showing each item's image resource and text in an inflated
 * cell whose height is half of the grid's current height. A ViewHolder stored in the cell's tag
 * keeps the two child views that were looked up, so recycled cells skip findViewById.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.home.bean.GalleryModel;

import java.util.ArrayList;

public class HealthGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	private ArrayList<GalleryModel> models;

	public HealthGridViewAdapter(Context context, ArrayList<GalleryModel> models) {
		this.models = models;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The ternary gives the same value as models.size() in every case.
		return models.size() > 0 ? models.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// On an empty list this returns null instead of calling get, which would throw.
		return models.size() > 0 ? models.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_health_list_item, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.img_healthlist_item);
			holder.text = (TextView) convertView.findViewById(R.id.tv_healthlist_item);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		// Read on every bind, so cells follow the grid's size: a 600px-tall grid gives 300px
		// cells, two rows per visible height. Before the grid is laid out its height is 0, and so
		// is each cell's.
		int figureHeight = parent.getHeight();

		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, figureHeight / 2)); // 设置控件布局

		GalleryModel model = models.get(position);

		holder.image.setImageResource(model.getImageRes());
		holder.text.setText(model.getText());

		return convertView;

	}

	class ViewHolder {
		ImageView image;
		TextView text;
	}

}

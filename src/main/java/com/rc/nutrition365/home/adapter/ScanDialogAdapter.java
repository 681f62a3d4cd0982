/*
 * Feeds a list of found device names to the scan dialog, one row per name, reusing row views and
 * showing a placeholder string for a null name. The list is the caller's own, held by reference
 * rather than copied, and a null list gives no rows.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rc.nutrition365.R;

import java.util.ArrayList;

/**
 * Rows of the Bluetooth scan dialog: one found device name per row.
 */
public class ScanDialogAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> deviceNames;

    public ScanDialogAdapter(Context context, ArrayList<String> deviceNames) {
        this.context = context;
        this.deviceNames = deviceNames;
    }

    @Override
    public int getCount() {
        return deviceNames != null ? deviceNames.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return deviceNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scan_dialog, parent, false);
        }
        // Looked up on every bind, since rows keep no view holder.
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_device_name);
        String name = deviceNames.get(position);
        // A device that does not advertise a name still gets a row.
        nameView.setText(name != null ? name : context.getString(R.string.home_views_unknown_device));
        return convertView;
    }
}

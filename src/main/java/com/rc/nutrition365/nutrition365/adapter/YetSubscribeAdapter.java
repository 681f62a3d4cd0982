/*
 * Lists only the user's bookings, one row per SubscribeBean, showing shop name, status label,
 * item, time, area and image. The cancel button shows only for bookings whose status is confirm or
 * booking; pressing it asks for confirmation and then calls the cancel API. On success the bean's
 * status is set to cancel in place and the list redraws, so the same row then shows the cancelled
 * label without its button. Divider styling depends on whether the host activity is
 * MySubscribeActivity.
 */
package com.rc.nutrition365.nutrition365.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.MySubscribeActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.nutrition365.bean.SubscribeBean;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONObject;

public class YetSubscribeAdapter extends BaseAdapter {

    private static final String TAG = "YetSubscribeAdapter";
    /**
     * Replaced by the constructor and by setSubscribes; it must be non-null because getCount reads
     * its size.
     */
    private ArrayList<SubscribeBean> subscribes = new ArrayList<>();
    private Activity activity;
    private OnUpdata listener;

    public YetSubscribeAdapter(Activity activity,ArrayList<SubscribeBean> subscribes) {
        this.subscribes = subscribes;
        this.activity = activity;
    }

    public void setSubscribes(ArrayList<SubscribeBean> subscribes) {
        this.subscribes = subscribes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return subscribes.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The booking for this row. It is passed to bindClickListener so that the cancel button
        // acts on this booking even after the row is recycled.
        final SubscribeBean subscribe = subscribes.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(ViewUtil.getContext(), R.layout.item_yet_subscribe, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon_yet_subscribe_item);
            holder.name = (TextView) convertView.findViewById(R.id.tv_shop_name_yet_item);
            holder.state = (TextView) convertView.findViewById(R.id.tv_state_yet_item);
            holder.project = (TextView) convertView.findViewById(R.id.tv_project_yet_item);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time_yet_item);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address_yet_item);
            holder.cancelButton = (TextView) convertView.findViewById(R.id.tv_cancel_subscribe_item);
            holder.divider = convertView.findViewById(R.id.view);
            holder.wire = convertView.findViewById(R.id.view_wire);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.name.setText(subscribe.getShopName());
        holder.state.setText(statusText(subscribe.getStatu()));
        holder.project.setText(subscribe.getItem());
        holder.time.setText(subscribe.getBookingTime());
        holder.address.setText(subscribe.getArea());
        // The image string is passed to Glide directly as the source.
        Glide.with(ViewUtil.getContext()).load(subscribe.getImage()).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(holder.icon);
        // In MySubscribeActivity, rows show the divider and hide the connecting line; in any other
        // host, only the divider is hidden.
        if (activity instanceof MySubscribeActivity) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.wire.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
//预约取消按钮
        if ("confirm".equals(subscribe.getStatu()) || "booking".equals(subscribe.getStatu())) {
            // Only bookings that are awaiting confirmation or already booked can be cancelled.
            // After a successful cancelBooking the status becomes cancel, so the next redraw hides
            // this button.
            holder.cancelButton.setVisibility(View.VISIBLE);
        } else {
            holder.cancelButton.setVisibility(View.GONE);
        }
        bindClickListener(holder, subscribe);
        return convertView;
    }

    /**
     * Same mapping as in SubscribeAdapter: cancel and reject share a label, an unknown status
     * returns null, and a null status makes the switch throw.
     */
    private String statusText(String statu) {
        String text = null;
        switch (statu) {
            case "confirm":
                text = "待确认";
                break;
            case "booking":
                text = "已预约";
                break;
            case "finish":
                text = "已完成";
                break;
            case "invalid":
                text = "已失效";
                break;
            case "cancel":
                text = "已取消";
                break;
            case "reject":
                text = "已取消";
                break;
        }
        return text;
    }

    /**
     * Called on every getView and replaces the previous listener, so a recycled row's button
     * always cancels the booking now shown in it.
     */
    private void bindClickListener(Holder holder, final SubscribeBean subscribe) {
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancellation runs only when the dialog returns 1.
                int result = DialogManager.showConfirmDialog(activity,"取消预约","确定要取消预约吗？","确认","取消");
                if (result == 1) {
                    cancelBooking(subscribe);
                }
            }
        });
    }

    /**
     * Sends the user id and booking id to the cancel API. When the HTTP code is 200 and the body's
     * code is 1000, the bean's status becomes cancel and notifyDataSetChanged redraws the list.
     * statusText then shows the cancelled label and the button hides. Any exception, such as a
     * body without an integer code, is swallowed with no message.
     */
    public void cancelBooking(final SubscribeBean subscribe) {
        ServiceEngine.getInstance().getApiShare().cancelBooking(DataManager.getUserId(), subscribe.getBookingId(), new ResponseHandler() {
            @Override
            public void onResponse(int rawCode, String msg, JSONObject resultData) {
                try {
                    if (rawCode == 200) {
                        int code = resultData.getInt("code");
                        if (code == 1000) {
                            subscribe.setStatu("cancel");
                            notifyDataSetChanged();
                            ToastUtils.show(activity, "成功取消", Toast.LENGTH_SHORT);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void setOnUpdataListener(OnUpdata listener) {
        this.listener = listener;
    }

    public interface OnUpdata {
        void onUpdate(SubscribeBean subscribe);
    }

    class Holder {
        ImageView icon;
        TextView name;
        TextView state;
        TextView project;
        TextView time;
        TextView address;
        TextView cancelButton;
        View divider;
        View wire;
    }
}

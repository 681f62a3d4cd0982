/*
 * Builds one list out of two sources: the user's bookings first, then bookable shops. A row at
 * position p shows booking p while p is below the booking count, and shop p minus that count after
 * it. Every row shares one layout; getView resets the parts that the two kinds of row set
 * differently, then bindView fills the row and bindClickListeners wires the row and its button.
 * Shop rows open shop details or, for a logged-in user, a booking web page that receives the
 * stored location. Booking rows offer cancellation through the service API, and a success is
 * reported to the OnUpdata listener.
 */
package com.rc.nutrition365.nutrition365.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.LoginActivity;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.nutrition365.DistanceUtils;
import com.rc.nutrition365.nutrition365.activity.ShopDetailsActivity;
import com.rc.nutrition365.nutrition365.activity.Subscribe_2Activity;
import com.rc.nutrition365.nutrition365.bean.ShopBean;
import com.rc.nutrition365.nutrition365.bean.SubscribeBean;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeAdapter extends BaseAdapter {

    private static final String TAG = "SubscribeAdapter";
    private ArrayList<SubscribeBean> subscribes;
    private ArrayList<ShopBean> shops;
    private Activity activity;
    private OnUpdata listener;
    /**
     * Both coordinates stay 0.0 until setLocation is called. They are sent as JSON to the booking
     * page when a shop row's button is pressed.
     */
    private double latitude;
    private double longitude;

    public SubscribeAdapter(Activity activity, ArrayList<SubscribeBean> list, ArrayList<ShopBean> mShops) {
        this.subscribes = list;
        this.shops = mShops;
        this.activity = activity;
    }

    public void setData(ArrayList<SubscribeBean> subscribes, ArrayList<ShopBean> shops) {
        this.subscribes = subscribes;
        this.shops = shops;
        notifyDataSetChanged();
    }

    /**
     * Takes longitude first, then latitude, the reverse of the field order.
     */
    public void setLocation(double lng, double lat) {
        latitude = lat;
        longitude = lng;
    }

    @Override
    public int getCount() {
        // Example: 2 bookings and 3 shops give 5 rows, with positions 0 to 1 for the bookings and
        // 2 to 4 for shops 0 to 2.
        return subscribes.size() + shops.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(ViewUtil.getContext(), R.layout.item_subscribe, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon_yet_subscribe_item);
            holder.name = (TextView) convertView.findViewById(R.id.tv_shop_name_yet_item);
            holder.state = (TextView) convertView.findViewById(R.id.tv_state_yet_item);
            holder.project = (TextView) convertView.findViewById(R.id.tv_project_yet_item);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time_yet_item);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address_yet_item);
            holder.cancelButton = (TextView) convertView.findViewById(R.id.tv_cancel_subscribe_item);
            holder.divider = convertView.findViewById(R.id.view);
            holder.wire = convertView.findViewById(R.id.view_wire);
            holder.tag = (TextView) convertView.findViewById(R.id.tv);
            holder.divider2 = convertView.findViewById(R.id.view_v2);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_subscribe_item);
            holder.root = (LinearLayout) convertView.findViewById(R.id.rootview);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The two row kinds change visibility, text and drawables differently, so a recycled row
        // is first put back to the booking layout. Without these resets, a shop row's hidden block
        // or distance icon would carry into a booking row.
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.cancelButton.setVisibility(View.VISIBLE);
        // Removes the distance icon that bindView adds to shop rows.
        holder.address.setCompoundDrawables(null, null, null, null);
        holder.divider.setVisibility(View.GONE);
        holder.divider2.setVisibility(View.VISIBLE);
        holder.wire.setVisibility(View.VISIBLE);
        bindView(holder, position);

        bindClickListeners(holder, position);
        return convertView;
    }

    private void bindClickListeners(Holder holder, final int position) {
        // Click listeners are reattached on every getView, so a recycled row uses the position it
        // is showing now.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ShopDetailsActivity.class);
                // Equivalent to position >= subscribes.size(), and with no bookings the bound is
                // -1, so every row counts as a shop row. Only shop rows react; tapping a booking
                // row does nothing.
                if (position > subscribes.size() - 1) {
                    ShopBean shopBean = shops.get(position - subscribes.size());
                    intent.putExtra("shopId", shopBean.getShopId());
                    intent.putExtra("shopName", shopBean.getShopName());
                    activity.startActivity(intent);
                }
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position > subscribes.size() - 1) {
                    // On a shop row, logged-in users open the booking page in WebViewActivity with
                    // the shop id in the page address, and other users get a login prompt.
                    if (DataManager.getInstance().getRunningInfo().isLoggedIn()) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        LogUtils.e(TAG, shops.get(position - subscribes.size()).toString());
                        intent.putExtra("url", "http://app.example:8086/product/nutri365/booking/html/appointment.html?shopId=" + shops.get(position - subscribes.size()).getShopId());
                        // The web activity receives a method name and a JSON string holding the
                        // longitude and latitude from setLocation.
                        intent.putExtra("method", "setLocation");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("longitude", longitude);
                            jsonObject.put("latitude", latitude);
                            intent.putExtra("param", jsonObject.toString());
                            // This request code is what the host activity's onActivityResult
                            // receives when the booking page returns.
                            activity.startActivityForResult(intent, Subscribe_2Activity.REFRESH_REQUEST_CODE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The login screen opens only when the dialog returns 1; any other result
                        // leaves the user on this screen.
                        int result = DialogManager.showConfirmDialog(activity, "", "登录后才可以使用预约功能哦", "现在使用", "先不了");
                        if (result == 1) {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                    //预约
                } else {
                    // On a booking row, the booking at this same position is cancelled after the
                    // user confirms.
                    int result = DialogManager.showConfirmDialog(activity, "取消预约", "确定要取消预约吗？", "确认", "取消");
                    if (result == 1) {
                        cancelBooking(subscribes.get(position));
                    }
                }
            }
        });
    }

    /**
     * Sends the user id and the booking id to the cancel API. Success needs both HTTP 200 and a
     * code of 1000 in the response body; then the listener gets the booking and a toast is shown.
     * The adapter's own lists are left as they are, so the row changes only if the listener's side
     * calls setData. A body without an integer code, or an unset listener, throws inside the try
     * and ends in the empty catch with no toast.
     */
    public void cancelBooking(final SubscribeBean subscribe) {
        ServiceEngine.getInstance().getApiShare().cancelBooking(DataManager.getUserId(), subscribe.getBookingId(), new ResponseHandler() {
            @Override
            public void onResponse(int rawCode, String msg, JSONObject resultData) {
                LogUtils.info(TAG, "cancel_booking" + DataManager.getUserId() + resultData.toString());
                if (rawCode == 200) {
                    try {
                        int code = resultData.getInt("code");
                        if (code == 1000) {
                            listener.onUpdate(subscribe);
                            ToastUtils.show(activity, "成功取消", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Fills a row by position. Shop rows reuse the booking row's text views: project shows the
     * shop name, time shows the area, and address shows the distance with an icon. In shop rows
     * the booking block and connecting line are hidden and the button becomes a white booking
     * button.
     */
    private void bindView(Holder holder, int position) {
        if (position > subscribes.size() - 1) {
            ShopBean shop = shops.get(position - subscribes.size());
            holder.project.setText(shop.getShopName());
            holder.time.setText(shop.getArea());
            holder.address.setText("距你 " + DistanceUtils.formatDistance(shop.getDistance()));
            Drawable drawable = ViewUtil.getResources().getDrawable(R.mipmap.distance);
            // setCompoundDrawables draws only within the drawable's bounds, so the bounds are set
            // to its natural size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.address.setCompoundDrawables(drawable, null, null, null);
            holder.address.setCompoundDrawablePadding(ViewUtil.dp2px(5));
            Glide.with(ViewUtil.getContext()).load(ViewUtil.getImageUrl(shop.getImage())).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(holder.icon);
            // The first shop row carries the bookable header and the top divider; with 2 bookings
            // this is position 2.
            if (position == subscribes.size()) {
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText("可预约");
                holder.divider.setVisibility(View.VISIBLE);
                // divider2 is hidden under the header and stays visible on every other shop row.
                holder.divider2.setVisibility(View.GONE);
            } else {
                holder.tag.setVisibility(View.GONE);
                holder.divider2.setVisibility(View.VISIBLE);
            }
            holder.wire.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.GONE);
            holder.cancelButton.setText("预约");
            holder.cancelButton.setTextColor(Color.WHITE);
            holder.cancelButton.setBackgroundResource(R.drawable.subscribe);
        } else {
            SubscribeBean subscribe = subscribes.get(position);
            holder.name.setText(subscribe.getShopName());
            holder.state.setText(statusText(subscribe.getStatu()));
            holder.project.setText(subscribe.getItem());
            holder.time.setText(subscribe.getBookingTime());
            holder.address.setText(subscribe.getArea());
            Glide.with(ViewUtil.getContext()).load(ViewUtil.getImageUrl(subscribe.getImage())).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(holder.icon);

            // Only the first booking row shows the booked header and divider.
            if (position == 0) {
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText("已预约");
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.tag.setVisibility(View.GONE);
            }

            // Rejected bookings get no button. All other statuses get the cancel style, which also
            // undoes the booking-button text, color and background that a recycled shop row may
            // carry.
            if (subscribe.getStatu().equals("reject")) {
                holder.cancelButton.setVisibility(View.GONE);
            } else {
                holder.cancelButton.setText("取消预约");
                holder.cancelButton.setTextColor(ViewUtil.getColor(R.color.home_original_share_font));
                holder.cancelButton.setBackgroundResource(R.drawable.cancel_subscribe);
            }
        }
    }

    /**
     * Maps a status code to its display label. cancel and reject share one label, an unknown code
     * gives null, and a null code makes the string switch throw NullPointerException.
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

    public void setOnUpdataListener(OnUpdata listener) {
        this.listener = listener;
    }

    /**
     * Called with the booking that the server reported as cancelled.
     */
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
        TextView tag;
        View divider2;
        RelativeLayout itemLayout;
        LinearLayout root;
    }
}

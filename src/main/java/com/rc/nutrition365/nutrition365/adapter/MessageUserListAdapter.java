/*
 * Shows a list of users, one row per User with an avatar, a display name, the message content, a
 * formatted time and an unread-count badge. getView reuses rows through a Holder stored in the tag
 * and fills each row from the User at that position. updateUnreadBadge then chooses the badge
 * background from how many characters the unread count has. The list starts empty, and setUsers
 * replaces it and redraws.
 */
package com.rc.nutrition365.nutrition365.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.nutrition365.bean.User;

import java.util.ArrayList;
import java.util.List;

public class MessageUserListAdapter extends BaseAdapter {

    private List<User> users = new ArrayList<>();
    private Context context;

    /**
     * Falls back to the context from ViewUtil when null is passed, so getView has a context to
     * inflate with.
     */
    public MessageUserListAdapter(Context context) {
        if (context != null) {
            this.context = context;
        } else {
            this.context = ViewUtil.getContext();
        }
    }


    /**
     * getCount calls size() directly, so passing null here would make it throw.
     */
    public void setUsers(List<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return users.size();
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

        Holder holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_list, null);
            holder = new Holder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.number = (TextView) convertView.findViewById(R.id.tv_number);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        User bean = users.get(position);
        // A null or empty icon value shows the bundled kefu icon; any other value is handed to
        // ImageLoadProxy.
        if (TextUtils.isEmpty(bean.getUserIco())) {
            holder.avatar.setImageResource(R.mipmap.kefu);
        } else {
            ImageLoadProxy.displayImage(bean.getUserIco(), holder.avatar);
        }

        // Only an empty-string name falls back to a fixed label joined with getFrom. A null name
        // goes to the else branch, where TextView shows it as empty text.
        if ("".equals(bean.getUserName())) {
            holder.phone.setText("樱桃客:" + bean.getFrom());

        } else {
            holder.phone.setText(bean.getUserName());
        }

        // The count is compared as text, so only exactly "0" hides the badge; "00" or "" still
        // takes the visible branch, and updateUnreadBadge then hides the empty case again.
        if ("0".equals(bean.getUnRead())) {
            holder.number.setVisibility(View.GONE);
        } else {
            holder.number.setVisibility(View.VISIBLE);
            holder.number.setText(bean.getUnRead());

            // Called after the visibility and text are set because it may override the visibility,
            // and it also picks the background.
            updateUnreadBadge(holder.number, bean.getUnRead());
        }
        // The bean's raw date-time value goes straight to DateUtils.formatSmartDate for display.
        holder.time.setText(DateUtils.formatSmartDate(bean.getDateTime()));

        holder.content.setText(bean.getContent());
        return convertView;
    }

    /**
     * Chooses the badge look by character count: "7" gets bg_un1_read, "12" gets bg_un_read, and
     * "150" gets bg_un_read with visibility left as the caller set it. An empty string hides the
     * badge. Four or more characters keep whatever background this recycled view had before, and a
     * null count changes nothing.
     */
    private void updateUnreadBadge(TextView numberTextView, String number) {
        if (number != null) {
            int badgeLength = number.length();
            switch (badgeLength) {
                case 0:
                    numberTextView.setVisibility(View.GONE);
                    break;
                case 1:
                    numberTextView.setVisibility(View.VISIBLE);
                    numberTextView.setBackgroundResource(R.drawable.bg_un1_read);
                    break;
                case 2:
                    numberTextView.setVisibility(View.VISIBLE);
                    numberTextView.setBackgroundResource(R.drawable.bg_un_read);
                    break;
                case 3:
                    numberTextView.setBackgroundResource(R.drawable.bg_un_read);
                    break;
                default:
                    break;
            }
        }
    }

    class Holder {
        ImageView avatar;
        TextView phone;
        TextView content;
        TextView time;
        TextView number;
    }
}

/*
 * Renders a message conversation in an AdapterView using three row layouts: messages from the
 * current user, time separators, and all other messages. getItemViewType sorts each MessageBean by
 * its source. getView then inflates or reuses the layout for that type, keeping its views in a
 * holder stored in the tag. setMessages swaps the list and redraws.
 */
package com.rc.nutrition365.nutrition365.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.nutrition365.bean.MessageBean;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

    /**
     * These values have to stay within 0 to getViewTypeCount() - 1, because the AdapterView uses
     * them to index its recycle pools.
     */
    private final int TYPE_USER = 0;
    private final int TYPE_CONSULT = 1;
    private final int TYPE_TIME = 2;

    private ArrayList<MessageBean> messages;
    public MessageAdapter(ArrayList<MessageBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void setMessages(ArrayList<MessageBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A source equal to the logged-in user id gives TYPE_USER, and the literal source "time"
        // gives TYPE_TIME. Any other source, null included, gives TYPE_CONSULT. The user check
        // runs first, so a user id equal to "time" would render as a user message.
        return DataManager.getUserId().equals(messages.get(position).getSource()) ? TYPE_USER : "time".equals(messages.get(position).getSource()) ? TYPE_TIME:TYPE_CONSULT;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three type constants, so the AdapterView keeps a separate recycle pool per
        // layout; that is what lets the getTag casts in getView hold.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is worked out first because a recycled convertView is only handed back for a
        // position of the same type, so each case can cast the tag to its own holder.
        int  type = getItemViewType(position);
        MessageBean messageBean = messages.get(position);
        switch (type) {
            case TYPE_USER:
                UserHolder userHolder = null;
                if (convertView == null) {
                    userHolder =  new UserHolder();
                    convertView = View.inflate(ViewUtil.getContext(),R.layout.item_user_message,null);
                    userHolder.content = (TextView) convertView.findViewById(R.id.tv_content_user_message_item);
                    userHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_icon_user_message_item);
                    convertView.setTag(userHolder);
                }else {
                    userHolder = (UserHolder) convertView.getTag();
                }
                userHolder.content.setText(messageBean.getContent());
                // An empty-string image makes the avatar load from the account info's phone value;
                // any other value, null included, goes to Glide as the image source.
                if ("".equals(messageBean.getImage())){
                    Glide.with(ViewUtil.getContext()).load(DataManager.getInstance().getAccountInfo().getPhone()).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(userHolder.avatar);
                }else {
                    Glide.with(ViewUtil.getContext()).load(messageBean.getImage()).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(userHolder.avatar);
                }
                break;
            case TYPE_CONSULT:
                ConsultHolder consultHolder = null;
                if (convertView == null) {
                    consultHolder = new ConsultHolder();
                    convertView = View.inflate(ViewUtil.getContext(),R.layout.item_consult_message,null);
                    consultHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_icon_consult_message_item);
                    consultHolder.content = (TextView) convertView.findViewById(R.id.tv_content_consult_message_item);
                    consultHolder.userName= (TextView) convertView.findViewById(R.id.tv_name_consult_message_item);
                    convertView.setTag(consultHolder);
                }else {
                    consultHolder = (ConsultHolder) convertView.getTag();
                }
                consultHolder.userName.setText(messageBean.getUserName());
                consultHolder.content.setText(messageBean.getContent());
                // The literal image value "auto" selects the bundled kefu icon instead of a
                // download.
                if ("auto".equals(messageBean.getImage())){
                    consultHolder.avatar.setImageResource(R.mipmap.kefu);
                }else {
                    Glide.with(ViewUtil.getContext()).load(messageBean.getImage()).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(consultHolder.avatar);
                }
                // Runs after the Glide call, so a null or empty image ends with the bundled icon
                // set directly on the view.
                if (TextUtils.isEmpty(messageBean.getImage())) {
                    consultHolder.avatar.setImageResource(R.mipmap.kefu);
                }
                break;
            case TYPE_TIME:
                TimeHolder timeHolder = null;
                if (convertView == null) {
                    timeHolder =  new TimeHolder();
                    convertView = View.inflate(ViewUtil.getContext(),R.layout.item_time_message,null);
                    timeHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                    convertView.setTag(timeHolder);
                }else {
                    timeHolder = (TimeHolder) convertView.getTag();
                }
                // Time rows show the bean's time text as given, with no date formatting.
                timeHolder.timeView.setText(messageBean.getTime());
                break;

        }
        return convertView;
    }

    class TimeHolder {
        TextView timeView;
    }

    class UserHolder{
        ImageView avatar;
        TextView content;
    }
    class ConsultHolder{
        ImageView avatar;
        TextView content;
        TextView userName;
    }
}

/*
 * Renders the replies under a comment as ListView rows of text that read either "name:body" or
 * "name回复name:body", and makes the names in that text tappable. getView reuses row views through
 * ViewHolder and works out both display names from the reply at the position. It then passes them
 * to buildLinks, whose click handlers read the same replies list and context fields to open a user
 * page. The list is held by reference, so a handler reads whatever the list holds at the moment of
 * the tap.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.ProfessorInfoActivity;
import com.rc.nutrition365.account.activity.UserInformation_2Activity;
import com.rc.nutrition365.home.bean.ShareCommentItem;

import java.util.ArrayList;
import java.util.List;

import link_builder.Link;
import link_builder.LinkBuilder;

/**
 * 回复评论的adapter
 */

public class EvaluatereplysAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference and never copied. getCount treats null as empty, but getItem and getView
     * index it directly.
     */
    private List<ShareCommentItem.RecommandBean> replies;

    public EvaluatereplysAdapter(Context context, List<ShareCommentItem.RecommandBean> replies) {
        this.context = context;
        this.replies = replies;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView draws nothing.
        return replies != null ? replies.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so one is inflated and its TextView
        // is cached in the tag. Reused rows then skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_reply, parent, false);
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A missing name falls back to "樱桃客:" plus the id. For example, an empty beUsername with
        // beCustomerId 42 gives the respondent the name "樱桃客:42".
        String usernameRespond = replies.get(position).beUsername;

        if (TextUtils.isEmpty(usernameRespond)) {
            usernameRespond = "樱桃客:" + replies.get(position).beCustomerId;
        }
        String username = replies.get(position).username;
        if (TextUtils.isEmpty(username)) {
            username = "樱桃客:" + replies.get(position).userid;
        }

        // A reply aimed at the root comment is shown without the "回复" part, and beCommentId must
        // not be null. Clearing usernameRespond also makes the respondent link's text empty.
        if (replies.get(position).beCommentId.equals(replies.get(position).rootCommentId)) {
            usernameRespond = "";
            viewHolder.text.setText(username+":" + replies.get(position).commentbody);
        } else {
            viewHolder.text.setText(username+"回复" + usernameRespond + ":" + replies.get(position).commentbody);

        }
        // Runs on every bind, for new and reused rows alike, so each row's links carry its own
        // names and position.
        List<Link> links = buildLinks(usernameRespond, username, position);
        LinkBuilder.on(viewHolder.text).addLinks(links).build();
        return convertView;
    }



    /**
     * Builds two links coloured #4a90e2 with no underline. The replier's name opens the page of
     * userid and userlevel, the respondent's name that of beCustomerId and beuserlevel. Level
     * "expert" opens ProfessorInfoActivity and any other level opens UserInformation_2Activity.
     * userlevel must not be null.
     */
    private List<Link> buildLinks(String usernameRespond, String username, final int position) {
        List<Link> links = new ArrayList<>();
        // Link for the person being replied to. Its text is the empty string when the reply
        // targets the root comment.
        Link beCustomerCrcLink = new Link(usernameRespond);
        //设置链接文本颜色
        beCustomerCrcLink.setTextColor(Color.parseColor("#ff4a90e2"));
        //设置链接下面不显示下划线
        beCustomerCrcLink.setUnderlined(false);

        beCustomerCrcLink.setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String id) {
                Intent intent = new Intent();
                // The level check puts the constant first, so a null beuserlevel simply opens
                // UserInformation_2Activity.
                intent.putExtra("userid", replies.get(position).beCustomerId);
                if ("expert".equals(replies.get(position).beuserlevel)) {
                    intent.setClass(context, ProfessorInfoActivity.class);
                    context.startActivity(intent);
                } else {
                    intent.setClass(context, UserInformation_2Activity.class);
                    context.startActivity(intent);
                }
            }
        });

        // Link for the reply's author. Its handler opens the page for userid.
        Link crcLink = new Link(username);
        //设置链接文本颜色
        crcLink.setTextColor(Color.parseColor("#ff4a90e2"));
        //设置链接下面不显示下划线
        crcLink.setUnderlined(false);


        crcLink.setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String id) {
                Intent intent = new Intent();
                intent.putExtra("userid", replies.get(position).userid);
                if (replies.get(position).userlevel.equals("expert")) {
                    intent.setClass(context, ProfessorInfoActivity.class);
                    context.startActivity(intent);
                } else {
                    intent.setClass(context, UserInformation_2Activity.class);
                    context.startActivity(intent);
                }
            }
        });
        // The author's link is added first, then the respondent's.
        links.add(crcLink);
        links.add(beCustomerCrcLink);
        return links;
    }

    /**
     * Caches the row's only TextView in the row's tag.
     */
    static class ViewHolder {
        public TextView text;
    }
}

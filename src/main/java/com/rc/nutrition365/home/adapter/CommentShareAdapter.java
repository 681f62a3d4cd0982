/*
 * Shows a post's comments in a RecyclerView, one item_comment row per comment. Each row holds the
 * author, a badge, the time, the body and a nested list of replies. onBindViewHolder fills each
 * row and stores the comment in the row's tag. Tapping the avatar or the name opens a profile
 * screen, while taps on the row, the body or a reply are reported through
 * OnRecyclerViewItemClickListener. addComment inserts new comments, and the click handlers read
 * the tag so they still find the right comment after rows shift.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.ProfessorInfoActivity;
import com.rc.nutrition365.account.activity.UserInformation_2Activity;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.home.bean.ShareCommentItem;
import com.rc.nutrition365.home.utils.CommonalityBL;
import com.rc.nutrition365.home.view.LinearListView;

import java.util.List;

/**
 * 评论数据适配器
 */
public class CommentShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<ShareCommentItem> commentList;
    private Context context;
    private OnRecyclerViewItemClickListener listener = null;
    /**
     * Overwritten on every bind with that row's replies, so it holds whichever row was bound last.
     */
    List<ShareCommentItem.RecommandBean> recommendList;
    /**
     * Holds the reply adapter of the last bound row that had replies. Each row's reply click uses
     * its own adapter instead.
     */
    EvaluatereplysAdapter replyAdapter;

    public CommentShareAdapter(List<ShareCommentItem> list, Context context) {
        commentList = list;
        this.context = context;


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_comment, parent, false);
        view.setOnClickListener(this);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommentHolder) {

            ImageLoadProxy.displayImage(commentList.get(position).usericon, ((CommentHolder)holder).avatarImage);
            ((CommentHolder)holder).position = position;
            // An author without a name is shown as a fixed prefix, a colon and the user id.
            if(TextUtils.isEmpty(commentList.get(position).username)) {
                ((CommentHolder) holder).userNameText.setText("樱桃客:" + commentList.get(position).userid);
            }else {
                ((CommentHolder) holder).userNameText.setText(commentList.get(position).username);
            }

            // The choice of badge is delegated to CommonalityBL, based on the comment's level and
            // sex.
            CommonalityBL.setUserBadge(commentList.get(position).userlevel,commentList.get(position).sex,((CommentHolder)holder).levelIcon);
            ((CommentHolder) holder).timeText.setText(commentList.get(position).commenttime);
            ((CommentHolder) holder).contentText.setText(commentList.get(position).commentbody);
            holder.itemView.setTag(commentList.get(position));
            ((CommentHolder) holder).avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's current comment is read from the tag, not the index bound
                    // earlier, which addComment can shift.
                    ShareCommentItem item = (ShareCommentItem) holder.itemView.getTag();
                    Intent intent = new Intent();
                    intent.putExtra("userid", item.userid);
                    // userlevel must be non-null. "expert" opens the expert profile and any other
                    // level opens the user profile, both with the userid extra.
                    if (item.userlevel.equals("expert")) {    //专家个人信息
                        intent.setClass(context, ProfessorInfoActivity.class);
                        context.startActivity(intent);
                    } else {  //用户个人信息
                        intent.setClass(context, UserInformation_2Activity.class);
                        context.startActivity(intent);

                    }
                }
            });
            ((CommentHolder) holder).userNameText.setOnClickListener(new View.OnClickListener() {
                // Uses the same routing as the avatar, so tapping the avatar or the name opens the
                // same profile.
                @Override
                public void onClick(View v) {
                    ShareCommentItem item = (ShareCommentItem) holder.itemView.getTag();
                    Intent intent = new Intent();
                    intent.putExtra("userid", item.userid);
                    if (item.userlevel.equals("expert")) {    //专家个人信息
                        intent.setClass(context, ProfessorInfoActivity.class);
                        context.startActivity(intent);
                    } else {  //用户个人信息
                        intent.setClass(context, UserInformation_2Activity.class);
                        context.startActivity(intent);

                    }
                }
            });
            ((CommentHolder) holder).contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareCommentItem item = (ShareCommentItem) holder.itemView.getTag();
                    // The listener must be set before the body is tapped. indexOf returns the
                    // comment's current index, meaning the first equal element, after any inserts.
                    listener.onCommentClick(item, commentList.indexOf(item));
                }
            });
            // The end marker is shown only on the row bound at the final position.
            if (position == getItemCount() - 1) {
                ((CommentHolder)holder).endView.setVisibility(View.VISIBLE);

            } else {
                ((CommentHolder)holder).endView.setVisibility(View.GONE);
            }
            this.recommendList = commentList.get(position).recommand;
            bindRecommends(holder,recommendList);
        }
    }

    private void bindRecommends(RecyclerView.ViewHolder holder, final  List<ShareCommentItem.RecommandBean> recommends) {
        // A fresh reply adapter is built on each bind and captured by the listener below. A reply
        // tap therefore reports the adapter belonging to its own row.
        final EvaluatereplysAdapter rowAdapter = (recommends != null && recommends.size() > 0)
                ? new EvaluatereplysAdapter(context, recommends) : null;
        // A comment with a null or empty reply list hides the nested list. The item click listener
        // is still installed in that case.
        if (recommends != null && recommends.size() > 0) {
            ((CommentHolder)holder).repliesList.setVisibility(View.VISIBLE);
            replyAdapter = rowAdapter;
            ((CommentHolder)holder).repliesList.setAdapter(replyAdapter);
        } else {
            ((CommentHolder)holder).repliesList.setVisibility(View.GONE);
        }
        ((CommentHolder)holder).repliesList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                // position indexes this row's own reply list. For example, tapping the second
                // reply passes recommends.get(1) and 1.
                listener.onReplyClick(view, recommends.get(position), position,rowAdapter);
            }
        });
    }
    @Override
    public int getItemCount() {
        return commentList != null ? commentList.size() : 0;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {

            // When the listener is null, row taps do nothing.
            listener.onItemClick(view, (ShareCommentItem)view.getTag());
        }
    }
    /**
     * position must lie between 0 and the list size. For example, with [A, B], addComment(C, 0)
     * gives [C, A, B] and moves A's row to index 1.
     */
    public  void addComment(ShareCommentItem shareComments,int position){
        commentList.add(position, shareComments);
        notifyItemInserted(position);

    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ShareCommentItem shareCommentItem);
        void onReplyClick(View view, ShareCommentItem.RecommandBean recommand, int pos, EvaluatereplysAdapter replyAdapter);
        /**
         * Called with the tapped comment and its current index in the list.
         */
        void onCommentClick(ShareCommentItem shareComment, int position);
    }

    private class CommentHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private TextView userNameText;
        private TextView timeText;
        private ImageView levelIcon;
        private TextView contentText;
        private int position;

        /**
         * The nested reply list is shown only for comments that have replies.
         */
        private LinearListView repliesList;
        private View endView;

        public CommentHolder(View itemView) {
            super(itemView);

            avatarImage = (ImageView) itemView.findViewById(R.id.profile_img);
            userNameText = (TextView) itemView.findViewById(R.id.tv_user_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);

            contentText = (TextView) itemView.findViewById(R.id.tv_comment_content);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_level);

            repliesList = (LinearListView) itemView.findViewById(R.id.lv_comments_details);
            endView = itemView.findViewById(R.id.end_view);

        }
    }
}

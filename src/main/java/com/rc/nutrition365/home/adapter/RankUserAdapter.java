/*
 * Fills a ranking list from RankUser entries, giving each entry one row layout that holds two
 * alternative sub-layouts. Rows for other users show name, avatar, points, rank, level badge, sex
 * icon and a follow button in the first sub-layout. The row whose userid equals
 * DataManager.getUserId() shows the same details in the second. Tapping the follow button sends a
 * follow or unfollow request through ServiceEngine; on success it writes the new relation into the
 * RankUser held by the list and redraws the icon. Tapping elsewhere on a row hands the bound
 * RankUser to the listener set with setOnItemClickListener.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.RankUser;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private String extra;
    /**
     * Read by position in every bind and click handler. getItemCount treats null as empty, but
     * binding needs a non-null list whose entries have a non-null userlevel.
     */
    private List<RankUser> rankUsers;
    private Context context;
    private String label;

    /**
     * Null until setOnItemClickListener is called; until then onClick does nothing.
     */
    private OnRecyclerViewItemClickListener itemClickListener = null;

    public RankUserAdapter(List<RankUser> rankUsers,Context context,String label) {
        this.rankUsers=rankUsers;
        this.context=context;
        this.label=label;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RankListHolder item=null;

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_intergral, parent, false);
            // The adapter handles root clicks itself, and onClick reads the RankUser tag written
            // in onBindViewHolder. The follow button gets its own listener in bindFollowClick.
            view.setOnClickListener(this);

            item = new RankListHolder(view);
        return item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This tag is what onClick hands to the listener, so it is rewritten on every bind.
        holder.itemView.setTag(rankUsers.get(position));
        // Some views are only set in some branches, such as the avatar when both icon URL and sex
        // are empty, or the follow icon when sex is empty. Keeping holders out of reuse stops
        // another row's values from showing through.
        holder.setIsRecyclable(false);
        if(holder instanceof RankListHolder) {
              // DataManager.getUserId() must be non-null, since equals is called on it. A null
              // userid on the entry simply counts as another user.
              if(!DataManager.getUserId().equals(rankUsers.get(position).userid)) {
                  bindUserInfo((RankListHolder) holder, position);

                  bindFollowClick((RankListHolder)holder,position);

              }else{
                  // the current user's own row uses the second layout
                  ((RankListHolder) holder).layout2.setVisibility(View.VISIBLE);
                  ((RankListHolder) holder).layout1.setVisibility(View.GONE);
                  // An empty username falls back to a fixed prefix followed by the userid, the
                  // same as in bindUserInfo.
                  if(TextUtils.isEmpty(rankUsers.get(position).username)) {
                      ((RankListHolder) holder).name2.setText("樱桃客"+rankUsers.get(position).userid);
                  }else{
                      ((RankListHolder) holder).name2.setText(rankUsers.get(position).username);
                  }
                  // With no icon URL the avatar comes from sex: "male" gets the male default, any
                  // other non-empty value the female default, and an empty sex leaves the image as
                  // it was.
                  if (TextUtils.isEmpty(rankUsers.get(position).usericon)) {
                      if (!TextUtils.isEmpty(rankUsers.get(position).sex)) {
                          if (rankUsers.get(position).sex.equals("male")){

                              ((RankListHolder) holder).headImage2.setImageDrawable(ViewUtil.getDrawable(R.mipmap.icon_defaultmale));
                          }
                          else {
                              ((RankListHolder) holder).headImage2.setImageDrawable(ViewUtil.getDrawable(R.mipmap.icon_defaultfemale));
                          }

                      }
                  } else {
                      ImageLoadProxy.displayImage(rankUsers.get(position).usericon, ((RankListHolder) holder).headImage2);
                  }

                  ((RankListHolder) holder).integral2.setText(rankUsers.get(position).integral);
                  ((RankListHolder) holder).rank2.setText(rankUsers.get(position).rank);

                  // "expert" and "lover" each show their own badge, and any other value hides it;
                  // equals is called on userlevel, so it must be non-null.
                  if(rankUsers.get(position).userlevel.equals("expert")){
                      ((RankListHolder) holder).levelIcon2.setVisibility(View.VISIBLE);
                      ((RankListHolder) holder).levelIcon2.setImageDrawable(ViewUtil.getDrawable(R.mipmap.ic_zhuanjia));

                  }else if(rankUsers.get(position).userlevel.equals("lover")){
                      ((RankListHolder) holder).levelIcon2.setVisibility(View.VISIBLE);

                      ((RankListHolder) holder).levelIcon2.setImageDrawable(ViewUtil.getDrawable(R.mipmap.intelligent));

                  }else{
                      ((RankListHolder) holder).levelIcon2.setVisibility(View.GONE);

                  }
                  // Sex "male" or "female" shows the matching icon; an empty or other value hides
                  // it.
                  if(TextUtils.isEmpty(rankUsers.get(position).sex))
                  {
                      ((RankListHolder) holder).sexIcon2.setVisibility(View.GONE);

                  }
                  else{
                      // As in bindUserInfo, the relation icon is only set when sex is non-empty.
                      if (!TextUtils.isEmpty(rankUsers.get(position).relation)) {
                          setRelationIcon(((RankListHolder) holder).focusIcon2, rankUsers.get(position).relation);
                      }

                    if (rankUsers.get(position).sex.equals("male")){
                        ((RankListHolder) holder).sexIcon2.setVisibility(View.VISIBLE);

                        ((RankListHolder) holder).sexIcon2.setImageDrawable(ViewUtil.getDrawable(R.mipmap.male));


                    }

                else if (rankUsers.get(position).sex.equals("female")) {
                        ((RankListHolder) holder).sexIcon2.setVisibility(View.VISIBLE);
                        ((RankListHolder) holder).sexIcon2.setImageDrawable(ViewUtil.getDrawable(R.mipmap.female));

                    }else{
                      ((RankListHolder) holder).sexIcon2.setVisibility(View.GONE);}
                  }
              }

        }

    }

    /**
     * Sets a new listener on each bind, replacing the earlier one. The position captured here is
     * used both to read the relation and to write the result back.
     */
    private void bindFollowClick(final RankListHolder holder, final int position) {
        holder.focusIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The relation is read when the button is tapped, not when the row is bound, so
                // after a successful change the next tap sends the opposite request. It must be
                // non-null for the equals calls.
                final String relation=rankUsers.get(position).relation;
                LogUtils.info("Nutrition365","点击关注");
                JSONArray userArray=new JSONArray();
                // userid must be a decimal integer string for parseInt; the request carries a
                // one-element array holding it.
                userArray.put(Integer.parseInt(rankUsers.get(position).userid));
                // Relation "2" or "3" sends "remove". "1", an empty value and every other value send "add".
                String type=(relation.equals("2")||relation.equals("3"))?"remove":"add";
                ServiceEngine.getInstance().getApiShare()
                        .doConcern(DataManager.getUserId(), userArray, type, new ResponseHandler() {
                            @Override
                            public void onResponse(int statusCode, String message, JSONObject response) {
                                // A null response, a missing "code" or an empty "data" array is
                                // caught and logged. In that case the row keeps its old icon and
                                // relation.
                                try {
                                    // A status other than 200, or a code other than 1000, leaves
                                    // the row and its relation as they were.
                                    if(statusCode == 200) {
                                        if (response.getInt("code") == 1000) {
                                            String newRelation;
                                            // Unfollow path: the response body is not read and the
                                            // relation becomes "1". A row that was "3" then shows
                                            // the plain follow icon, and its next tap sends "add".
                                            if(relation.equals("2")||relation.equals("3")){
                                                newRelation="1";
                                                rankUsers.get(position).relation="1";
                                                setRelationIcon(holder.focusIcon1,newRelation);
                                            }else{
                                                // Follow path: the new relation comes from
                                                // data[0].relation. If that is "2", the icon becomes
                                                // the already-followed one and the next tap sends
                                                // "remove".
                                                JSONArray dataArray=response.getJSONArray("data");
                                                JSONObject data=dataArray.getJSONObject(0);
                                                newRelation=data.getString("relation");
                                                setRelationIcon(holder.focusIcon1,newRelation);
                                                rankUsers.get(position).relation=newRelation;

                                            }
                                        }
                                    }
                                }catch (Exception e){
                                    LogUtils.e("Nutrition365",e);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Binds another user's row into the first sub-layout and hides the second. The fallbacks match
     * the own-row branch of onBindViewHolder: prefix plus userid for an empty name, a sex-based
     * default avatar, a badge from userlevel and an icon from sex.
     */
    private void bindUserInfo(RankListHolder holder ,int position){
        holder.layout1.setVisibility(View.VISIBLE);
        holder.layout2.setVisibility(View.GONE);
        if(TextUtils.isEmpty(rankUsers.get(position).username)) {
            holder.name1.setText("樱桃客"+rankUsers.get(position).userid);
        }else{
            holder.name1.setText(rankUsers.get(position).username);
        }
        holder.rank1.setText(rankUsers.get(position).rank);
        if (TextUtils.isEmpty(rankUsers.get(position).usericon)) {
            if (!TextUtils.isEmpty(rankUsers.get(position).sex)) {
                if (rankUsers.get(position).sex.equals("male")){

                    holder. headImage1.setImageDrawable(ViewUtil.getDrawable(R.mipmap.icon_defaultmale));
                }
                else {
                    holder. headImage1.setImageDrawable(ViewUtil.getDrawable(R.mipmap.icon_defaultfemale));
                }

            }
        } else {
            ImageLoadProxy.displayImage(rankUsers.get(position).usericon, holder.headImage1);
        }

        holder.integral1.setText(rankUsers.get(position).integral);

        // "expert" and "lover" each show their own badge, and any other value hides the view;
        // userlevel must be non-null.
        if(rankUsers.get(position).userlevel.equals("expert")){
            holder.levelIcon1.setVisibility(View.VISIBLE);
            holder.levelIcon1.setImageDrawable(ViewUtil.getDrawable(R.mipmap.ic_zhuanjia));

        }else if(rankUsers.get(position).userlevel.equals("lover")){
            holder.levelIcon1.setVisibility(View.VISIBLE);

            holder.levelIcon1.setImageDrawable(ViewUtil.getDrawable(R.mipmap.intelligent));

        }else{
            holder.levelIcon1.setVisibility(View.GONE);

        }
        if(TextUtils.isEmpty(rankUsers.get(position).sex))
        {
            holder.sexIcon1.setVisibility(View.GONE);

        }
        else{
            // The follow icon keeps whatever it showed before unless both sex and relation are
            // non-empty.
            if (!TextUtils.isEmpty(rankUsers.get(position).relation)) {
                setRelationIcon(holder.focusIcon1, rankUsers.get(position).relation);
            }

            if (rankUsers.get(position).sex.equals("male")){
                holder.sexIcon1.setVisibility(View.VISIBLE);

                holder.sexIcon1.setImageDrawable(ViewUtil.getDrawable(R.mipmap.male));


            }

            else if (rankUsers.get(position).sex.equals("female")) {
                holder.sexIcon1.setVisibility(View.VISIBLE);
                holder.sexIcon1.setImageDrawable(ViewUtil.getDrawable(R.mipmap.female));

            }else{
                holder.sexIcon1.setVisibility(View.GONE);}
        }
    }

    // "2" = already following, "3" = following each other, anything else = not following
    private void setRelationIcon(ImageView imageView,String relation) {
        if(relation.equals("2")){
            imageView.setImageDrawable(ViewUtil.getDrawable(R.mipmap.has_been_focused_on));
        }else if(relation.equals("3")){
            imageView.setImageDrawable(ViewUtil.getDrawable(R.mipmap.focus_on_each_other));

        }else{
            imageView.setImageDrawable(ViewUtil.getDrawable(R.mipmap.focus_on));

        }

    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows.
        return rankUsers != null ? rankUsers.size() : 0;
    }

    /**
     * Only swaps the list and does not notify, so the caller must call notifyDataSetChanged for
     * the rows to redraw.
     */
    public void setRankUsers(ArrayList<RankUser> rankUsers) {
        this.rankUsers = rankUsers;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The cast relies on the tag written in onBindViewHolder, so every root bound here
            // carries a RankUser.
            itemClickListener.onItemClick(view, (RankUser) view.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, RankUser data);
    }

    /**
     * Holds two parallel view sets for one row layout. Only one sub-layout is visible at a time,
     * chosen in onBindViewHolder.
     */
    private class RankListHolder extends RecyclerView.ViewHolder {
        private ImageView headImage1;
        private TextView name1;
        private TextView integral1;
        private ImageView focusIcon1;
        private ImageView levelIcon1;

        private ImageView sexIcon1;

        private TextView rank1;

        private ImageView headImage2;
        private TextView name2;
        private TextView integral2;
        private ImageView focusIcon2;
        private ImageView levelIcon2;

        private ImageView sexIcon2;

        private TextView rank2;

        private RelativeLayout layout1;
        private RelativeLayout layout2;

        public RankListHolder(View itemView) {
            super(itemView);
            // Views with suffix 1 sit in rl_fans_normal and serve other users' rows; those with
            // suffix 2 sit in rl_fans_normal2 and serve the current user's own row.
            headImage1 = (ImageView) itemView.findViewById(R.id.focus_head_image);
            name1 = (TextView) itemView.findViewById(R.id.name);
            integral1 = (TextView) itemView.findViewById(R.id.tv_number_integral);
            focusIcon1 = (ImageView) itemView.findViewById(R.id.iv_focus);
            levelIcon1 = (ImageView) itemView.findViewById(R.id.iv_level);

            sexIcon1 = (ImageView) itemView.findViewById(R.id.iv_sex);

            rank1 = (TextView) itemView.findViewById(R.id.tv_rank);


            headImage2 = (ImageView) itemView.findViewById(R.id.focus_head_image2);
            name2 = (TextView) itemView.findViewById(R.id.name2);
            integral2 = (TextView) itemView.findViewById(R.id.tv_number_integral2);
            focusIcon2 = (ImageView) itemView.findViewById(R.id.iv_focus2);
            levelIcon2 = (ImageView) itemView.findViewById(R.id.iv_level2);

            sexIcon2 = (ImageView) itemView.findViewById(R.id.iv_sex2);

            rank2 = (TextView) itemView.findViewById(R.id.tv_rank2);
            layout1 = (RelativeLayout) itemView.findViewById(R.id.rl_fans_normal);
            layout2 = (RelativeLayout) itemView.findViewById(R.id.rl_fans_normal2);


        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of the accounts a target user follows and lets the viewer
 * follow or unfollow each one from its row. onRefresh and onLoadMore set the page counter and call
 * requestFocusList, whose reply fills the shared focusList and posts a message to the handler,
 * which runs updateView to switch between the list and the empty panel. ListFocusAdapter renders
 * focusList by reference, so a notify is enough to show any change to that list. A follow toggle
 * posts an LMEvent of type 1000020, which onLMEvent turns back into a full page-1 refresh, while
 * EventBus registration spans getLayoutId to onDestroyView.
 */
package com.rc.nutrition365.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.ProfessorInfoActivity;
import com.rc.nutrition365.account.activity.UserInfoActivity;
import com.rc.nutrition365.account.activity.UserInformation_2Activity;
import com.rc.nutrition365.account.bean.ListFocusBean;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;
import com.swipeitemlayout.BGASwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both the swipe-down refresh listener and the RefreshLayout load-more listener, so one
 * refreshLayout drives page-1 reloads and appended pages.
 */
public class UserInfoFocusFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener
{
    private LinearLayout backLayout;
    private RefreshLayout refreshLayout;
    private LinearLayout rootLayout;
    private FrameLayout emptyLayout;
    private TextView errorMessageView;
    private ListView listView;
    private ListFocusAdapter adapter;
    private List<BGASwipeItemLayout> swipeItems = new ArrayList<BGASwipeItemLayout>();
    private LinearLayout shutDownLayout;
    private TextView messageText;
    /**
     * 1-based number of the page last requested; 0 is a sentinel set when a later page comes back
     * empty, meaning no more pages, and onLoadMore then declines to fetch. onRefresh resets it to
     * 1.
     */
    private int page;
    private String targetUserId;
    private ImageView menuImage;
    /**
     * Single list instance handed to the adapter by setItems; page-1 replies clear it and every
     * successful reply appends to it, so it is mutated in place rather than replaced.
     */
    ArrayList<ListFocusBean> focusList = new ArrayList<ListFocusBean>();
    private TextView nameView;
    private String statusText;
    private String userName;

    @Override
    protected int getLayoutId()
    {
        // EventBus registration happens here and is undone in onDestroyView.
        // EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        return R.layout.activity_focus;
    }

    @Override
    protected void initViews()
    {

        // Every lookup goes through getView(), so initViews must run after the fragment's view
        // exists; the ids come from the layout returned by getLayoutId.
        backLayout = (LinearLayout) getView().findViewById(R.id.ll_back);
        listView = (ListView) getView().findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.swipe_refresh);
        shutDownLayout = (LinearLayout) getView().findViewById(R.id.shut_down);
        messageText = (TextView) getView().findViewById(R.id.text);
        emptyLayout = (FrameLayout) getView().findViewById(R.id.emptydeault_layout);
        errorMessageView = (TextView) getView().findViewById(R.id.errorMessage);
        menuImage = (ImageView) getView().findViewById(R.id.menutext);
        nameView = (TextView) getView().findViewById(R.id.name);
        // Default text for the empty panel; onRefresh replaces it with the no-connection string
        // when the device is offline.
        errorMessageView.setText("暂无关注");
        rootLayout = (LinearLayout) getView().findViewById(R.id.root);
        setupRefresh();
    }

    private void setupRefresh()
    {
        // The three theme colours cycle in the refresh spinner, and both listeners point back at
        // this fragment.
        refreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary),
                ViewUtil.getColor(R.color.colorAccent), ViewUtil.getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    @Override
    protected void setListeners()
    {
        // Tapping the empty panel acts as a retry: it swaps back to the list container, shows the
        // spinner and reloads page 1. setRefreshing is posted so that it runs after the container
        // has been made visible.
        emptyLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshLayout.setRefreshing(true);
                    }
                });
                onRefresh();
            }
        });
    }

    @Override
    protected void loadData()
    {
        // The cast assumes the host activity is UserInfoActivity; any other host throws
        // ClassCastException here.
        targetUserId = ((UserInfoActivity) getActivity()).getTargetUserId();
        if (userName != null)
        {
            nameView.setText(userName);
        }

        onRefresh();
    }

    public void requestFocusList()
    {
        if (DataManager.getUserId().equals(targetUserId))
        {
            targetUserId = DataManager.getUserId();
        }
        // The page is captured at send time so the reply knows which page it answers even if the
        // field changes before the reply arrives. The page size is fixed at 24, and the viewer's
        // own id is sent as the last argument.
        final int requestPage = page;
        ServiceEngine.getInstance().getApiShare().queryConcernList(targetUserId, "" + requestPage, "24", DataManager.getUserId(),
                new ResponseHandler()
                {
                    @Override
                    public void onResponse(int statusCode, String responseString, JSONObject responseJSON)
                    {
                        // Non-200 replies skip parsing and never post to the handler, so the list
                        // and the empty panel stay as they were; only the spinners are stopped
                        // below.
                        if (statusCode == 200)
                        {

                            try
                            {
                                int code = responseJSON.getInt("code");
                                // Only code 1000 changes focusList; any other code still reaches
                                // the handler message, which redraws from the unchanged list.
                                if (code == 1000)
                                {

                                    // Clearing only on a page-1 reply makes a refresh replace the
                                    // list and later pages append to it. Example: pages 1 and 2
                                    // with 24 and 10 entries give 34 rows; a refresh then clears
                                    // the list and refills it with page 1's 24.
                                    if (requestPage == 1)
                                    {
                                        focusList.clear();
                                    }

                                    JSONArray jsArr = responseJSON.getJSONArray("data");
                                    // An empty page beyond the first marks the end. Setting page
                                    // to 0 makes the next onLoadMore show the no-more-data toast
                                    // instead of requesting. Example: page 3 returns [] so page
                                    // becomes 0. An empty page 1 leaves page at 1, and updateView
                                    // shows the empty panel.
                                    if (page > 1 && jsArr.length() == 0)
                                    {
                                        page = 0;
                                    }
                                    for (int i = 0; i < jsArr.length(); i++)
                                    {
                                        ListFocusBean bean = new ListFocusBean();
                                        // optString turns missing keys into empty strings, so the
                                        // bean fields later compared with equals are non-null when
                                        // a key is absent. An element that is not an object gives
                                        // null here; the resulting exception is caught below, and
                                        // the rows parsed so far are kept.
                                        JSONObject jsobj = jsArr.optJSONObject(i);
                                        bean.setUserid(jsobj.optString("userid"));
                                        bean.setUsericon(jsobj.optString("usericon"));
                                        bean.setFans(jsobj.optString("fans"));
                                        bean.setPublicNum(jsobj.optString("publicNum"));
                                        bean.setUsername(jsobj.optString("username"));
                                        bean.setIntegral(jsobj.optString("integral"));
                                        bean.setConcern(jsobj.optString("concern"));
                                        bean.setCollect(jsobj.optString("collect"));
                                        bean.setUserlevel(jsobj.optString("userlevel"));
                                        bean.setSex(jsobj.optString("sex"));
                                        bean.setRelation(jsobj.optString("relation"));
                                        bean.setSharetitle(jsobj.optString("sharetitle"));
                                        focusList.add(bean);
                                    }

                                }

                                // rootLayout serves as the sign that the views are bound; when it
                                // is null, returning here skips both the handler message and the
                                // spinner reset.
                                if (rootLayout == null)
                                {
                                    return;
                                }
                            } catch (Exception e)
                            {
                                LogUtils.e("Nutrition365", e);
                            }
                            // The redraw goes through the handler, so updateView runs on the
                            // looper of the thread that created the fragment. The message is sent
                            // even when parsing threw, so any rows already added are still shown.
                            handler.sendEmptyMessage(1100000);
                        }
                        // Every reply, whatever its status, stops the spinners while the views
                        // are bound.
                        if (rootLayout != null)
                        {
                            refreshLayout.setLoading(false);
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onRefresh()
    {
        // Offline, the empty panel shows the no-connection message, but the page-1 request below
        // is still scheduled.
        if (!NetUtils.isNetworkAvailable(getActivity()))
        {
            errorMessageView.setText(R.string.no_internet_connection);
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // The zero-delay post defers the page reset and the request until after the current
        // message, so onRefresh can be called from click handlers and event callbacks without
        // requesting inline.
        refreshLayout.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                page = 1;
                requestFocusList();
            }
        }, 0);

    }


    /**
     * Receives 1100000 from requestFocusList and redraws; any other message code is ignored.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1100000:
                    updateView();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onLoadMore()
    {
        // The two-second delay keeps the load-more indicator up before deciding. Page 0 means the
        // end was already reached, so the indicator is stopped and a no-more-data toast replaces
        // the request. Otherwise the next page is requested, for example page 2 becomes 3.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (page != 0)
                {
                    ++page;
                    requestFocusList();
                } else
                {
                    refreshLayout.setLoading(false);
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);
    }

    public void updateView()
    {
        // Redrawing is skipped when the views are not bound.
        if (rootLayout == null)
        {
            return;
        }

        // An empty list, whether from an empty page 1 or a parse that added nothing, swaps in the
        // empty panel.
        if (focusList.size() == 0)
        {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else
        {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            {
                // The adapter is created once and pointed at focusList itself, so later replies
                // that mutate focusList need only notifyDataSetChanged. The empty list given to
                // the constructor is replaced at once by setItems.
                if (adapter == null)
                {
                    adapter = new ListFocusAdapter(new ArrayList<ListFocusBean>(), ViewUtil.getContext());
                    adapter.setItems(focusList);
                    listView.setAdapter(adapter);
                } else
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Binds one row per followed account from the fragment's list, and handles opening a profile
     * or toggling the follow state from each row.
     */
    public class ListFocusAdapter extends BaseAdapter
    {

        private ArrayList<ListFocusBean> items = new ArrayList<ListFocusBean>();
        private Context context;

        public ListFocusAdapter(ArrayList<ListFocusBean> items, Context context)
        {
            this.items = items;
            this.context = context;
        }

        /**
         * Keeps the caller's list by reference rather than copying it, which is what lets
         * updateView refresh with notifyDataSetChanged alone.
         */
        public void setItems(ArrayList<ListFocusBean> items)
        {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row id is just the position, so ids do not stay with an account across
            // refreshes.
            return position;
        }

        /**
         * Repaints the follow button after a toggle. Relation 2 shows as followed, 3 as mutual
         * follow, and every other value, including 1, as the red follow prompt. Unlike bindData,
         * it has no branch for self.
         */
        private void updateFollowButton(TextView attentionState, String relation)
        {
            if (relation.equals("2"))
            {
                attentionState.setText("已关注");
                attentionState.setTextColor(getResources().getColor(R.color.dark_gray));
                attentionState.setBackgroundResource(R.drawable.share_foucus_now);
            } else if (relation.equals("3"))
            {
                attentionState.setText("相互关注");
                attentionState.setBackgroundResource(R.drawable.share_foucus_now);
                attentionState.setTextColor(getResources().getColor(R.color.dark_gray));

            } else
            {
                attentionState.setText("关注");
                attentionState.setTextColor(getResources().getColor(R.color.red_main));
                attentionState.setBackgroundResource(R.drawable.share_has_foucus);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            Holder holder = null;

            if (convertView == null)
            {
                // A new row has its views looked up once and cached in a Holder on its tag.
                // Recycled rows reuse that Holder, so the listeners and data below are rebound on
                // every call.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_focus, null);
                holder = new Holder();
                holder.bindViews(convertView);
                holder.reset();
                convertView.setTag(holder);
            } else
            {
                holder = (Holder) convertView.getTag();
            }

            // Backgrounds alternate: rows 0 and 2 are white, and row 1 gets the tinted colour.
            if (position % 2 == 0)
            {
                convertView.setBackgroundColor(Color.WHITE);
            } else
            {
                convertView.setBackgroundColor(getResources().getColor(R.color.dynamic_article_text_bg));
            }

            // levelImage carries the icon URL as its tag, even though bindViews hides that view.
            holder.levelImage.setTag(items.get(position).getUsericon());
            // The bean is read by position at click time. Experts open ProfessorInfoActivity with
            // only the user id; every other level opens UserInformation_2Activity with the row's
            // profile fields copied into extras.
            holder.focusLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ListFocusBean bean = items.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("userid", bean.getUserid());
                    if (bean.getUserlevel().equals("expert"))
                    {
                        intent.setClass(getActivity(), ProfessorInfoActivity.class);
                    } else
                    {
                        intent.setClass(getActivity(), UserInformation_2Activity.class);
                        intent.putExtra("username", bean.getUsername());
                        intent.putExtra("usericon", bean.getUsericon());
                        intent.putExtra("integral", bean.getIntegral());
                        intent.putExtra("sex", bean.getSex());
                        intent.putExtra("userlevel", bean.getUserlevel());
                        intent.putExtra("fans", bean.getFans());
                        intent.putExtra("concern", bean.getConcern());
                        intent.putExtra("relation", bean.getRelation());
                        intent.putExtra("flag", "closs");
                    }
                    startActivity(intent);
                }
            });

            final Holder currentHolder = holder;
            holder.attentionState.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The action is chosen from the relation at click time: 1 sends add, and any
                    // other value sends remove. The user id must parse as an integer because it is
                    // sent as a number in a JSON array; a non-numeric id throws
                    // NumberFormatException from this click handler.
                    final String relation = items.get(position).getRelation();
                    LogUtils.debug("Nutrition365", "点击关注");
                    JSONArray ids = new JSONArray();
                    ids.put(Integer.parseInt(items.get(position).getUserid()));
                    String cmd = "";
                    if (relation.equals("1"))
                    {
                        cmd = "add";
                    } else
                    {
                        cmd = "remove";
                    }

                    ServiceEngine.getInstance().getApiShare().doConcern(DataManager.getUserId(), ids, cmd, new ResponseHandler()
                    {
                        @Override
                        public void onResponse(int statusCode, String responseString, JSONObject responseJSON)
                        {
                            try
                            {
                                if (statusCode == 200)
                                {
                                    int code = responseJSON.getInt("code");
                                    if (code == 1000)
                                    {
                                        // After a successful remove, the row drops to relation 1
                                        // locally. After an add, the new relation is read from the
                                        // first element of data rather than assumed, and both the
                                        // button and the stored bean are updated.
                                        if (relation.equals("2") || relation.equals("3"))
                                        {
                                            items.get(position).setRelation("1");
                                            updateFollowButton(currentHolder.attentionState, "1");
                                        } else
                                        {
                                            JSONArray array = responseJSON.getJSONArray("data");
                                            String newRelation = array.getJSONObject(0).getString("relation");
                                            updateFollowButton(currentHolder.attentionState, newRelation);
                                            items.get(position).setRelation(newRelation);
                                        }
                                    }
                                    // Any 200 reply, even one whose code is not 1000, posts event
                                    // 1000020. This fragment receives it in onLMEvent and reloads
                                    // page 1, rebuilding the list from the server.
                                    EventBus.getDefault().post(new LMEvent(1000020, ""));
                                }
                            } catch (Exception e)
                            {
                                LogUtils.e("Nutrition365", e);
                            }

                        }
                    });
                }
            });

            holder.bindData(position);
            return convertView;
        }

        /**
         * Caches one row's views; bindData fills them from items for that row's position.
         */
        public class Holder
        {
            CircleImageView headImage;
            TextView nameView;
            BGASwipeItemLayout swipeLayout;
            RelativeLayout focusLayout;
            ImageView levelImage;
            ImageView sexImage;
            TextView integralNumber;
            TextView attentionState;
            TextView shareTitleView;

            private int position;

            public void bindViews(View v)
            {
                headImage = (CircleImageView) v.findViewById(R.id.focus_head_image);
                shareTitleView = (TextView) v.findViewById(R.id.tv_Integral_number);
                nameView = (TextView) v.findViewById(R.id.name);

                swipeLayout = (BGASwipeItemLayout) v.findViewById(R.id.sil_item_swipe_root);

                focusLayout = (RelativeLayout) v.findViewById(R.id.rl_focus);
                levelImage = (ImageView) v.findViewById(R.id.iv_level);
                sexImage = (ImageView) v.findViewById(R.id.iv_sex);
                integralNumber = (TextView) v.findViewById(R.id.tv_number_integral);
                attentionState = (TextView) v.findViewById(R.id.attention_to_state);
                // The sex and level icons start hidden, and bindData never shows them.
                sexImage.setVisibility(View.GONE);
                levelImage.setVisibility(View.GONE);
            }

            public void bindData(int position)
            {
                this.position = position;

                final ListFocusBean bean = items.get(position);
                // A blank username falls back to a fixed prefix followed by the user id.
                if (TextUtils.isEmpty(bean.getUsername()))
                    nameView.setText("樱桃客" + bean.getUserid());
                else
                {
                    nameView.setText(bean.getUsername());
                }
                ImageLoadProxy.displayImage(bean.getUsericon(), headImage);
                // A non-empty share title takes the second text slot and hides the points count.
                // Otherwise the points count is shown and the title is cleared, which matters
                // because rows are recycled.
                if (!"".equals(bean.getSharetitle()) && bean.getSharetitle() != null)
                {
                    integralNumber.setVisibility(View.GONE);
                    shareTitleView.setText(bean.getSharetitle());
                } else
                {

                    integralNumber.setVisibility(View.VISIBLE);
                    shareTitleView.setText("");
                    integralNumber.setText(bean.getIntegral());
                }
                attentionState.setVisibility(View.VISIBLE);
                attentionState.setClickable(true);
                // The button state follows the relation: 1 is the follow prompt, 2 followed, 3
                // mutual, and self is hidden and unclickable. Visibility and clickability are
                // reset just above so that a recycled self row does not keep its button hidden.
                if (bean.getRelation().equals("1"))
                {
                    attentionState.setText("关注");
                    attentionState.setBackgroundResource(R.drawable.share_has_foucus);
                    attentionState.setTextColor(getResources().getColor(R.color.red_main));
                } else if (bean.getRelation().equals("2"))
                {
                    attentionState.setText("已关注");
                    attentionState.setBackgroundResource(R.drawable.share_foucus_now);
                    attentionState.setTextColor(getResources().getColor(R.color.dark_gray));
                } else if (bean.getRelation().equals("3"))
                {
                    attentionState.setText("相互关注");
                    attentionState.setBackgroundResource(R.drawable.share_foucus_now);
                    attentionState.setTextColor(getResources().getColor(R.color.dark_gray));
                } else if (bean.getRelation().equals("self"))
                {
                    attentionState.setVisibility(View.GONE);
                    attentionState.setClickable(false);
                }

                // “usericon” 为空时，根据用户性别取默认头像
                if (bean.getUsericon().equals("") && bean.getSex() != null)
                {
                    // Only male and female have their own default image; any other non-null sex
                    // value, including an empty one, gets the tourists image.
                    if (bean.getSex().equals("male"))
                    {
                        headImage.setImageResource(R.mipmap.icon_defaultmale);
                    } else if (bean.getSex().equals("female"))
                    {
                        headImage.setImageResource(R.mipmap.icon_defaultfemale);
                    } else
                    {
                        headImage.setImageResource(R.mipmap.tourists);
                    }
                }
            }

            public void reset()
            {
            }
        }

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unregistering here pairs with the registration in getLayoutId, so events stop reaching a
        // fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event 1000020, posted after each follow toggle, triggers a page-1 reload; other event types
     * are ignored. With no thread mode given, EventBus delivers on the posting thread.
     */
    @Subscribe
    public void onLMEvent(LMEvent event)
    {
        switch (event.getEventType())
        {
            case 1000020:
                onRefresh();
                break;
            default:
                break;
        }
    }
}

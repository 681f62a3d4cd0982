/*
 * Shows a paged list of one user's fans from the share API, and lets the viewer follow or unfollow
 * each fan. initData turns on the spinner and calls onRefresh, which waits two seconds, sets page
 * to 1 and calls loadFansList. onLoadMore moves to the next page unless page is 0. Each reply
 * fills the shared fansBeans list and sends message 1100000 to handler, which runs refreshAdapter
 * to pick between the list and the empty layout. A follow-button reply updates its row and posts
 * LMEvent 1000020, which onLMEvent answers with a reload from page 1.
 */
package com.rc.nutrition365.account.activity;

import android.content.Context;
import android.content.Intent;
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
import com.rc.nutrition365.account.bean.ListFansBean;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.lib.utils.ActivityUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class FansActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		RefreshLayout.OnLoadListener {
	private LinearLayout titleBackLayout;
	private ListView listView;
	private ListFansAdapter listAdapter;
	/**
	 * Owned by the activity but also held by the adapter after refreshAdapter calls setData, so
	 * clearing or appending here changes what the list shows once notifyDataSetChanged runs.
	 */
	ArrayList<ListFansBean> fansBeans = new ArrayList<>();
	/**
	 * Page number of the last request: onRefresh sets it to 1 and onLoadMore increments it. A
	 * value of 0 means no more pages, and onLoadMore then shows a toast instead of loading.
	 */
	private int page;
	private LinearLayout shutDownLayout;
	private RefreshLayout refreshLayout;
	private FrameLayout emptyLayout;
	private TextView textView;
	private TextView errorMessageView;
	private ImageView menuTextImage;
	/**
	 * From the "flag" extra: any non-empty value shows the close icon and makes shut_down
	 * clickable, which lets onClick close all tracked activities.
	 */
	private String flag;
	private JSONObject userData;
	private String fansCount;
	private String concernCount;
	private String collectCount;
	private RefreshLayout secondRefreshLayout;
	private String userName;

	private TextView nameView;
	private String intentName;
	private String userLevel;
	private String integralValue;
	private String sex;

	@Override
	protected int getLayoutId() {
		// Registering here pairs with the unregister in onDestroy. EventBus rejects a subscriber
		// with no @Subscribe method, so onLMEvent must stay.
		EventBus.getDefault().register(this);
		return R.layout.activity_fans;
	}

	// 接受EVENT
	@Subscribe
	public void onLMEvent(LMEvent event) {
		switch (event.getEventType()) {
		// The follow button in this list posts 1000020 after every doConcern reply, so a
		// follow or unfollow reloads the list from page 1.
		case 1000020:
			onRefresh();
			break;
		default:
			break;

		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause so MobclickAgent can track the page session, using the context from
		// ViewUtil rather than this activity.
		MobclickAgent.onResume(ViewUtil.getContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ViewUtil.getContext());
	}

	@Override
	protected void initViews() {
		LinearLayout head = (LinearLayout) findViewById(R.id.titlebar);
		head.setVisibility(View.VISIBLE);
		titleBackLayout = (LinearLayout) findViewById(R.id.ll_back);
		listView = (ListView) findViewById(R.id.listview);
		refreshLayout = (RefreshLayout) findViewById(R.id.swipe_refresh);
		initRefreshLayout();
		shutDownLayout = (LinearLayout) findViewById(R.id.shut_down);
		emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
		textView = (TextView) findViewById(R.id.text);
		errorMessageView = (TextView) findViewById(R.id.errorMessage);
		menuTextImage = (ImageView) findViewById(R.id.menutext);
		nameView = (TextView) findViewById(R.id.name);
		// Default text for the empty layout when a load returns no fans. onRefresh replaces it
		// with the no-connection text when offline.
		errorMessageView.setText("暂无粉丝");
		// 将当前活动添加到活动管理器中
		ActivityUtils.addActivity(this);
	}

	private void initRefreshLayout() {
		// The spinner cycles through these three theme colours.
		refreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary),
				ViewUtil.getColor(R.color.colorAccent), ViewUtil.getColor(R.color.colorPrimaryDark));
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
	}

	@Override
	protected void setListeners() {
		titleBackLayout.setOnClickListener(this);

		shutDownLayout.setOnClickListener(this);

		// Retry after an empty or failed load: the list container must be visible again before
		// onRefresh, or refreshAdapter's result would stay hidden behind the empty layout.
		emptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加载失败后点击重新加载
				emptyLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
				// The post defers setRefreshing until the layout has run, because
				// SwipeRefreshLayout may not draw its spinner when it is set before it is laid
				// out.
				refreshLayout.post(new Runnable() {
					@Override
					public void run() {
						refreshLayout.setRefreshing(true);
					}
				});
				onRefresh();
			}
		});
	}

	@Override
	protected void initData() {
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		});
		//拿到intent标记
		flag = this.getIntent().getStringExtra("flag");
		//标记为空时，隐藏叉号
		if (TextUtils.isEmpty(flag)) {
			// With no flag there is no close-all action, so the icon is hidden and the layout
			// stops taking clicks.
			menuTextImage.setVisibility(View.GONE);
			shutDownLayout.setClickable(false);

		} else {
			menuTextImage.setVisibility(View.VISIBLE);
			shutDownLayout.setClickable(true);
		}

		// Optional title for the screen, shown only when the caller passes a name.
		intentName = getIntent().getStringExtra("name");
		if (intentName != null) {
			nameView.setText(intentName);
		}

		onRefresh();
	}

	@Override
	protected void afterInit() {

	}

	// 加载我的信息
	public void loadUserInfo() {
		ServiceEngine.getInstance().getApiCommon()
				.queryUserInfo(DataManager.getUserId(), DataManager.getUserId(),
						new ResponseHandler() {
							@Override
							public void onResponse(int statusCode,
									String responseMessage, JSONObject response) {
								if (statusCode != 200) {
									return;
								}
								try {
									int code = response.getInt("code");
									if (code == 1000) {
										userData = response
												.getJSONObject("data");
										fansCount = userData.getString("fans");
										concernCount = userData
												.getString("concern");
										collectCount = userData
												.getString("collect");

										integralValue = userData
												.getString("integral");
										userLevel = userData
												.getString("userlevel");
										userName = userData
												.getString("username");
										sex = userData.getString("sex");

									}
								} catch (Exception e) {
									LogUtils.e("Nutrition365", e);
								}
								// 发送刷新adapter信息
								handler.sendEmptyMessage(1100000);

							}
						});
	}

	// 粉丝的List
	public void loadFansList() {
		// The "userid" extra picks whose fans to list; the current user's id is still sent as the
		// last argument of queryFansList.
		String userId = getIntent().getStringExtra("userid");
		// 未传入userid时加载当前用户的粉丝
		if (TextUtils.isEmpty(userId)) {
			userId = DataManager.getUserId();
		}
		// Captures the page at send time, because onRefresh or onLoadMore may change page before
		// the reply arrives. For example, a page-1 request still clears the list even if a
		// load-more has since set page to 2.
		final int requestPage = page;
		ServiceEngine.getInstance().getApiShare()
				.queryFansList(userId, "" + requestPage, "24", DataManager.getUserId(),
						new ResponseHandler() {
							@Override
							public void onResponse(int statusCode,
									String responseMessage, JSONObject response) {
								// A non-200 reply returns here, so neither the loading flags nor
								// the list are touched.
								if (statusCode != 200) {
									return;
								}

								try {
									int code = response.getInt("code");
									if (code == 1000) {
										// Page 1 replaces the list; any later page appends to it.
										if (requestPage == 1) { // 第一次请求时，初始化数据
											fansBeans.clear();
										}
										JSONArray fansArray = response
												.getJSONArray("data");
										// An empty later page marks the end, so the next load-more
										// shows the no-more-data message.
										if (page > 1 && fansArray.length() == 0) {
											page = 0;
										}
										// optString returns an empty string for a missing key, so
										// bindData's equals calls see "" rather than null for
										// absent fields.
										for (int i = 0; i < fansArray.length(); i++) {
											ListFansBean fansBean = new ListFansBean();
											JSONObject fansObject = fansArray
													.optJSONObject(i);
											fansBean.setUserid(fansObject
													.optString("userid"));
											fansBean.setUsericon(fansObject
													.optString("usericon"));
											fansBean.setFans(fansObject
													.optString("fans"));
											fansBean.setPublicNum(fansObject
													.optString("publicNum"));
											fansBean.setUsername(fansObject
													.optString("username"));
											fansBean.setIntegral(fansObject
													.optString("integral"));
											fansBean.setConcern(fansObject
													.optString("concern"));
											fansBean.setUserlevel(fansObject
													.optString("userlevel"));
											fansBean.setSex(fansObject
													.optString("sex"));
											fansBean.setConcernStatus(fansObject
													.optString("concernStatus"));
											fansBean.setIntegral(fansObject
													.optString("integral"));
											fansBean.setRelation(fansObject
													.optString("relation"));
											fansBeans.add(fansBean);
										}
									}
									// Reached after any code value, not only 1000. A parse
									// exception skips these two calls, but the handler message
									// below is still sent.
									refreshLayout.setLoading(false);
									refreshLayout.setRefreshing(false);
								} catch (Exception e) {
									LogUtils.e("Nutrition365", e);
								}
								// Redraws through handler, which was created without an explicit
								// looper and so runs on the looper of the thread that built the
								// activity.
								handler.sendEmptyMessage(1100000);
							}
						});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		// 关闭全部
		case R.id.shut_down:
			// Closes every activity tracked by ActivityUtils; initViews added this one to that
			// list.
			ActivityUtils.finishAll();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// When offline, this shows the no-connection layout but does not return, so the delayed
		// reload below still runs. A failed reply then leaves the empty layout in place.
		if (!NetUtils.isNetworkAvailable(this)) {
			errorMessageView.setText(R.string.no_internet_connection);
			refreshLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		// After a two-second delay the page is reset and the first page is requested. The spinner
		// is stopped right after sending, not when the reply comes back.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				loadFansList();
				refreshLayout.setRefreshing(false);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Uses handler rather than refreshLayout for the delay. After two seconds, page 0 (set
		// when a later page came back empty) gives a toast; otherwise the next page is requested.
		// The footer loading state is cleared either way.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (page != 0) {
					page++;
					loadFansList();
				} else {
					Toast.makeText(getApplicationContext(), "没有更多数据",
							Toast.LENGTH_SHORT).show();
				}
				refreshLayout.setLoading(false);

			}
		}, 2000);
	}

	private List<String> stringList;
	private JSONObject cachedJson;
	/**
	 * Handles only message 1100000, which both loaders send after a reply so the redraw happens
	 * here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1100000:
				refreshAdapter();
				break;
			}
		}
	};

	/**
	 * 设置适配器，已有适配器时只通知数据变化；没有数据时显示空布局
	 *
	 */
	public void refreshAdapter() {
		int fansBeanSize = fansBeans.size();
		if (fansBeanSize == 0) {
			refreshLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			refreshLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			// The adapter is built once with a throwaway empty list and then pointed at fansBeans.
			// After that, the same list object is changed in place and a notify is enough.
			if (listAdapter == null) {
				listAdapter = new ListFansAdapter(new ArrayList<ListFansBean>(), this);
				listAdapter.setData(fansBeans);
				listView.setAdapter(listAdapter);
			} else {
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	public class ListFansAdapter extends BaseAdapter {
		/**
		 * Replaced by setData, so it usually refers to the activity's fansBeans rather than a
		 * copy.
		 */
		private ArrayList<ListFansBean> data = new ArrayList<ListFansBean>();
		private Context context;

		public void refresh() {

		}

		public ListFansAdapter(ArrayList<ListFansBean> data, Context context) {
			this.data = data;
			this.context = context;
		}

		public void setData(ArrayList<ListFansBean> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change when the list is reloaded.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// Inflates and looks up the child views only for a new row. Recycled rows reuse the
			// Holder kept in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_fans, null);
				holder = new Holder();
				holder.bindViews(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Listeners are set again on every getView so each click reads the position this row
			// now shows, not the one a recycled view was first built for.
			holder.fansItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ListFansBean fansBean = data.get(position);
					Intent intent = new Intent();
					intent.putExtra("userid", fansBean.getUserid());
					// Experts open ProfessorInfoActivity with only their userid. Everyone else
					// opens UserInformation_2Activity with the profile fields from this row and a
					// non-empty "flag" extra.
					if (fansBean.getUserlevel().equals("expert")) {
						intent.setClass(FansActivity.this,
								ProfessorInfoActivity.class);
					}else {
						intent.setClass(FansActivity.this,
								UserInformation_2Activity.class);
						intent.putExtra("username", fansBean.getUsername());
						intent.putExtra("usericon", fansBean.getUsericon());
						intent.putExtra("integral", fansBean.getIntegral());
						intent.putExtra("sex", fansBean.getSex());
						intent.putExtra("userlevel", fansBean.getUserlevel());
						intent.putExtra("fans", fansBean.getFans());
						intent.putExtra("concern", fansBean.getConcern());
						intent.putExtra("relation", fansBean.getRelation());
						intent.putExtra("flag","closs");
					}

					startActivity(intent);
				}
			});

			// Final copy of the holder so the network callback can restyle this row's button.
			final Holder holderRef = holder;
			holder.attentionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String relation = data.get(position).getRelation();
					LogUtils.debug("Nutrition365","点击关注");
					JSONArray jsonArray = new JSONArray();
					// The target fan's id is sent as a number in a one-element array.
					jsonArray.put(Integer.parseInt(data.get(position).getUserid()));

					// 取消关注or增加关注
					String relationValue;
					// Only relation "1" (not following) sends "add"; "2", "3" and any other value
					// send "remove".
					if (relation.equals("1")) {
						// 添加关注
						relationValue = "add";
					}else {
						// 解除关注
						relationValue = "remove";
					}
					ServiceEngine.getInstance().getApiShare()
							.doConcern(DataManager.getUserId(),
									jsonArray, relationValue,
									new ResponseHandler() {
										@Override
										public void onResponse(
												int statusCode,
												String responseMessage,
												JSONObject response) {
											try {
												// A non-200 reply returns before the event is
												// posted, so no reload follows.
												if (statusCode != 200) {
													return;
												}
												int code = response
														.getInt("code");
												if (code == 1000) {
													// 设置关注与否
													if (relation.equals("2")||relation.equals("3")) {
														data.get(position)
																.setRelation("1");
														updateAttentionButton(
																holderRef.attentionButton,
																"1");
													} else {
														JSONObject relationObject = response
																.getJSONArray(
																		"data")
																.getJSONObject(
																		0);
														String relationValue = relationObject
																.getString("relation");
														updateAttentionButton(
																holderRef.attentionButton,
																relationValue);
														data.get(position)
																.setRelation(
																		relationValue);
													}

												}
											    // 发送状态的改变 并刷新关系adapter信息
												EventBus.getDefault()
														.post(new LMEvent(1000020, ""));

											} catch (Exception e) {
												LogUtils.e("Nutrition365", e);
											}

										}
									});
				}
			});
			// Binds the row's content after its listeners are set.
			holder.bindData(position);
			return convertView;
		}

		public class Holder {
			CircleImageView headImage;
			TextView nameView;
			RelativeLayout fansItemLayout;
			ImageView levelImage;
			TextView attentionButton;
			ImageView sexImage;
			TextView integralView;
			private int position;

			public void bindViews(View view) {
				headImage = (CircleImageView) view
						.findViewById(R.id.focus_head_image);
				nameView = (TextView) view.findViewById(R.id.name);
				fansItemLayout = (RelativeLayout) view.findViewById(R.id.rl_fans);

				levelImage = (ImageView) view.findViewById(R.id.iv_level);
				sexImage = (ImageView) view.findViewById(R.id.iv_sex);
				attentionButton = (TextView) view
						.findViewById(R.id.attention_to_state);
				integralView = (TextView) view.findViewById(R.id.tv_number_integral);

			}

			/**
			 * Fills one row from data at this position. A fan with an empty username is shown as
			 * the fixed prefix followed by their userid. Relation values "1", "2" and "3" pick the
			 * follow-button text and style, and "self" hides the button.
			 */
			public void bindData(final int position) {
				this.position = position;
				ListFansBean fansBean = data.get(position);
				// 拼写用户名
				if (TextUtils.isEmpty(fansBean.getUsername())) {
					nameView.setText("樱桃客" + fansBean.getUserid());
				} else {
					nameView.setText(fansBean.getUsername());
				}
				// 加载电子头像
				ImageLoadProxy.displayImage(fansBean.getUsericon(), headImage);
				// 加载积分
				integralView.setText(fansBean.getIntegral());

				if (fansBean.getRelation().equals("1")) {
					// 未关注
					attentionButton.setVisibility(View.VISIBLE);
					attentionButton.setText("关注");
					attentionButton.setTextColor(getResources().getColor(
							R.color.red_main));
					attentionButton
							.setBackgroundResource(R.drawable.share_has_foucus);

				} else if (fansBean.getRelation().equals("2")) {
					// 已关注
					attentionButton.setVisibility(View.VISIBLE);
					attentionButton.setText("已关注");
					attentionButton.setTextColor(getResources().getColor(
							R.color.dark_gray));
					attentionButton
							.setBackgroundResource(R.drawable.share_foucus_now);

				} else if (fansBean.getRelation().equals("3")) {
					// 相互关注
					attentionButton.setVisibility(View.VISIBLE);
					attentionButton.setText("相互关注");
					attentionButton.setTextColor(getResources().getColor(
							R.color.dark_gray));
					attentionButton
							.setBackgroundResource(R.drawable.share_foucus_now);

				} else if (fansBean.getRelation().equals("self")) {
					// 本人不需要关注
					attentionButton.setVisibility(View.GONE);
					attentionButton.setClickable(false);

				}
				// 加载头像
				if (fansBean.getUsericon().equals("")
						&& fansBean.getSex() != null) {
					// Runs after displayImage, so for a fan with no icon URL the default picture
					// chosen here by sex is what stays shown. Unknown sex falls back to the
					// tourist icon.
					if (fansBean.getSex().equals("male")) {
						headImage.setImageResource(R.mipmap.icon_defaultmale);
					} else if (fansBean.getSex().equals("female")) {
						headImage
								.setImageResource(R.mipmap.icon_defaultfemale);
					} else {
						headImage.setImageResource(R.mipmap.tourists);
					}
				}
				// 设置男女的图标
				if (fansBean.getSex() != null) {
					// Shows the male or female symbol; an empty sex hides it, and any other value
					// leaves the view as it was.
					if (fansBean.getSex().equals("male")) {
						sexImage.setVisibility(View.VISIBLE);
						sexImage.setImageResource(R.mipmap.male);
					} else if (fansBean.getSex().equals("female")) {
						sexImage.setVisibility(View.VISIBLE);
						sexImage.setImageResource(R.mipmap.female);
					} else if (fansBean.getSex().equals("")) {
						sexImage.setVisibility(View.GONE);
					}
				}

				// 设置专家、达人的图标

				if (fansBean.getUserlevel().equals("lover")) {
					// Only "lover" and "expert" get a badge; every other level hides it.
					levelImage.setVisibility(View.VISIBLE);
					levelImage.setImageResource(R.mipmap.ic_daren);
				} else if (fansBean.getUserlevel().equals("expert")) {
					levelImage.setVisibility(View.VISIBLE);
					levelImage.setImageResource(R.mipmap.ic_zhuanjia);
				} else {
					levelImage.setVisibility(View.GONE);
				}
			}

		}
		// 修改对应item关注按钮状态
		private void updateAttentionButton(TextView textView, String relation) {
			// view是当前Item的视图，根据关系修改相关状态
			if (relation.equals("2")) {
				// 已关注
				textView.setText("已关注");
				// Same styles bindData uses: "2" and "3" give the grey followed look, and anything
				// else, including "1", gives the red follow button.
				textView.setTextColor(getResources().getColor(R.color.dark_gray));
				textView.setBackgroundResource(R.drawable.share_foucus_now);
			} else if (relation.equals("3")) {
				// 相互关注
				textView.setText("相互关注");
				textView.setTextColor(getResources().getColor(R.color.dark_gray));
				textView.setBackgroundResource(R.drawable.share_foucus_now);
			} else {
				// 未关注
				textView.setText("关注");
				textView.setTextColor(getResources().getColor(R.color.red_main));
				textView.setBackgroundResource(R.drawable.share_has_foucus);
			}

		}

	}

}

/*
 * Feeds a ListView with home-screen sections. Each HomeFragmentInfoBean gets one row. When guessed
 * goods exist, a "猜你喜欢" title row follows, then rows that hold two CategoryGoodsBean each.
 * getCount and getItemViewType split positions into these ranges, and getView dispatches on the
 * type to a bind method. Each bind method inflates a layout or reuses one through a tag-held
 * holder, fills it, and wires clicks. Section styles map to nested adapters (vertical list, grid,
 * horizontal RecyclerView), to three fixed image slots or to a single banner. Clicks open goods
 * details, a web page, or a category screen chosen by category id.
 */
package com.rc.nutrition365.goods.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.goods.bean.CategoryGoodsBean;
import com.rc.nutrition365.goods.bean.HomeFragmentInfoBean;
import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.goods.ui.GroupBuyingActivity;
import com.rc.nutrition365.goods.ui.NewGoodsNoticeActivity;
import com.rc.nutrition365.goods.ui.SupermarketActivity;
import com.rc.nutrition365.goods.utils.Goodsutils;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.nutrition365.view.NestListView;

import java.util.List;

public class HomeFragmentAdapter extends BaseAdapter {

    /**
     * Type ids must be distinct values from 0 to 7, because ListView uses the value from
     * getItemViewType as an index below getViewTypeCount. Several styles share one type; for
     * example, style "4" with two goods reuses VIEW_TYPE_STYLE_3.
     */
    private static final int VIEW_TYPE_STYLE_3 = 0;
    private static final int VIEW_TYPE_STYLE_6 = 1;
    private static final int VIEW_TYPE_STYLE_2 = 2;
    private static final int VIEW_TYPE_STYLE_3E = 3;
    private static final int VIEW_TYPE_STYLE_1 = 4;
    private static final int VIEW_TYPE_TITLE = 5;
    private static final int VIEW_TYPE_GUESS_YOU_LIKE = 6;
    private static final int VIEW_TYPE_STYLE_7 = 7;
    /**
     * Used to start every activity opened from a click; goods clicks cast it to Activity, so it
     * must be an Activity or those clicks throw ClassCastException.
     */
    private Context mContext;
    /**
     * Stored by reference, not copied, so getCount and binding see whatever the caller's list
     * holds at that moment; positions 0 to size-1 map straight onto it.
     */
    private List<HomeFragmentInfoBean> mInfoBeans;
    /**
     * Must not be null, since getCount calls size() on it; its entries are laid out two per row
     * after the title row.
     */
    private List<CategoryGoodsBean> mGuessGoods;

    public HomeFragmentAdapter(Context context, List<HomeFragmentInfoBean> infoBeans,
                               List<CategoryGoodsBean> guessGoods) {
        this.mContext = context;
        this.mInfoBeans = infoBeans;
        this.mGuessGoods = guessGoods;
    }

    /**
     * Example: 5 info beans and 3 guessed goods give 5 + 1 + (3 + 1) / 2 = 8 rows. Positions 0–4
     * are sections, 5 is the title, and 6–7 are goods rows. Adding 1 before halving rounds an odd
     * count up, so the last good still gets a row; with no guessed goods there is no title row
     * either.
     */
    @Override
    public int getCount() {
        // info rows, then a title row and two guessed goods per row
        return mGuessGoods.size() == 0 ? mInfoBeans.size()
                : mInfoBeans.size()
                + 1 + (mGuessGoods.size() + 1) / 2;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the eight type constants; ListView keeps a separate recycle pool for each
        // type, so a convertView is only handed back to rows of the type that built it.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside mInfoBeans are typed by the bean's style string; positions past it
        // belong to the title or the guessed-goods rows.
        if (mInfoBeans.size() > position) {
            String style = mInfoBeans.get(position).getStyle();
            // A switch on a null String throws NullPointerException, so a missing style becomes ""
            // and falls through to the default case.
            if (style == null) {
                style = "";
            }
            switch (style) {
                case "1":
                    // Style "1" with exactly one good uses the vertical-list layout; any other
                    // count uses the grid.
                    if (mInfoBeans.get(position).getGoods().size() == 1) {
                        return VIEW_TYPE_STYLE_3;
                    } else {
                        return VIEW_TYPE_STYLE_6;
                    }
                case "2":
                    return VIEW_TYPE_STYLE_2;

                case "4":
                    // The three-image layout needs goods 0, 1 and 2, so style "4" only gets it
                    // with more than two goods and otherwise falls back to the vertical list.
                    if (mInfoBeans.get(position).getGoods().size() > 2) {
                        return VIEW_TYPE_STYLE_1;
                    } else {
                        return VIEW_TYPE_STYLE_3;
                    }

                case "3":
                    return VIEW_TYPE_STYLE_3E;

                case "7":
                    return VIEW_TYPE_STYLE_7;

                // Unknown styles, including the empty string from a null style, render as the
                // vertical list.
                default:
                    return VIEW_TYPE_STYLE_3;
            }
        } else {
            // The first position past the sections is the title; because getCount stops at
            // mInfoBeans.size() when there are no guessed goods, the title and goods rows only
            // appear when that list is non-empty.
            if (position == mInfoBeans.size()) {
                return VIEW_TYPE_TITLE;
            } else {
                return VIEW_TYPE_GUESS_YOU_LIKE;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Nothing in this adapter calls getItem or getItemId; binding reads mInfoBeans and
        // mGuessGoods by position directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only passes a convertView taken from this type's pool, so each bind method can
        // cast the view's tag to its own holder class.
        int viewType = getItemViewType(position);
        View view = convertView;
        switch (viewType) {
            case VIEW_TYPE_STYLE_1:
                view = bindStyle1(position, convertView, parent);
                // setPadding replaces all four sides, so setting 8dp top padding on every bind
                // also clears the bottom padding a recycled view may carry from being the last
                // row.
                view.setPadding(0, ViewUtil.dp2px(8), 0, 0);
                break;

            case VIEW_TYPE_STYLE_2:
                view = bindStyle2(position, convertView, parent);
                view.setPadding(0, ViewUtil.dp2px(8), 0, 0);
                break;

            case VIEW_TYPE_STYLE_3:
                view = bindStyle3(position, convertView, parent);
                view.setPadding(0, ViewUtil.dp2px(8), 0, 0);
                break;

            case VIEW_TYPE_STYLE_3E:
                view = bindStyle3Alt(position, convertView, parent);
                view.setPadding(0, ViewUtil.dp2px(8), 0, 0);
                break;

            case VIEW_TYPE_STYLE_6:
                view = bindStyle6(position, convertView, parent);
                view.setPadding(0, ViewUtil.dp2px(8), 0, 0);
                break;

            case VIEW_TYPE_STYLE_7:
                view = bindStyle7(position, convertView, parent);
                view.setPadding(0, ViewUtil.dp2px(8), 0, 0);
                break;
            case VIEW_TYPE_TITLE:
                view = createGuessYouLikeTitle(position, parent);
                view.setPadding(0, ViewUtil.dp2px(8), 0, 0);
                break;
            case VIEW_TYPE_GUESS_YOU_LIKE:
                // Goods rows get no padding: they are only recycled among goods rows, and the
                // last-row padding below only runs when there are no goods rows.
                view = bindGuessYouLikeItem(position, convertView, parent);
                break;
        }
        // With no guessed goods, the final section also gets 8dp bottom padding. Example: 3
        // sections give a getCount of 3, so position 2 is padded on top and bottom.
        if (position == getCount() - 1 && view != null && mGuessGoods.size() == 0) {
            view.setPadding(0, ViewUtil.dp2px(8), 0, ViewUtil.dp2px(8));
        }
        return view;
    }

    /**
     * Binds a single banner image that opens the bean's ad URL in WebViewActivity when tapped.
     */
    private View bindStyle7(int position, View convertView, ViewGroup parent) {
        HomeFragmentInfoBean bean = mInfoBeans.get(position);
        Style7Holder holder;
        View view = convertView;
        if (view == null) {
            view = View.inflate(ViewUtil.getContext(), R.layout.item_style_7_home_fragment, null);
            holder = new Style7Holder();
            holder.image = (ImageView) view.findViewById(R.id.iv_style_7_home_fragment);
            holder.title = (TextView) view.findViewById(R.id.tv_title_goods_item);
            holder.categoryLayout = (RelativeLayout) view.findViewById(R.id.rl_category);
            view.setTag(holder);
        } else {
            holder = (Style7Holder) view.getTag();
        }
        // The goods_duf mipmap is the placeholder shown while the image loads or if it fails.
        ImageLoadProxy.displayImage(bean.getImgUrl(), holder.image, R.mipmap.goods_duf);
        if (TextUtils.isEmpty(bean.getCategoryName())) {
            holder.categoryLayout.setVisibility(View.GONE);
        } else {
            holder.categoryLayout.setVisibility(View.GONE);
        }
        // The URL rides on the view's tag so the listener reads it at click time; a recycled
        // banner therefore opens the URL of the section it now shows.
        holder.image.setTag(bean.getAdurl());
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                // A null or empty URL makes the tap do nothing.
                if (!TextUtils.isEmpty(url)) {
                    mContext.startActivity(WebViewActivity.createIntent(url, null, null));
                }
            }
        });
        return view;
    }

    private View bindGuessYouLikeItem(int position, View convertView, ViewGroup parent) {
        // Maps the position to a goods row. Example: with 5 sections, position 6 gives index 0
        // (goods 0 and 1) and position 7 gives index 1 (goods 2 and 3).
        int index = position - 1 - mInfoBeans.size();
        CategoryGoodsBean bean1 = null;
        CategoryGoodsBean bean2 = null;
        bean1 = mGuessGoods.get(index * 2);
        // The right-hand slot is only filled when the list reaches that far; with 3 goods, row
        // index 1 gets goods 2 and leaves bean2 null.
        if (mGuessGoods.size() > (index * 2 + 1)) {
            bean2 = mGuessGoods.get(index * 2 + 1);
        }
        View view = convertView;
        GuessYouLikeItemHolder holder;
        if (view == null) {
            view = View.inflate(ViewUtil.getContext(), R.layout.item_guess_you_like, null);
            holder = new GuessYouLikeItemHolder();
            holder.image1 = (ImageView) view.findViewById(R.id.iv_goods_icon_content1);
            holder.image2 = (ImageView) view.findViewById(R.id.iv_goods_icon_content2);
            holder.name1 = (TextView) view.findViewById(R.id.tv_goods_name1);
            holder.name2 = (TextView) view.findViewById(R.id.tv_goods_name2);
            holder.price1 = (TextView) view.findViewById(R.id.tv_price1);
            holder.price2 = (TextView) view.findViewById(R.id.tv_price2);
            holder.rootView1 = (LinearLayout) view.findViewById(R.id.ll_guess_you_like_rootview_1);
            holder.rootView2 = (LinearLayout) view.findViewById(R.id.ll_guess_you_like_rootview_2);
            view.setTag(holder);
        } else {
            holder = (GuessYouLikeItemHolder) view.getTag();
        }
        // Each root view's tag holds its bean, and both listeners read the tag on click, so a
        // reused row opens the goods it currently shows; a null tag makes the tap do nothing.
        holder.rootView1.setTag(bean1);
        holder.rootView2.setTag(bean2);
        if (bean1 != null) {
            holder.name1.setText("" + bean1.getGoodName());
            // The price is shown with a "¥" prefix after formatting by DataUtils.formatPrice.
            holder.price1.setText("¥" + DataUtils.formatPrice(bean1.getSellPrice()));
            ImageLoadProxy.displayImage(bean1.getImage(), holder.image1, R.mipmap.goods_duf);
        }
        // Made visible again before each bind because a recycled row may have been hidden while it
        // showed an odd last good.
        holder.rootView2.setVisibility(View.VISIBLE);
        if (bean2 != null) {
            holder.name2.setText("" + bean2.getGoodName());
            holder.price2.setText("¥" + DataUtils.formatPrice(bean2.getSellPrice()));
            ImageLoadProxy.displayImage(bean2.getImage(), holder.image2, R.mipmap.goods_duf);
        } else {
            holder.rootView2.setVisibility(View.INVISIBLE);
        }
        holder.rootView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryGoodsBean bean = (CategoryGoodsBean) v.getTag();
                if (bean != null) {
                    mContext.startActivity(GoodsDetailsActivity.createIntent(bean.getGoodId(), bean.getGoodName()));
                }
            }
        });
        holder.rootView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryGoodsBean bean = (CategoryGoodsBean) v.getTag();
                if (bean != null) {
                    mContext.startActivity(GoodsDetailsActivity.createIntent(bean.getGoodId(), bean.getGoodName()));
                }
            }
        });
        return view;
    }

    /**
     * Slots 1 and 2 are the left and right goods of one row; rootView1 and rootView2 also carry
     * the bound bean as their tag.
     */
    class GuessYouLikeItemHolder {
        ImageView image1;
        ImageView image2;
        TextView name1;
        TextView name2;
        TextView price1;
        TextView price2;
        LinearLayout rootView1;
        LinearLayout rootView2;
    }

    /**
     * Inflates a new view on each call instead of reusing convertView; the category area opens
     * SupermarketActivity with the fixed id "999" and the same title text.
     */
    private View createGuessYouLikeTitle(int position, ViewGroup parent) {
        View view = View.inflate(ViewUtil.getContext(), R.layout.item_style_title_home_fragment, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title_goods_item);
        title.setText("猜你喜欢");
        view.findViewById(R.id.rl_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(SupermarketActivity.createIntent("999", "猜你喜欢"));
            }
        });
        return view;
    }

    /**
     * Binds a section as a titled grid driven by a new HomeFragmentStyle6Adapter on each bind.
     */
    private View bindStyle6(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Style6Holder holder;
        if (view == null) {
            view = View.inflate(ViewUtil.getContext(), R.layout.item_style_6_home_fragment, null);
            holder = new Style6Holder();
            holder.title = (TextView) view.findViewById(R.id.tv_title_goods_item);
            holder.gridView = (GridView) view.findViewById(R.id.gridview_style_6_home_fragment);
            view.setTag(holder);
        } else {
            holder = (Style6Holder) view.getTag();
        }
        // Without a bean, the inflated or reused view is returned without any binding.
        if (mInfoBeans == null || mInfoBeans.get(position) == null) {
            return view;
        }
        // The goods list is captured at bind time, so a grid tap indexes the same list the grid
        // adapter was built from.
        final List<HomeFragmentInfoBean.GoodsBean> goods = mInfoBeans.get(position).getGoods();
        holder.title.setText("" + mInfoBeans.get(position).getCategoryName());
        holder.gridView.setAdapter(new HomeFragmentStyle6Adapter(ViewUtil.getContext(), mInfoBeans.get(position).getGoods()));
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the grid cell index, not the outer row position it shadows.
                HomeFragmentInfoBean.GoodsBean bean = goods.get(position);
                if (bean != null) {
                    Goodsutils.openGoodsDetail((Activity) mContext, bean.getIsMilk(), bean.getGoodId(), bean.getGoodName());
                }
            }
        });

        // Category routing: ids "101" and "102" open NewGoodsNoticeActivity, "104" opens
        // GroupBuyingActivity, and any other id opens SupermarketActivity with that id and the
        // category name. The bean is looked up again at click time through the captured row
        // position.
        view.findViewById(R.id.rl_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragmentInfoBean bean = mInfoBeans.get(position);
                String id = mInfoBeans.get(position).getCategoryId();
                if ("101".equals(id) || "102".equals(id)) {
                    mContext.startActivity(NewGoodsNoticeActivity.createIntent());
                } else if ("104".equals(id)) {
                    mContext.startActivity(GroupBuyingActivity.createIntent());
                } else {
                    mContext.startActivity(SupermarketActivity.createIntent(id,
                            mInfoBeans.get(position).getCategoryName()));
                }
            }
        });
        return view;
    }

    /**
     * Binds a section as a titled vertical NestListView with HomeFragmentStyle5Adapter; it serves
     * style "1" with one good, style "4" with two or fewer, and unknown styles.
     */
    private View bindStyle3(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Style3Holder holder;
        if (view == null) {
            view = View.inflate(ViewUtil.getContext(), R.layout.item_style_3_home_fragment, null);
            holder = new Style3Holder();
            holder.title = (TextView) view.findViewById(R.id.tv_title_goods_item);
            holder.listView = (NestListView) view.findViewById(R.id.listview_style_3_home_fragment);
            view.setTag(holder);
        } else {
            holder = (Style3Holder) view.getTag();
        }
        if (mInfoBeans == null || mInfoBeans.get(position) == null) {
            return view;
        }
        final List<HomeFragmentInfoBean.GoodsBean> goods = mInfoBeans.get(position).getGoods();
        holder.title.setText("" + mInfoBeans.get(position).getCategoryName());
        holder.listView.setAdapter(new HomeFragmentStyle5Adapter(ViewUtil.getContext(), goods));
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the captured goods list with the tapped list row; a null entry is
                // ignored.
                HomeFragmentInfoBean.GoodsBean bean = goods.get(position);
                if (bean != null) {
                    Goodsutils.openGoodsDetail((Activity) mContext, bean.getIsMilk(), bean.getGoodId(), bean.getGoodName());
                }
            }
        });
        view.findViewById(R.id.rl_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragmentInfoBean bean = mInfoBeans.get(position);
                String id = mInfoBeans.get(position).getCategoryId();
                if ("101".equals(id) || "102".equals(id)) {
                    mContext.startActivity(NewGoodsNoticeActivity.createIntent());
                } else if ("104".equals(id)) {
                    mContext.startActivity(GroupBuyingActivity.createIntent());
                } else {
                    mContext.startActivity(SupermarketActivity.createIntent(id,
                            mInfoBeans.get(position).getCategoryName()));
                }
            }
        });
        return view;
    }

    /**
     * Uses the same layout and holder as bindStyle3 but fills the list with
     * HomeFragmentStyle3Adapter; it serves style "3" under its own view type.
     */
    private View bindStyle3Alt(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Style3Holder holder;
        if (view == null) {
            view = View.inflate(ViewUtil.getContext(), R.layout.item_style_3_home_fragment, null);
            holder = new Style3Holder();
            holder.title = (TextView) view.findViewById(R.id.tv_title_goods_item);
            holder.listView = (NestListView) view.findViewById(R.id.listview_style_3_home_fragment);
            view.setTag(holder);
        } else {
            holder = (Style3Holder) view.getTag();
        }
        if (mInfoBeans == null || mInfoBeans.get(position) == null) {
            return view;
        }
        final List<HomeFragmentInfoBean.GoodsBean> goods = mInfoBeans.get(position).getGoods();
        holder.title.setText("" + mInfoBeans.get(position).getCategoryName());
        holder.listView.setAdapter(new HomeFragmentStyle3Adapter(ViewUtil.getContext(), mInfoBeans.get(position).getGoods()));
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeFragmentInfoBean.GoodsBean bean = goods.get(position);
                if (bean != null) {
                    Goodsutils.openGoodsDetail((Activity) mContext, bean.getIsMilk(), bean.getGoodId(), bean.getGoodName());
                }
            }
        });
        view.findViewById(R.id.rl_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragmentInfoBean bean = mInfoBeans.get(position);
                // Unlike the other bind methods, this one also skips routing when the bean at this
                // position is null at click time.
                if (bean != null) {
                    String id = mInfoBeans.get(position).getCategoryId();
                    if ("101".equals(id) || "102".equals(id)) {
                        mContext.startActivity(NewGoodsNoticeActivity.createIntent());
                    } else if ("104".equals(id)) {
                        mContext.startActivity(GroupBuyingActivity.createIntent());
                    } else {
                        mContext.startActivity(SupermarketActivity.createIntent(id,
                                mInfoBeans.get(position).getCategoryName()));
                    }
                }
            }
        });
        return view;
    }

    /**
     * Binds a section as a titled, horizontally scrolling RecyclerView of goods, with a new
     * HomeFragmentStyle2Adapter on each bind.
     */
    private View bindStyle2(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Style2Holder holder;
        if (view == null) {
            view = View.inflate(ViewUtil.getContext(), R.layout.item_style_2_home_fragment, null);
            holder = new Style2Holder();
            holder.title = (TextView) view.findViewById(R.id.tv_title_goods_item);
            holder.recyclerView = (RecyclerView) view
                    .findViewById(R.id.recyclerView_style_2_home_fragment);
            view.setTag(holder);
        } else {
            holder = (Style2Holder) view.getTag();
        }
        if (mInfoBeans == null || mInfoBeans.get(position) == null) {
            return view;
        }

        final HomeFragmentInfoBean infoBean = mInfoBeans.get(position);
        // Only sets the title when the layout provides that view.
        if (holder.title != null) {
            holder.title.setText("" + mInfoBeans.get(position).getCategoryName());
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(ViewUtil.getContext());
        // The horizontal orientation makes the goods scroll sideways inside the vertical home
        // list.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(layoutManager);
        HomeFragmentStyle2Adapter adapter = new HomeFragmentStyle2Adapter(mContext, mInfoBeans.get
                (position).getGoods());
        holder.recyclerView.setAdapter(adapter);
        // The position passed here is the item index inside the horizontal adapter; indexes from 0
        // to goods size - 1 open goods details.
        adapter.setOnItemClickListener(new HomeFragmentStyle2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (infoBean != null) {
                    // the slot after the last goods opens the category
                    if (position == infoBean.getGoods().size()) {
                        String id = infoBean.getCategoryId();
                        if ("101".equals(id) || "102".equals(id)) {
                            mContext.startActivity(NewGoodsNoticeActivity.createIntent());
                        } else if ("104".equals(id)) {
                            mContext.startActivity(GroupBuyingActivity.createIntent());
                        } else {
                            mContext.startActivity(SupermarketActivity.createIntent(id,
                                    infoBean.getCategoryName()));
                        }
                    } else {
                        HomeFragmentInfoBean.GoodsBean bean = infoBean.getGoods().get(position);
                        if (bean != null) {
                            Goodsutils.openGoodsDetail((Activity) mContext, bean.getIsMilk(), bean.getGoodId(), bean.getGoodName());
                        }
                    }
                }

            }
        });
        // Here the routing listener sits on the title area rl_title, not on rl_category as in the
        // other styles, and uses the same id rules.
        view.findViewById(R.id.rl_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragmentInfoBean bean = mInfoBeans.get(position);
                if (bean != null) {
                    String id = mInfoBeans.get(position).getCategoryId();
                    if ("101".equals(id) || "102".equals(id)) {
                        mContext.startActivity(NewGoodsNoticeActivity.createIntent());
                    } else if ("104".equals(id)) {
                        mContext.startActivity(GroupBuyingActivity.createIntent());
                    } else {
                        mContext.startActivity(SupermarketActivity.createIntent(id,
                                mInfoBeans.get(position).getCategoryName()));
                    }
                }
            }
        });
        return view;
    }

    /**
     * Fills three fixed image slots from goods 0, 1 and 2; any further goods are not shown.
     */
    private View bindStyle1(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Style1Holder holder;
        if (view == null) {
            view = View.inflate(ViewUtil.getContext(), R.layout.item_style_1_home_fragment, null);
            holder = new Style1Holder();
            holder.title = (TextView) view.findViewById(R.id.tv_title_goods_item);
            holder.imageLeft = (ImageView) view.findViewById(R.id.iv_left);
            holder.imageTop = (ImageView) view.findViewById(R.id.iv_top);
            holder.imageButton = (ImageView) view.findViewById(R.id.iv_button);
            view.setTag(holder);
        } else {
            holder = (Style1Holder) view.getTag();
        }
        if (mInfoBeans == null || mInfoBeans.get(position) == null) {
            return view;
        }

        final List<HomeFragmentInfoBean.GoodsBean> goods = mInfoBeans.get(position).getGoods();
        holder.title.setText("" + mInfoBeans.get(position).getCategoryName());
        // Repeats the size check getItemViewType already made, so fewer than three goods leave the
        // slots unbound instead of throwing IndexOutOfBoundsException.
        if (goods.size() > 2) {
            final HomeFragmentInfoBean.GoodsBean left = goods.get(0);
            final HomeFragmentInfoBean.GoodsBean top = goods.get(1);
            final HomeFragmentInfoBean.GoodsBean button = goods.get(2);
            ImageLoadProxy.displayImage(left.getImage(), holder.imageLeft, R.mipmap.goods_duf);
            setGoodsClickListener(holder.imageLeft, left);
            ImageLoadProxy.displayImage(top.getImage(), holder.imageTop, R.mipmap.goods_duf);
            setGoodsClickListener(holder.imageTop, top);
            ImageLoadProxy.displayImage(button.getImage(), holder.imageButton, R.mipmap.goods_duf);
            setGoodsClickListener(holder.imageButton, button);
        }

        view.findViewById(R.id.rl_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragmentInfoBean bean = mInfoBeans.get(position);
                if (bean != null) {
                    String id = mInfoBeans.get(position).getCategoryId();
                    if ("101".equals(id) || "102".equals(id)) {
                        mContext.startActivity(NewGoodsNoticeActivity.createIntent());
                    } else if ("104".equals(id)) {
                        mContext.startActivity(GroupBuyingActivity.createIntent());
                    } else {
                        mContext.startActivity(SupermarketActivity.createIntent(mInfoBeans.get(position)
                                        .getCategoryId(),
                                mInfoBeans.get(position).getCategoryName()));
                    }
                }
            }
        });
        return view;
    }

    /**
     * Binds one image to one goods bean captured in the closure; calling it again on a recycled
     * view replaces the earlier listener.
     */
    private void setGoodsClickListener(View view, final HomeFragmentInfoBean.GoodsBean goods) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Goodsutils.openGoodsDetail((Activity) mContext, goods.getIsMilk(), goods.getGoodId(), goods.getGoodName());
            }
        });
    }

    /**
     * imageLeft, imageTop and imageButton receive goods 0, 1 and 2 of the section.
     */
    class Style1Holder {
        TextView title;
        ImageView imageLeft;
        ImageView imageTop;
        ImageView imageButton;
    }

    class Style2Holder {
        TextView title;
        RecyclerView recyclerView;
    }

    class Style3Holder {
        TextView title;
        NestListView listView;
    }

    class Style6Holder {
        TextView title;
        GridView gridView;
    }

    class Style7Holder {
        ImageView image;
        TextView title;
        RelativeLayout categoryLayout;
    }
}

/*
 * Shows each suit in a cart as one list row: its name, total item count, quantity and suit price,
 * plus a horizontal RecyclerView of the suit's goods through SuitAdapter. getView inflates or
 * recycles a row through SuitHolder and fills it from the CombinsBean at that position.
 * bindListeners then attaches the add, remove and open-details clicks. addNum and reduceNum change
 * the bean's num in place, update the quantity text and post an LMEvent with the row index on the
 * default EventBus. The combins list passed in is kept by reference, so those num changes land in
 * the caller's beans.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.CartInfoBean;
import com.rc.nutrition365.goods.ui.PayCombinationGoodsDetailsActivity;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PayDetailsGoodsAdapter extends BaseAdapter {
    /**
     * Backing list. getCount returns its size, so it must not be null, and the click handlers
     * write num changes straight into these beans.
     */
    private List<CartInfoBean.DataBean.CombinsBean> combins;
    private Context context;
    private static final int VIEW_TYPE_SUIT = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private SpaceItemDecoration itemDecoration;

    public PayDetailsGoodsAdapter(Context context, List<CartInfoBean.DataBean.CombinsBean> combins) {
        this.combins = combins;
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return combins.size();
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
        final CartInfoBean.DataBean.CombinsBean combinsBean = combins.get(position);

        // Only views inflated here come back as convertView, so the tag is always a SuitHolder.
        SuitHolder holder = null;
        if (convertView == null) {
            holder = new SuitHolder();
            convertView = View.inflate(context, R.layout.item_shopcart_product_suit, null);
            holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
            holder.goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.totalNum = (TextView) convertView.findViewById(R.id.tv_goods_number);
            holder.addButton = (TextView) convertView.findViewById(R.id.tv_add);
            holder.removeButton = (TextView) convertView.findViewById(R.id.tv_remove);
            holder.num = (TextView) convertView.findViewById(R.id.ll_num);
            holder.itemBg = (LinearLayout) convertView.findViewById(R.id.itemBg);
            holder.addRemoveLayout = (LinearLayout) convertView.findViewById(R.id.ll_add_remove);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (SuitHolder) convertView.getTag();
        }
        // The add/remove layout is hidden on every bind, and that includes recycled rows.
        holder.addRemoveLayout.setVisibility(View.GONE);
        // For example, a totalNum of 3 gives "共3件", and the price is passed through
        // DataUtils.formatPrice after the suit-price label.
        holder.totalNum.setText("共"+combinsBean.getTotalNum()+"件");
        holder.goodsName.setText(""+combinsBean.getName());
        holder.num.setText(""+combinsBean.getNum());
        holder.price.setText("套装价： ¥" + DataUtils.formatPrice(combinsBean.getPrice()));


        List<CartInfoBean.DataBean.CombinsBean.GoodsBean> goods = combinsBean.getGoods();
        // A new SuitAdapter and layout manager are built on each bind, so a recycled row's
        // RecyclerView always shows the goods of the current suit.
        final SuitAdapter adapter = new SuitAdapter(context, goods);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        holder.recyclerView.setAdapter(adapter);

        // The decoration is added only once per holder, because adding it again on reuse would
        // stack another right offset on every item. A recycled row only points the existing
        // decoration at the new adapter, whose item count decides which item is last.
        if(holder.itemDecoration == null){
            holder.itemDecoration = new SpaceItemDecoration(8,adapter);
            holder.recyclerView.addItemDecoration(holder.itemDecoration);
        } else {
            holder.itemDecoration.adapter = adapter;
        }

        // Listeners are rebound on every call so they capture this position's bean, not the bean
        // the recycled row showed before.
        bindListeners(holder,combinsBean,position);
        return convertView;
    }
    /**
     * Both steppers pass null as the first TextView, so only the suit count text in holder.num is
     * written. The row background opens the combination details with combinId turned into a
     * string.
     */
    private void bindListeners(final SuitHolder holder,final CartInfoBean.DataBean.CombinsBean combinsBean, final int position) {
        holder.addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addNum(null, holder.num,combinsBean,position);
            }
        });
        holder.removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reduceNum(null,holder.num,combinsBean,position);
            }
        });

        holder.itemBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  此处跳转组合商品的详情页
                context.startActivity(PayCombinationGoodsDetailsActivity.createIntent("" + combinsBean.getCombinId()));
            }
        });
    }

    /**
     * 设置购物车中数量--->
     */
    private void reduceNum(final TextView countText,final TextView countTextSuit, final CartInfoBean.DataBean.CombinsBean combinsBean,final int index) {
        // A num of 1 is the floor: a toast shows and the method returns before any event is
        // posted. Otherwise num 3, for example, becomes 2, the count text reads "2", and code
        // 1000045 is posted with the row index.
        if(combinsBean.getNum()==1){
            ToastUtils.show(context, "购物车最少数量为1", Toast.LENGTH_SHORT);
            return;
        }else{
            combinsBean.setNum(combinsBean.getNum()-1);

            // Either text view may be null, and each one is written only when it is given.
            if(countText!=null){
                countText.setText("数量:  " + combinsBean.getNum());
            }
            if(countTextSuit!=null){
                countTextSuit.setText(""+combinsBean.getNum());
            }
        }
        EventBus.getDefault().post(new LMEvent(1000045,index));
    }
    /**
     * 设置购物车中数量--->
     */
    private void addNum(final TextView countText,final TextView countTextSuit, final CartInfoBean.DataBean.CombinsBean combinsBean,final int index){
        // No upper bound is checked here. A num of 2 becomes 3, and code 1000044 is posted with
        // the row index.
        combinsBean.setNum(combinsBean.getNum()+1);
        if(countText!=null){
            countText.setText("数量:  " +combinsBean.getNum());
        }
        if(countTextSuit!=null){
            countTextSuit.setText(""+combinsBean.getNum());
        }
        EventBus.getDefault().post(new LMEvent(1000044,index));
    }




    /**
     * Keeps the row's views and its decoration in the view tag, so findViewById and
     * addItemDecoration run only when the row is first inflated.
     */
    class SuitHolder{
        RecyclerView recyclerView;
        TextView goodsName;
        TextView totalNum;
        TextView addButton;
        TextView removeButton;
        TextView num;
        LinearLayout itemBg;
        LinearLayout addRemoveLayout;
        TextView price;
        SpaceItemDecoration itemDecoration;
    }

    /**
     * 每个item右侧留出间隔，最后一个item右侧不留间隔
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Right gap in pixels, converted from dp once in the constructor.
         */
        int space;
        /**
         * getView swaps this when a row is recycled, and only its item count is read.
         */
        RecyclerView.Adapter adapter;

        public SpaceItemDecoration(int space, RecyclerView.Adapter adapter) {
            this.space = ViewUtil.dp2px(space);
            this.adapter = adapter;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // For example, with 3 goods, positions 0 and 1 get a right gap of space and position 2
            // gets none. Left, top and bottom are always 0.
            int total = adapter.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            if (position != total - 1) {
                outRect.right = space;
            } else {
                outRect.right = 0;
            }
        }
    }
}

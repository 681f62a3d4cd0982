/*
 * Supplies one page per cared-for person to a ViewPager. Each page inflates an item_care card for
 * its entry and wires the card's buttons to open the detection, add and edit screens with that
 * person's ids. Pages are built on demand in instantiateItem and removed in destroyItem. Replacing
 * the list through setCareList calls notifyDataSetChanged, which arms a countdown. While the
 * countdown lasts, getItemPosition reports existing pages as gone, so the pager rebuilds them from
 * the new data instead of keeping stale cards.
 */
package com.rc.nutrition365.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.home.activity.AddAndAccreditCareActivity;
import com.rc.nutrition365.home.activity.BloodDetectionActivity;
import com.rc.nutrition365.home.activity.EditCareActivity;
import com.rc.nutrition365.home.activity.RunDetectionActivity;
import com.rc.nutrition365.home.bean.CareInfoBean;
import com.rc.nutrition365.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CareViewPagerAdapter extends PagerAdapter {

    /**
     * Replaced wholesale by the constructor and by setCareList. The edit button reads this field's
     * size when it is clicked, so it reports the list current at that moment, not the list the
     * page was built from.
     */
    private List<CareInfoBean> careList = new ArrayList<>();
    private Context context;

    public CareViewPagerAdapter(Context context, List<CareInfoBean> careList) {

        this.context = context;
        this.careList = careList;
    }

    @Override
    public int getCount() {
        // The page count follows the list exactly, so an empty list gives a pager with no pages.
        return careList.size();
    }

    /**
     * 更新list集合
     * @param careList
     */
    public void setCareList(List<CareInfoBean> careList){

        this.careList = careList;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page is the inflated view itself, so the object returned by instantiateItem is
        // compared directly with the child view.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // 剩余需要强制重建的页面数
    private int mChildCount;

    /**
     * The countdown must be set before calling super, because super makes the pager query
     * getItemPosition for its existing pages, and those queries use up the count. For example,
     * switching to a three-person list sets it to 3, so the next three getItemPosition calls
     * return POSITION_NONE.
     */
    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 填充view
        View view = View.inflate(context, R.layout.item_care, null);
        //  获取意见加载的控件
        TextView tv_add_care_item = (TextView) view.findViewById(R.id.tv_add_care_item);
        TextView tv_edit_care_item = (TextView) view.findViewById(R.id.tv_edit_care_item);
        TextView tv_nick_care_item = (TextView) view.findViewById(R.id.tv_nick_care_item);
        final CircleImageView profile_image = (CircleImageView) view.findViewById(R.id.profile_image);
        TextView tv_blood_care_item = (TextView) view.findViewById(R.id.tv_blood_care_item);
        TextView tv_number_care_item = (TextView) view.findViewById(R.id.tv_number_care_item);

        //获取一条数据
        final CareInfoBean careInfo = careList.get(position);
        //设置控件数据
        tv_nick_care_item.setText(careInfo.getRelateNick());

        // The avatar URL is handed to ImageLoadProxy, which fills the circular image view.
        ImageLoadProxy.displayImage(careInfo.getUserico(), profile_image);
        // Each listener captures careInfo for this position, so a tap always refers to the person
        // the page was built for. The source extra tags the launch with this adapter's name.
        tv_blood_care_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BloodDetectionActivity.class);

                intent.putExtra("source", "CareViewPagerAdapter");
                intent.putExtra("userId", careInfo.getUserId());
                context.startActivity(intent);
            }
        });
        // Sends the same source and userId pair, plus the avatar, the nickname and an int TABNUM
        // extra of 1.
        tv_number_care_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RunDetectionActivity.class);

                intent.putExtra("source", "CareViewPagerAdapter");
                intent.putExtra("userId",careInfo.getUserId());
                intent.putExtra("userico", careInfo.getUserico());
                intent.putExtra("relateNick", careInfo.getRelateNick());
                intent.putExtra("TABNUM", 1);
                context.startActivity(intent);
            }
        });
        // 添加关爱者项的点击事件
        tv_add_care_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are passed, so this button behaves the same on every page.
                Intent intent = new Intent(context, AddAndAccreditCareActivity.class);
                context.startActivity(intent);
            }
        });

        // 编辑关爱者
        tv_edit_care_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started for a result with request code 0, which requires context to be an
                // Activity because it is cast. careId carries the person's userId, and number
                // carries the count of people at click time.
                Intent intent = new Intent(context, EditCareActivity.class);
                intent.putExtra("careId", careInfo.getUserId());
                intent.putExtra("number", careList.size());
                ((Activity) context).startActivityForResult(intent, 0);
            }
        });
        // 添加view
        container.addView(view);
        // 返回view
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Counts down the pages left to force-rebuild. Once the count reaches zero, super returns
        // POSITION_UNCHANGED, so ordinary pager updates keep their pages.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}

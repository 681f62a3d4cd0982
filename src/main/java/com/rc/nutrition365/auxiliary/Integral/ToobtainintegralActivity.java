/*
 * Shows the list of ways to earn points, built from rules fetched from the server.
 * requestIntegralList reads the "data" array and links each rule to the rule whose id equals its
 * superid. It then keeps only top-level rules in items and posts message 1100001 to handler.
 * handler runs updateList, which refreshes ToobtainintegralAdapter. The adapter turns each
 * top-level rule's children into a flat run of rows under a sticky header, and each header shows
 * the parent rule's name.
 */
package com.rc.nutrition365.auxiliary.Integral;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.account.activity.LoginActivity;
import com.rc.nutrition365.account.activity.PersonalDataActivity;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.activity.MakeShareActivity;
import com.rc.nutrition365.home.fragment.FragmentFactory;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stickylistheaders.StickyListHeadersAdapter;
import stickylistheaders.StickyListHeadersListView;

/**
 * 获取积分页
 */

public class ToobtainintegralActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Clicks on this layout are the only ones routed to this activity's onClick, which closes the
     * screen.
     */
    private LinearLayout backLayout;//返回按钮
    private StickyListHeadersListView listView;//列表滑块显示控件
    private FrameLayout emptyLayout;
    /**
     * After a successful response this holds only top-level rules; the rows the list shows live in
     * their children lists.
     */
    private ArrayList<IntegralItem> items;
    /**
     * Reads items on every call, so it reflects the tree as soon as notifyDataSetChanged is
     * called.
     */
    private ToobtainintegralAdapter adapter;


    /**
     * One rule from the response: id and superId are copied out of json so linking does not
     * re-parse it, and parent/children are filled in by the linking pass in requestIntegralList.
     */
    private class IntegralItem {
        public int id = 0;
        public int superId = 0;
        public JSONObject json = null;

        public IntegralItem parent = null;
        public ArrayList<IntegralItem> children = new ArrayList<>();
    }

    /**
     * Created without a Looper, so it posts to the thread that builds the activity; the network
     * callback sends 1100001 here so updateList touches views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100001:{
                    ToobtainintegralActivity.this.updateList();
                    break;
                }
            }
        }
    };

    /**
     * If items is empty the empty layout replaces the list; otherwise the adapter is told to
     * re-read items. Top-level rules with no children still count as non-empty here, but the
     * adapter gives them zero rows.
     */
    public void updateList(){
        if(this.items.size() == 0){
            this.listView.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
        }else if(this.adapter != null){
            this.adapter.notifyDataSetChanged();
            this.listView.setVisibility(View.VISIBLE);
        }else {
            this.listView.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toobtainintegral;
    }

    /**
     * Paired with the call in onPause so the analytics library can time each visit to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ViewUtil.getContext());

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }

    @Override
    protected void initViews() {


        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        listView = (StickyListHeadersListView) findViewById(R.id.list);
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
    }

    /**
     * Starts the request and then sets up the list with an empty adapter; the title bar and back
     * icon are filled in at the end.
     */
    @Override
    protected void initData() {

        requestIntegralList();
        this.items = new ArrayList<>();
        this.adapter = new ToobtainintegralAdapter();
        listView.setAdapter(this.adapter);



        ((ImageView) findViewById(R.id.ll_back).findViewById(R.id.backtext)).setImageResource(R.mipmap.ic_back);
        // The shared title bar layout is reused, so its text view is found inside ll_title by its
        // generic id.
        TextView textView = (TextView) findViewById(R.id.ll_title).findViewById(R.id.text);
        textView.setText(R.string.To_obtain_integral);
        textView.setTextColor(getResources().getColor(R.color.color_carbon_black));

    }

    @Override
    protected void afterInit() {

    }

    /**
     * Only the back layout is registered with this listener, so only its id is handled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }


    /**
     * Replaces items with the tree built from the response; any response code other than 200 is
     * ignored and the list keeps its current contents.
     */
    private void requestIntegralList(){
        ServiceEngine.getInstance().getApiShare().queryIntegralRule(
                new ResponseHandler(){
                    @Override
                    public void onResponse(
                            int responseCode,
                            String responseMessage,
                            JSONObject responseJson){
                        if(responseCode == 200){
                            try{
                                // Each entry must carry integer "id" and "superid"; a missing key
                                // throws, and items keeps whatever was added before the failure.
                                final JSONArray jsonArray = responseJson.getJSONArray("data");

                                // Cleared first so that a repeated response rebuilds the tree
                                // instead of adding duplicates.
                                ToobtainintegralActivity.this.items.clear();
                                int id = 0;
                                int superId = 0;
                                JSONObject json= null;

                                // First pass wraps every entry without linking, so a child can
                                // appear before its parent in the array.
                                for (int i = 0; i<jsonArray.length();i++){
                                    json = jsonArray.getJSONObject(i);
                                    id = json.getInt("id");
                                    superId = json.getInt("superid");

                                    IntegralItem item = new IntegralItem();

                                    item.id = id;
                                    item.superId = superId;
                                    item.json = json;

                                    ToobtainintegralActivity.this.items.add(item);

                                }

                                // link each item to its parent (superid) and collect children
                                IntegralItem item1 = null;
                                IntegralItem item2 = null;
                                // Each outer pass links at most one pair because of the break.
                                // Take A(id 1, superid 0), B(id 2, superid 1) and C(id 3, superid
                                // 1). Pass i=A links B to A and stops, leaving C unlinked. Pass
                                // i=B finds nothing new. Pass i=C matches A by its own superid and
                                // links it. Every item still gets a pass of its own in which to
                                // find its parent.
                                for(int i=0; i<ToobtainintegralActivity.this.items.size(); i++){
                                    item1 = ToobtainintegralActivity.this.items.get(i);
                                    for(int k=0; k<ToobtainintegralActivity.this.items.size(); k++){
                                        if(i != k) {
                                            item2 = ToobtainintegralActivity.this.items.get(k);
                                            // The null checks keep an item from being attached to
                                            // a second parent and from being added to a children
                                            // list twice.
                                            if (item1.parent == null && item1.superId == item2.id) {
                                                item1.parent = item2;
                                                item2.children.add(item1);
                                                break;
                                            }else if(item2.parent == null && item2.superId == item1.id){
                                                item2.parent = item1;
                                                item1.children.add(item2);
                                                break;
                                            }
                                        }
                                    }
                                }

                                // keep only top-level items
                                for(int i=ToobtainintegralActivity.this.items.size()-1; i>=0; i--){
                                    if(ToobtainintegralActivity.this.items.get(i).parent != null){
                                        ToobtainintegralActivity.this.items.remove(i);
                                    }
                                }
                            } catch (Exception ex){
                            }

                            ToobtainintegralActivity.this.handler.sendEmptyMessage(1100001);
                        }
                    }
                }
        );
    }

    /**
     * Rows are the children of the top-level rules, taken group by group in list order; each row's
     * sticky header is its parent.
     */
    private class ToobtainintegralAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder = null;

            if(convertView == null){
                convertView= LayoutInflater.from(ToobtainintegralActivity.this).inflate(R.layout.item_groupingtext,parent, false);
                holder = new HeaderViewHolder();
                holder.findViews(convertView);
                convertView.setTag(holder);
            }else{
                holder = (HeaderViewHolder) convertView.getTag();
            }

            holder.bindData(position);
            holder.setClickListeners();
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Rows with the same parent share a header because they return the same parent id.
            return this.getItemAt(position).parent.id;
        }

        @Override
        public int getCount() {
            // Example: two groups with 3 and 2 children give 5 rows; a top-level rule with no
            // children adds none.
            int count = 0;
            for(int i=0; i<ToobtainintegralActivity.this.items.size(); i++){
                count += ToobtainintegralActivity.this.items.get(i).children.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return ToobtainintegralActivity.this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles row views, keeping the found child views in a ViewHolder stored as the
            // view's tag.
            ViewHolder holder = null;

            if(convertView == null){
                convertView = LayoutInflater.from(ToobtainintegralActivity.this).inflate(R.layout.item_forpoints, null);
                holder = new ViewHolder();
                holder.findViews(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.bindData(position);
            holder.setClickListeners();

            return convertView;
        }

        // maps a flat list position to the child item across all groups
        private IntegralItem getItemAt(int position){
            IntegralItem integralItem;

            // Counts down one per child across the groups. With group sizes 3 and 2, position 3
            // reaches 0 at the last child of the first group, then -1 at the first child of the
            // second group, which is returned. A position at or past getCount returns null.
            for(int i=0; i<ToobtainintegralActivity.this.items.size(); i++){
                integralItem = ToobtainintegralActivity.this.items.get(i);
                for(int k=0; k<integralItem.children.size(); k++){
                    position--;
                    if(position < 0){
                        return integralItem.children.get(k);
                    }
                }
            }

            return null;
        }

        /**
         * Caches one row's views together with the JSON of the rule bound to them;
         * setClickListeners reads that json, so bindData must run first, as getView does.
         */
        private class ViewHolder{
            private TextView contentView = null;
            private TextView countView = null;
            private ImageView tagView = null;
            private int position;
            private JSONObject json;

            public void bindData(int position){
                this.position = position;

                IntegralItem integralItem = getItemAt(position);

                this.json = integralItem.json;

                try{
                    this.contentView.setText(this.json.getString("name"));
                    // A row rule that has children of its own shows their total points and how
                    // many there are. Example: children worth 5 and 10 give "15分，共2项".
                    if (integralItem.children.size() != 0){
                        int sumpoints = 0;
                        for (int i = 0; i<integralItem.children.size(); i++){
                            JSONObject item = integralItem.children.get(i).json;
                            sumpoints = sumpoints + item.getInt("integral");
                        }
                        this.countView.setText(Integer.toString(sumpoints)+"分"+"，共"+Integer.toString(integralItem.children.size())+"项");
                    }else if (json.getInt("limitperday") == 0){
                        this.countView.setText(this.json.getString("integral")+"分");
                    }else if (json.getInt("limitperday") != 0){
                        this.countView.setText(this.json.getString("integral")+"分/次,"+"\t\t"+this.json.getString("limitperday")+"次/天");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            public void findViews(View view){
                this.contentView=(TextView)view.findViewById(R.id.tv_content);
                this.countView=(TextView)view.findViewById(R.id.tv_count);
                this.tagView=(ImageView)view.findViewById(R.id.iv_tag);
            }

            /**
             * Listeners are cleared first because a recycled row still holds the listener from the
             * rule it showed before. Then the action string picks the target screen, and both
             * views get the same handler.
             */
            public void setClickListeners(){
                this.contentView.setOnClickListener(null);
                this.countView.setOnClickListener(null);
                try{
                    // "register" opens login and finishes this screen.
                    if(json.getString("action").equals("register")){
                        this.contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ToobtainintegralActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                                FragmentFactory.clearCaches();
                            }
                        });
                    }

                    if(json.getString("action").equals("register")){
                        this.countView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ToobtainintegralActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                                FragmentFactory.clearCaches();
                            }
                        });
                    }

                    // An action equal to the empty string opens personal data and finishes this
                    // screen.
                    if(json.getString("action").equals("")){
                        this.contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ToobtainintegralActivity.this, PersonalDataActivity.class);
                                startActivity(intent);
                                finish();
                                FragmentFactory.clearCaches();
                            }
                        });
                    }

                    if(json.getString("action").equals("")){
                        this.countView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ToobtainintegralActivity.this, PersonalDataActivity.class);
                                startActivity(intent);
                                finish();
                                FragmentFactory.clearCaches();
                            }
                        });
                    }

                    // "publics" opens the share-making screen and finishes this screen.
                    if(json.getString("action").equals("publics")){
                        this.contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ToobtainintegralActivity.this, MakeShareActivity.class);
                                startActivity(intent);
                                finish();
                                FragmentFactory.clearCaches();
                            }
                        });
                    }
                    if(json.getString("action").equals("publics")){
                        this.countView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ToobtainintegralActivity.this, MakeShareActivity.class);
                                startActivity(intent);
                                finish();
                                FragmentFactory.clearCaches();
                            }
                        });
                    }
                    // "comment" opens the launch screen with showExit set and, unlike the branches
                    // above, leaves this activity open.
                    if(json.getString("action").equals("comment")){
                        this.contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ToobtainintegralActivity.this, LaunchActivity.class);
                                intent.putExtra("showExit", true);
                                startActivity(intent);
                                FragmentFactory.clearCaches();
                            }
                        });
                    }

                    if(json.getString("action").equals("comment")){
                        this.countView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ToobtainintegralActivity.this, LaunchActivity.class);
                                intent.putExtra("showExit", true);
                                startActivity(intent);
                                FragmentFactory.clearCaches();
                            }
                        });
                    }

                    // "share" does the same as "comment": it opens the launch screen with showExit
                    // and leaves this activity open.
                    if(json.getString("action").equals("share")){
                        this.contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ToobtainintegralActivity.this, LaunchActivity.class);
                                intent.putExtra("showExit", true);
                                startActivity(intent);
                                FragmentFactory.clearCaches();
                            }
                        });
                    }

                    if(json.getString("action").equals("share")){
                        this.countView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ToobtainintegralActivity.this, LaunchActivity.class);
                                intent.putExtra("showExit", true);
                                startActivity(intent);
                                FragmentFactory.clearCaches();
                            }
                        });
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }

        /**
         * Holds the header's title view; the header for a row is filled from that row's parent
         * rule.
         */
        private class HeaderViewHolder{

            private TextView titleView = null;

            private void findViews(View view){
                this.titleView= (TextView)view.findViewById(R.id.tv_grouping);
            }

            private void bindData(int position){
                // Uses the row position the list passes for this header and reads the name of that
                // row's parent.
                JSONObject json = ToobtainintegralAdapter.this.getItemAt(position).parent.json;
                try {
                    this.titleView.setText(json.getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * Left empty, so headers do not respond to clicks.
             */
            private void setClickListeners(){

            }
        }
    }
}

/*
 * Displays one shop's details and lets the user open its map location, call it, book or consult.
 * initViews reads the shopId and shopName extras and registers for EventBus events until
 * onDestroy. initData starts an AMap location fix and the details request at the same time. The
 * details response goes through handler to showShopDetails, which fills the views and builds
 * phoneNumbers and the banner. Taps go through onClick; the booking and consult screens open from
 * onLMEvent, which reads shopDetails, the stored coordinates and consultData.
 */
package com.rc.nutrition365.nutrition365.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baoyz.actionsheet.ActionSheet;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.goods.utils.ExamineLoginSkipUtils;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.MyBGABanner;
import com.rc.nutrition365.home.bean.BannerItem;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.map.MarkerActivity;
import com.rc.nutrition365.nutrition365.bean.ShopDetailsBean;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailsActivity  extends BaseActivity implements View.OnClickListener,AMapLocationListener,ActionSheet.ActionSheetListener,MyBGABanner.Adapter {

    private RelativeLayout mapLayout;
    private RelativeLayout phoneLayout;
    private LinearLayout subscribeLayout;
    private LinearLayout consultLayout;
    private TextView tvName;
    private MyBGABanner banner;
    private TextView tvArea;
    private TextView tvAddress;
    private TextView tvPhone;
    private TextView tvWorkTime;
    private TextView tvSpecial;
    private TextView tvDesc;
    private String shopName;
    private String shopId;
    /**
     * Stays null until showShopDetails receives a non-null bean; the map click and the booking
     * event both check it before reading it.
     */
    private ShopDetailsBean shopDetails;
    private ArrayList<BannerItem> bannerItems = new ArrayList<>();
    private ArrayList<String> phoneList = new ArrayList<>();
    private String [] fixedPhones;
    private String [] mobilePhones;
    /**
     * Fixed numbers first, then mobile numbers, in the order parsed; onOtherButtonClick indexes
     * this same array, so its order must match the sheet's buttons.
     */
    private String[] phoneNumbers;
    /**
     * Both stay 0.0 until onLocationChanged gets a successful fix, and that value is what the
     * booking page receives if no fix has come.
     */
    private double latitude;
    private double longitude;
    private AMapLocationClient locationClient;
    /**
     * Set only by a successful consult lookup in onClick and read when event 10000478 arrives; it
     * keeps the last shop user returned.
     */
    private JSONObject consultData;

    //打电话请求码
    private static final int CALL_PHONE_REQUEST_CODE = 292;

    private static final String TAG = "ShopDetailsActivity";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_details;
    }

    @Override
    protected void initViews() {
        // Must be paired with the unregister in onDestroy, or the activity keeps receiving events
        // after it is gone.
        EventBus.getDefault().register(this);
        shopId = getIntent().getStringExtra("shopId");
        shopName = getIntent().getStringExtra("shopName");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_item);
        tvTitle.setText(shopName);
        tvName = (TextView) findViewById(R.id.tv_name_shop_details_activity);
        tvArea = (TextView) findViewById(R.id.tv_area_details_activity);
        tvAddress = (TextView) findViewById(R.id.tv_address_shop_details_activity);
        tvPhone = (TextView) findViewById(R.id.tv_phone_shop_details_activity);
        tvWorkTime = (TextView) findViewById(R.id.tv_work_time_shop_details_activity);
        tvSpecial = (TextView) findViewById(R.id.tv_special_shop_details_activity);
        tvDesc = (TextView) findViewById(R.id.tv_desc_shop_details_activity);
        banner = (MyBGABanner) findViewById(R.id.bb_handpick_banner);
        mapLayout = (RelativeLayout) findViewById(R.id.rl_open_map_shop_details_activity);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_open_phone_shop_details_activity);
        subscribeLayout = (LinearLayout) findViewById(R.id.ll_subscribe_shop_details_activity);

        consultLayout = (LinearLayout) findViewById(R.id.ll_consultt_shop_details_activity);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // locationClient is created in initData, so the null check covers teardown before initData
        // has run.
        if(locationClient!=null){
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }
    /**
     * A null bean is ignored, and the views keep their layout defaults.
     */
    private void showShopDetails(ShopDetailsBean detailBean){
        if(detailBean !=null){
            shopDetails =detailBean;
            tvName.setText(detailBean.getShopName());
            tvArea.setText(detailBean.getArea());
            tvAddress.setText(detailBean.getAddress());
            // Clearing first keeps numbers from an earlier call from being added twice.
            phoneList.clear();
            if(!"".equals(detailBean.getFixedPhone())){
                // Splitting by the ASCII comma first: "1,2" gives two numbers, while "1，2" gives
                // one piece and is split again by the full-width comma into two.
                fixedPhones = detailBean.getFixedPhone().split(",");
                // 没有半角逗号时按全角逗号分隔
                if(fixedPhones.length<=1) fixedPhones = detailBean.getFixedPhone().split("，");

                for(int i=0;i<fixedPhones.length;i++){
                    phoneList.add(fixedPhones[i]);
                }
            }
            if(!"".equals(detailBean.getMobilePhone())){
                mobilePhones = detailBean.getMobilePhone().split(",");
                if(mobilePhones.length<=1) mobilePhones = detailBean.getMobilePhone().split("，");
                for(int i=0;i<mobilePhones.length;i++){
                    phoneList.add(mobilePhones[i]);
                }
            }
            // The action sheet takes button titles as an array, so the list is copied into
            // phoneNumbers.
            phoneNumbers = new String[phoneList.size()];
            for(int i=0;i<phoneList.size();i++){
                phoneNumbers[i] = phoneList.get(i);
            }
            // Each number ends in ";" and a line break follows every odd index, giving two per
            // line: three numbers A, B, C show as "A;B;", a break, then "C;".
            StringBuilder builder = new StringBuilder();
            for(int i=0;i<phoneList.size();i++){
                if((i%2)==0){
                    builder.append(phoneList.get(i)+";");
                }else{
                    builder.append(phoneList.get(i)+";");
                    builder.append("\r\n");
                }

            }
            tvPhone.setText(builder.toString());
            // An empty work time shows the default hours; any other value is shown after the same
            // label.
            if("".equals(detailBean.getWorkTime())){
                tvWorkTime.setText("营业时间:09:00-21:00");
            }else{
                tvWorkTime.setText("营业时间:"+detailBean.getWorkTime());
            }

            if(detailBean.getSpecial()!=null && !"".equals(detailBean.getSpecial())){
                // Each comma becomes a dot separator, so "a,b" shows as " · a   · b".
                tvSpecial.setText(" · "+detailBean.getSpecial().replace(",","   · "));
            }
            tvDesc.setText(detailBean.getDesc());
            loadBanners(detailBean.getImages());
        }
    }
    /**
     * Each image URL becomes a BannerItem appended to bannerItems, and this activity is the
     * banner's adapter through fillBannerItem. With one image, autoplay is turned off; with none,
     * the banner is hidden.
     */
    private void loadBanners(List<String> images){
        for(int i=0;i<images.size();i++){
            BannerItem bannerItem = new BannerItem();
            bannerItem.setCodeName(images.get(i));
            bannerItems.add(bannerItem);
        }
        if(bannerItems!=null && bannerItems.size()!=0){
            banner.setAdapter(this);
            if(images.size()==1){
                banner.setAutoPlayAble(false);
            }
            if(bannerItems.size()!=0){
                banner.setData(bannerItems,null);
            }

        }else{
            banner.setVisibility(View.GONE);
        }
    }
    @Override
    protected void setListeners() {
        findViewById(R.id.iv_back_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        subscribeLayout.setOnClickListener(this);
        consultLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Location and the details request run independently, so either may finish first; the
        // booking event reads whatever coordinates are held at that moment.
        locationClient =new AMapLocationClient(this);

        AMapLocationClientOption option = new AMapLocationClientOption();

        locationClient.setLocationListener(this);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(option);
        locationClient.startLocation();

        requestShopDetails();
    }

    @Override
    protected void afterInit() {

    }

    /**
     * Only HTTP 200 with code 1000 posts the parsed bean; any other status, code or exception
     * leaves the views unfilled.
     */
    private void requestShopDetails(){
        ServiceEngine.getInstance().getApiShare().queryShopDetails(shopId, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String statusMessage, JSONObject result) {
                LogUtils.info(TAG,result.toString());
                if(statusCode==200){
                    try{
                        int code = result.getInt("code");
                        if(code==1000){
                            ShopDetailsBean detailBean= GsonTools.fromJson(result.getJSONObject("data").toString(),ShopDetailsBean.class);
                            // Sending the bean through handler runs showShopDetails on the thread
                            // that created handler, which is the main thread because handler is an
                            // activity field.
                            Message message = Message.obtain();
                            message.obj=detailBean;
                            message.what= 1100000;
                            handler.sendMessage(message);
                        }

                    }catch (Exception e){

                    }

                }
            }
        });
    }
    /**
     * Handles only what 1100000 identifies, the message requestShopDetails sends with the parsed
     * bean in obj.
     */
    protected Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1100000:
                    ShopDetailsBean detailBean= (ShopDetailsBean) msg.obj;
                    showShopDetails(detailBean);
                    break;
            }
        }
    };
    @Override
    public void fillBannerItem(MyBGABanner banner, View itemView, Object model, int position) {
        // The item's codeName holds the image URL; a null model or null URL leaves the view
        // unchanged.
        if (model != null && ((BannerItem) model).getCodeName() != null) {
            ImageLoadProxy.displayImage(((BannerItem) model).getCodeName(), (ImageView) itemView, R.mipmap.message_empty_big);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_open_map_shop_details_activity:
                // If the details have not loaded yet, the map screen still opens, but with no shop
                // extras.
                Intent mapIntent = new Intent(this, MarkerActivity.class);
                if(shopDetails!=null){
                    mapIntent.putExtra("shopName",shopDetails.getShopName());
                    mapIntent.putExtra("latitude",shopDetails.getLatitude());
                    mapIntent.putExtra("longitude",shopDetails.getLongitude());
                    mapIntent.putExtra("address",shopDetails.getAddress());
                }
                startActivity(mapIntent);
                break;
            case R.id.rl_open_phone_shop_details_activity:
                callShopPhone();
                break;
            case R.id.ll_subscribe_shop_details_activity:
                // Passes 40 to the login helper; the booking page opens later from onLMEvent.
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(this,null,40);
                break;
            case R.id.ll_consultt_shop_details_activity:
                // The consult flow first asks for the shop's service user. With code 1000 it
                // stores the data and calls the login helper with 41. Any other code shows the "no
                // service staff" toast, and JSON errors are only logged.
                ServiceEngine.getInstance().getApiShare().queryShopUserInfo(shopId, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String statusMessage, JSONObject result) {
                        if(statusCode==200){
                            try {
                                int code = result.getInt("code");
                                if(1000==code){

                                    consultData = result.getJSONObject("data");

                                    ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(ShopDetailsActivity.this,null,41);
                                }else{
                                    ToastUtils.show(ShopDetailsActivity.this,"该店铺没有可用客服",Toast.LENGTH_SHORT);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
        }
    }
    /**
     * Without CALL_PHONE, the sheet is shown only after the user grants it, through
     * onRequestPermissionsResult.
     */
    private void callShopPhone(){
        if(ContextCompat.checkSelfPermission(ViewUtil.getContext(), Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},CALL_PHONE_REQUEST_CODE);
        }else{
            //有权限，选择号码拨打
            showPhoneSheet();
        }

    }

    /**
     * @param requestCode  请求码
     * @param permissions  权限名字数组
     * @param grantResults 请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode ==CALL_PHONE_REQUEST_CODE){
            // An empty result array, as when the request is interrupted, counts as a denial and
            // shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                showPhoneSheet();
            }else{
                ToastUtils.show(this, "由于您禁用通话功能、无法使用手机通话功能", Toast.LENGTH_SHORT);
            }

        }
    }
    private void showPhoneSheet(){
        // phoneNumbers is null until the details load, and empty when the shop has no numbers;
        // either case shows the toast instead of the sheet.
        if(phoneNumbers!=null && phoneNumbers.length!=0){
            ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
                    .setOtherButtonTitles(phoneNumbers).setCancelableOnTouchOutside(true)
                    .setListener(this).show();
        }else{
            ToastUtils.show(this, "该店铺没有设置手机号码", Toast.LENGTH_SHORT);
        }
    }
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // ACTION_CALL dials at once and needs CALL_PHONE, which callShopPhone checks before the
        // sheet can appear.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumbers[index])));
    }
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only a fix with error code 0 is stored, and stopping the client there keeps the first
        // good coordinates.
        if(amapLocation.getErrorCode()==0){
            latitude= amapLocation.getLatitude();
            longitude= amapLocation.getLongitude();
            locationClient.stopLocation();
        }
    }
    @Subscribe
    public void onLMEvent(LMEvent event){
        switch (event.getEventType()){
            case 10000477:
                if(shopDetails==null){
                    break;
                }
                Intent mIntent = new Intent(this, WebViewActivity.class);
                // Reads shopDetails, so nothing opens until the details are loaded.
                mIntent.putExtra("url", "http://booking.example:8086/product/nutri365/booking/html/appointment.html?shopId="+ shopDetails.getShopId());
                mIntent.putExtra("method", "setLocation");
                // The coordinates are passed as a JSON string in the "param" extra, next to the
                // "setLocation" method name.
                JSONObject params = new JSONObject();
                try {
                    //经度
                    params.put("longitude", longitude);
                    //纬度
                    params.put("latitude", latitude);
                    mIntent.putExtra("param", params.toString());
                    startActivity(mIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 10000478:
                try {
                    // Without consult data nothing opens; a missing key makes getString throw,
                    // which is caught and only logged.
                    if(consultData!=null){
                        String userId = consultData.getString("userId");
                        String userName = consultData.getString("nickName");
                        String userIcon = consultData.getString("icon");

                        Intent intent = new Intent(this, ConsultActivity.class);
                        intent.putExtra("userid", userId);
                        intent.putExtra("userName", userName);
                        intent.putExtra("usericon", userIcon);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }
}

/*
 * Totals cart prices and opens goods detail pages. Each sum multiplies unit price by quantity and
 * adds the results. It then passes the total through DataUtils.formatPrice and parses it back, so
 * callers get a double rounded the way prices are displayed. openGoodsDetail chooses between a web
 * page and the native detail screen, and isWeChatAvailable asks the WeChat SDK about the client.
 */
package com.rc.nutrition365.goods.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.bean.CartInfoBean;
import com.rc.nutrition365.goods.bean.ShopCarBean;
import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public class Goodsutils {
    /**
     * 计算所有选中商品的价格
     *
     * @param list 购物车中所有的商品
     * @return 选中商品的总价
     */
    public static double sumSelectedPrice(List<ShopCarBean.DataBean> list) {
        double price = 0;
        for (ShopCarBean.DataBean bean : list) {
            // Only selected items with nonzero stock count. Example: selected 12.5 × 2 and 3.0 ×
            // 1, plus an unselected 10.0 × 1, give 28.0.
            if (bean.isSelector() && bean.getStockNum() != 0) {
                double count = bean.getCount();
                price += bean.getSellPrice() * count;
            }
        }
        // Formatting and then parsing back rounds the sum the same way the price text is rounded.
        return Double.parseDouble(DataUtils.formatPrice(price));
    }

    /**
     * 计算所有商品的价格
     *
     * @param list 购物车中所有的商品
     * @return 总价
     */
    public static double sumAllPrice(List<ShopCarBean.DataBean> list) {
        // Unlike sumSelectedPrice, this counts every item, whatever its selection or stock.
        double price = 0;
        for (ShopCarBean.DataBean bean : list) {
            double count = bean.getCount();
            price += bean.getSellPrice() * count;
        }
        return Double.parseDouble(DataUtils.formatPrice(price));
    }

    /**
     * Adds single goods and combos together. Prices arrive here as strings, so any that fail to
     * parse make parseDouble throw.
     */
    public static double sumCartPrice(List<CartInfoBean.DataBean.GoodsBeanX> goodsBeenList, List<CartInfoBean.DataBean.CombinsBean> combinBeenList) {
        double sellPrice = 0;
        for (CartInfoBean.DataBean.GoodsBeanX goodsBean : goodsBeenList) {
            double number = DataUtils.toDouble(goodsBean.getNum());
            sellPrice += Double.parseDouble(goodsBean.getSellPrice()) * number;
        }

        for (CartInfoBean.DataBean.CombinsBean combinsBean : combinBeenList) {
            sellPrice += combinsBean.getNum() * Double.parseDouble(combinsBean.getPrice());
        }
        return Double.parseDouble(DataUtils.formatPrice(sellPrice));
    }

    /**
     * 跳转至商品详情页
     *
     * @param isWebView 是否需要跳转H5版商品详情
     * @param goodsId   商品ID
     * @param goodsName 商品名称
     */
    public static void openGoodsDetail(Activity cxt, boolean isWebView, String goodsId, String goodsName) {
        // The web page gets the goods id in its query. WebViewActivity also receives a method name
        // and the user's location as extras.
        if (isWebView) {
            Intent intent = new Intent(cxt, WebViewActivity.class);
            String url = "http://shop.example:8086/product/html/detail.html?From=index&goodsid="
                    + goodsId;
            intent.putExtra("url", url);
            intent.putExtra("method", "setLocation");
            // getAccountInfo must return non-null here.
            intent.putExtra("param", DataManager.getInstance().getAccountInfo().getLocation());
            cxt.startActivity(intent);
        } else {
            cxt.startActivity(GoodsDetailsActivity.createIntent(goodsId, goodsName));

        }
    }

    public static boolean isWeChatAvailable(Context context) {
        // Returns true only when the client is installed and supports the SDK API. The app is
        // registered again on every call.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        return iwxapi.isWXAppInstalled() && iwxapi.isWXAppSupportAPI();
    }
}

/*
 * Holds shared string keys and numeric values used across the goods screens, such as Intent extra
 * names, request parameter names and response codes. Several names share a value: ALL and ALL_TYPE
 * are both "all", and INT_1 to INT_3 equal TYPE_1 to TYPE_3.
 */
package com.rc.nutrition365.goods.utils;

public class GoodConstant {
    public static final String RETURN_COUNT = "returnCount";
    public final static String VALUE_1 = "1";
    public final static String VALUE_0 = "0";
    /**
     * This is the same value WithdrawalResultActivity compares as a literal when it reads the
     * response "code".
     */
    public final static int CODE_1035 = 1035;
    public final static int CODE_1027 = 1027;
    public final static int CODE_2007 = 2007;
    public final static int CODE_2002 = 2002;
    public final static int VALUE_5 = 5;
    public static final int INT_1 = 1;
    public static final int INT_2 = 2;
    public static final int INT_3 = 3;
    public final static int TYPE_1 = 1;
    public final static int TYPE_2 = 2;
    public final static int TYPE_3 = 3;
    public final static String ALL = "all";
    public final static String HOME = "home";
    public final static String ALL_TYPE = "all";
    public final static String REDUCE = "reduce";
    public final static String GIFT = "gift";
    public final static String CASH = "cash";
    public final static String DISCOUNT = "discount";
    public final static String FREIGHT = "freight";
    public final static String GOOD_PRICE = "gprice";
    public final static String LIST_PRICE = "lprice";
    public final static String CODE = "code";
    public final static String GOODS_ID = "goodsid";
    public final static String COUNT = "count";
    public final static String TYPE = "type";
    public final static String COMBIN = "combin";
    public final static String NORMAL = "normal";
    public final static String CART_ID = "cartId";
    /**
     * YingHuaSuanActivity writes these two keys in createIntent and reads them back. The
     * upper-case name key is part of its exact value, so both sides must use these constants and
     * not retyped strings.
     */
    public final static String CATEGORY_ID = "categoryid";
    public final static String CATEGORY_NAME = "CATEGORYNAME";
    /**
     * Unlike CODE_1035 and its neighbours, these codes are strings, so they only equal String
     * values and never int ones.
     */
    public final static String CODE_100 = "100";
    public final static String CODE_101 = "101";
    public final static String CODE_102 = "102";
    public final static String CODE_103 = "103";
    public final static String CODE_104 = "104";
    public final static String CODE_999 = "999";
    public final static String CODE_58  = "58";
    public final static String CODE_10  = "10";
    public static final String USER_ID  = "userid";
    public static final String COMBIN_ID ="combinId";
    public static final String GOODS    = "goods";
    public static final String CUSTOMER_ID  = "customerid";
    public static final String  GET_TYPE    =   "getType";
    public static final String  SHOP_ID     =   "shopId";
    public static final String  ADDRESS_ID  =   "addressid";
    /**
     * Holds the same value, "method", that Goodsutils.openGoodsDetail writes as a literal extra
     * key.
     */
    public static final String  METHOD  =   "method";
    public static final String TEMP_PARAM = "tempParam";
}

/*
 * Fixed Chinese labels for map, route and transit text, each constant named by its English
 * meaning. The kilometer and meter labels match the unit suffixes that DistanceUtils writes
 * inline.
 */
package com.rc.nutrition365.map;

public class ChString {
    public static final String kilometer = "公里";

    public static final String meter = "米";

    public static final String walk = "步行";

    public static final String goTo = "去往";

    public static final String busStation = "车站";
    /**
     * 目的地
     */
    public static final String destination = "目的地";

    /**
     * 出发地
     */
    public static final String origin = "出发地";

    public static final String approximately = "大约";

    public static final String direction = "方向";

    public static final String boardBus = "上车";

    public static final String alightBus = "下车";

    public static final String stop = "站";

    public static final String intersection = "交叉路口";

    public static final String category = "类别";

    public static final String address = "地址";

    public static final String previousStep = "上一步";

    public static final String nextStep = "下一步";

    public static final String publicBus = "公交";

    public static final String ride = "乘车";

    public static final String arrive = "到达";
}

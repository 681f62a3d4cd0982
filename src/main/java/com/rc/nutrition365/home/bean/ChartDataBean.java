package com.rc.nutrition365.home.bean;

public class ChartDataBean {
    //时间 血糖 值
    String time;
    /**
     * Package-private with no accessors, so only classes in this package can read these values.
     */
    float bloodData;
}

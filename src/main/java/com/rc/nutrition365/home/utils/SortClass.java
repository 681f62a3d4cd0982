/*
 * Orders AddBloodDataBean records by measure date followed by time, compared as plain strings;
 * this is chronological only when both use fixed-width, zero-padded formats, and other types fail
 * the cast.
 */
package com.rc.nutrition365.home.utils;

import com.rc.nutrition365.home.bean.AddBloodDataBean;

import java.util.Comparator;

public class SortClass implements Comparator{

    /**
     * 默认使用时间排一次序
     */
    @Override
    public int compare(Object o1, Object o2) {
        AddBloodDataBean record1=(AddBloodDataBean)o1;
        AddBloodDataBean record2=(AddBloodDataBean)o2;
        String date1= record1.getMeasureDate()+record1.getMeasureTime();
        String date2=record2.getMeasureDate()+record2.getMeasureTime();
        //升序
        return date1.compareTo(date2);
    }
}

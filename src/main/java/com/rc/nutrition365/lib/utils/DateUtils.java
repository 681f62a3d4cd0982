/*
 * Converts between date strings, Date objects and epoch milliseconds, and turns times into Chinese
 * display labels such as relative "ago" text, today/yesterday buckets, zodiac names and durations.
 * Each call builds its own SimpleDateFormat or Calendar from the default locale and time zone, so
 * no formatter is shared between calls; only parseDateUs pins Locale.US. The label methods parse
 * through parseDate, split the result with the getHour/getMinute/getMonth helpers or
 * formatDayOnly, and compare it against the current clock. Many string-taking methods catch parse
 * errors and return an empty string, null or 0, while formatDate and parseDate let exceptions
 * propagate.
 */
package com.rc.nutrition365.lib.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class DateUtils {

    /** 日期格式 */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    /** 日期格式 */
    public static final String SHORT_DATE_FORMAT = "MM-dd";
    /**包含时间的日期格式*/
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** 包含时间的日期格式 */
    public static final String MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
    /** 时间格式 */
    public static final String TIME_FORMAT = "HH:mm:ss";

    /** 只返回时间的格式 */
    public static final String TIME_ONLY_FORMAT = "HH:mm:ss";

    public static final String CHINESE_DATE_TIME_FORMAT = "yyyy年M月d日 HH:mm:ss";

    public static final String DATE_TIME_FORMAT_ALT = "yyyy-MM-dd HH:mm:ss";
    /**
     * hh is the 1-12 hour field and the pattern has no AM/PM marker, so an hour before noon and
     * the same hour after noon print alike.
     */
    public static final String CHINESE_TIME_DATE_FORMAT = "hh:mm M月d日 yyyy";
    /**
     * EEE and MMM produce locale-dependent day and month names, which parseDateUs pins to English
     * by using Locale.US.
     */
    public static final String DATE_STRING_FORMAT = "EEE MMM d HH:mm:ss Z yyyy";

    /**
     * Fixed spans used by the relative-time buckets: a day is always 86,400,000 ms and a week
     * 604,800,000 ms, whatever the calendar.
     */
    private static final long MILLIS_PER_MINUTE = 60 * 1000;
    private static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
    private static final long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;
    private static final long MILLIS_PER_WEEK = MILLIS_PER_DAY * 7;

    /**
     * formatTimeAgo appends one of these after a count, for example 5 followed by the minutes
     * suffix.
     */
    private static final String SUFFIX_SECONDS_AGO = "秒前";
    private static final String SUFFIX_MINUTES_AGO = "分钟前";
    private static final String SUFFIX_HOURS_AGO = "小时前";
    private static final String SUFFIX_DAYS_AGO = "天前";
    private static final String SUFFIX_MONTHS_AGO = "月前";
    private static final String SUFFIX_YEARS_AGO = "年前";

    /**
     * Index 0 is the sign whose start falls in January; the order must stay aligned with
     * CONSTELLATION_START_DAYS.
     */
    static final String[] CONSTELLATIONS = new String[] {
            "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座" };
    
    /**
     * Entry i is the day of month index i (0 = January) on which CONSTELLATIONS[i] begins; earlier
     * days in that month belong to index i - 1.
     */
    public static final int[] CONSTELLATION_START_DAYS = new int[]{20,19,21,21,21,22,23,23,23,23,22,22};
    
	/**
	 * Builds a fresh formatter in the default locale on each call, so the pattern is checked every
	 * time; errors reach the caller.
	 */
	public static String formatDate(final Date date, String format) throws Exception {
    	return new SimpleDateFormat(format).format(date);
    }
    
    /**
     * SimpleDateFormat.parse reads only a leading match, so trailing text is ignored; text that
     * does not start with the pattern throws ParseException, which formatChatTime and
     * formatTimeAgo rely on catching.
     */
    public static Date parseDate(String sDate, String format)  throws Exception {
    	return new SimpleDateFormat(format).parse(sDate);
    }
    
    /**
     * 如果转换异常，不抛出错误
     */
    public static String formatDateQuietly(final Date date, String format)  {
    	// Stays null when formatting throws, for example because the pattern is invalid, so
    	// callers must handle null.
    	String dateString = null;
    	try {
    		dateString = new SimpleDateFormat(format).format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}	
    	return dateString;
    }
    
    public static Date parseDateUs(String sDate, String format) {
    	Date date = null;
    	// Locale.US fixes month and day names to English; a ParseException leaves date null, which
    	// isToday checks for.
    	SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.US);
		try {
			date = sdf.parse(sDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	return date;
    }
    
    public static long parseToMillis(String sDate, String format) throws ParseException {
    	// Gives 0 on any failure; the catch absorbs every exception, so the declared
    	// ParseException never reaches the caller.
    	long result = 0;
    	try {
    		Date date =  parseDate(sDate, format);
        	if(date!=null) {
        		result = toMillis(date);
        	}
		} catch (Exception e) {
		}
    	
    	return result;
    }  
    
    public static long toMillis(Date date) {
    	return date.getTime();
    }
    
    /**
     * 每隔几个间天就选一个
     * @param sDate 2009-07-20
     * @param eDate 2009-07-30
     * @param dayGap 1
     * @return
     */
    public static ArrayList getDateRange(String sDate, String eDate, int dayGap, String format) {
    	// Steps from sDate by dayGap days while strictly before eDate. eDate is added by the
    	// second block only when a step lands exactly on it: with dayGap 3 over a 7-day span, days
    	// 0, 3 and 6 are added, day 9 passes the end and is not equal, so the end is left out. A
    	// parse failure returns the empty list.
    	SimpleDateFormat isof = new SimpleDateFormat(format);   
		ArrayList dates = new ArrayList();
		try {
	    	Date dSDate = isof.parse(sDate);
	    	Date dEDate = isof.parse(eDate);
			Calendar ca = Calendar.getInstance();   
			ca.setTime(dSDate);   
			while(ca.getTime().before(dEDate)){
				dates.add(isof.format(ca.getTime()));
				System.out.println(isof.format(ca.getTime()));
				ca.add(Calendar.DAY_OF_MONTH,dayGap);
			}    
			if(ca.getTime().equals(dEDate)){
				ca.setTime(dEDate);
				dates.add(isof.format(ca.getTime()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dates;   
    }
    
    /**
     * 返回某个日期是否已经过期
     * @param dateString 日期  DATE_FORMAT
     * @return
     */
    public static boolean isPast(String dateString) {
    	boolean rtnBool = false;
    	try {
    		// DATE_FORMAT parses to local midnight, so a date equal to today already counts as
    		// past once midnight has gone by; unparsable text gives false.
    		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
    		Date date = sdf.parse(dateString);
			long now = System.currentTimeMillis();
			rtnBool = ((now - date.getTime()) > 0);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return rtnBool;
    }
    
    public static int getYear(Date date) {
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	return cal.get(Calendar.YEAR);
    }
    
    /**
     * @param offset  偏移量，可以是正数，可以是负数，0表示现在
     */
    public static String formatDateAfterDays(int offset, String format) {
    	// The offset is added to the current moment, so the time of day is kept and Calendar rolls
    	// months and years: -1 on the first of a month gives the previous month's last day.
    	Calendar cal = Calendar.getInstance();
    	cal.add(Calendar.DATE, offset);
    	
    	SimpleDateFormat sdf = new SimpleDateFormat(format);
    	String dateString = sdf.format(cal.getTime());
    	System.out.println(dateString);
    	return dateString;
    }
    
    public static int getHour(Date date) {
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	return cal.get(Calendar.HOUR_OF_DAY);
    }
    
    public static int getMinute(Date date) {
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	return cal.get(Calendar.MINUTE);
    }
    
    public static int getSecond(Date date) {
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	return cal.get(Calendar.SECOND);
    }
    
    public static int getMonth(Date date) {
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	/** 0表示一月份，所以+1 */
    	return (cal.get(Calendar.MONTH) + 1);
    }
    
    public static int getDayOfMonth(Date date) {
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static String formatChatTime(String chatDate){

        // Buckets by calendar day: today's date gives 今天, yesterday's gives 昨天, and any other
        // gives M月d号 plus HH:mm. Empty or unparsable input gives an empty string.
        String resultDate = "";
        try {
            if(!TextUtils.isEmpty(chatDate)){
                // Text that does not match DATE_TIME_FORMAT throws here; the outer catch then
                // leaves the empty result.
                Date chatDateTime = parseDate(chatDate,DATE_TIME_FORMAT);
                Date nowDateTime = new Date();
                long diff = (nowDateTime.getTime() - chatDateTime.getTime());

                String chatDay = formatDayOnly(chatDateTime);
                if (chatDay.equals(formatDayOnly(nowDateTime))) {
                    long hour = toHours(diff);
                    resultDate = "今天 "+ formatHourMinute(chatDate,DATE_TIME_FORMAT);
                } else if (chatDay.equals(formatDayOnly(new Date(nowDateTime.getTime() - MILLIS_PER_DAY)))) {
                    resultDate = "昨天 "+formatHourMinute(chatDate,DATE_TIME_FORMAT);
                } else {
                    long years =toYears(diff);
                    resultDate = formatMonthDay(chatDate,DATE_TIME_FORMAT)+" "+formatHourMinute(chatDate,DATE_TIME_FORMAT);
                }
            }else{
                resultDate = "";
            }
        } catch (Exception e) {
        }
        return resultDate;
    }

    /**根据时间参数得到，多少秒前，多少小时前，多少天前
     * @param sDate
     * @return
     */
    public static String formatTimeAgo(String sDate) {
        String resultDate = "";
        try {
            Date chatDateTime = parseDate(sDate,DATE_TIME_FORMAT);
            Date nowDateTime = new Date();
            long diff = (nowDateTime.getTime() - chatDateTime.getTime());
            // A future time gives a negative diff, which lands in this bucket and is clamped to 1
            // second.
            if (diff < MILLIS_PER_MINUTE) {
                long seconds = toSeconds(diff);
                resultDate =((seconds > 0) ? seconds : 1) + SUFFIX_SECONDS_AGO;
            } else if (diff < 45 * MILLIS_PER_MINUTE) {
                long minutes = toMinutes(diff);
                resultDate = ((minutes > 0) ? minutes : 1) + SUFFIX_MINUTES_AGO;
            }  else if (diff < MILLIS_PER_DAY) {
                long hours = toHours(diff);
                resultDate = ((hours > 0) ? hours : 1) + SUFFIX_HOURS_AGO;
            } else if (diff < (2* MILLIS_PER_DAY)){
              resultDate = "昨天";
            }
            else if (diff < 30 * MILLIS_PER_DAY) {
                long days = toDays(diff);
                resultDate = ((days > 0) ? days : 1) + SUFFIX_DAYS_AGO;
            } else if (diff < 12 * 28 * MILLIS_PER_DAY) {
                long months = toMonths(diff);
                resultDate = ((months > 0) ? months : 1) + SUFFIX_MONTHS_AGO;
            } else {
                long years = toYears(diff);
                resultDate = ((years > 0) ? years : 1) + SUFFIX_YEARS_AGO;
            }
        } catch (Exception e) {
        }
        return resultDate;
    }

    /**
     * Convert millis to seconds using integer division.
     */
    private static long toSeconds(long millis) {
        // The converters chain, so each truncation feeds the next: toMonths uses 30-day months and
        // toYears therefore spans 360 days.
        return millis / 1000L;
    }

    /**
     * Convert millis to minutes using integer division.
     */
    private static long toMinutes(long millis) {
        return toSeconds(millis) / 60L;
    }

    /**
     * Convert millis to hours using integer division.
     */
    private static long toHours(long millis) {
        return toMinutes(millis) / 60L;
    }

    /**
     * Convert millis to days using integer division.
     */
    private static long toDays(long millis) {
        return toHours(millis) / 24L;
    }

    /**
     * Convert millis to months using integer division.
     */
    private static long toMonths(long millis) {
        return toDays(millis) / 30L;
    }

    /**
     * Convert millis to years using integer division.
     */
    private static long toYears(long millis) {
        return toMonths(millis) / 12L;
    }

    public static String formatDayLabel(Long time) {
        // Builds local midnight of today; time is in epoch milliseconds and each label covers a
        // half-open day range counted back from that midnight.
        Calendar cal = Calendar.getInstance();
        Calendar calDayStart = Calendar.getInstance();
        calDayStart.set(Calendar.YEAR, cal.get(Calendar.YEAR));
        calDayStart.set(Calendar.MONTH, cal.get(Calendar.MONTH));
        calDayStart.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
        calDayStart.set(Calendar.HOUR_OF_DAY, 0);
        calDayStart.set(Calendar.MINUTE, 0);
        calDayStart.set(Calendar.SECOND, 0);
        calDayStart.set(Calendar.MILLISECOND, 0);
        long dayStart = calDayStart.getTimeInMillis();
        if (time >= dayStart && time < dayStart + MILLIS_PER_DAY) {
            return "今天";
        } else if (time >= dayStart - MILLIS_PER_DAY && time < dayStart) {
            return "昨天";
        } else if (time >= dayStart - MILLIS_PER_DAY * 2 && time < dayStart - MILLIS_PER_DAY) {
            return "前天";
        } else if (time > dayStart + MILLIS_PER_DAY) {
            return "将来某一天";
        } else {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
            return format.format(new Date(time));
        }
    }

    public static long dateTimeToMillis(String dateString) {
        long time = 0;
        try {
            // Returns 0 on any failure, including unparsable text.
            time = new SimpleDateFormat(DATE_TIME_FORMAT).parse(dateString).getTime();
        } catch (Exception e) {
        }
        return time;
    }

    public static String formatMessageTime(long messageTimeInSeconds, long timeInSecond) {
        Calendar calendar = Calendar.getInstance();
        // Both arguments are epoch seconds; timeInSecond is the reference "now" and is scaled to
        // milliseconds for Calendar.
        calendar.setTimeInMillis(timeInSecond * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // MILLISECOND is left unchanged, but dividing by 1000 drops it, so todayTime is local
        // midnight in whole seconds.
        long todayTime = calendar.getTimeInMillis() / 1000;
        String timeFormated = "";
        if (messageTimeInSeconds >= todayTime) {
            // Up to 60 seconds, and any future message with a negative gap, gives 1分钟前; 61 to 3600
            // seconds gives whole minutes, e.g. 150 s gives 2.
            long temp = timeInSecond - messageTimeInSeconds;
            if (temp <= 60) {
                timeFormated = "1分钟前";
            } else if (temp <= 60 * 60) {
                long minutes = temp / 60;
                if (minutes <= 0) {
                    minutes = 1;
                }
                timeFormated = minutes + "分钟前";
            } else {
                // Letters outside a-z and A-Z are not pattern letters, so the Chinese prefix is
                // copied literally.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("今天 HH:mm");
                Date date = new Date(messageTimeInSeconds * 1000);
                timeFormated = simpleDateFormat.format(date);
                // Removes the hour's leading zero after the space: 今天 08:05 becomes 今天 8:05; the
                // minute follows a colon, so it keeps its zero.
                if(!TextUtils.isEmpty(timeFormated) && timeFormated.contains(" 0")){
                    timeFormated = timeFormated.replace(" 0", " ");
                }
            }
        } else if (messageTimeInSeconds < todayTime && messageTimeInSeconds > todayTime - 60 * 60 * 24) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("昨天 HH:mm");
            Date date = new Date(messageTimeInSeconds * 1000);
            timeFormated = simpleDateFormat.format(date);
            if(!TextUtils.isEmpty(timeFormated) && timeFormated.contains(" 0")){
                timeFormated = timeFormated.replace(" 0", " ");
            }
        } else if (messageTimeInSeconds < todayTime - 60 * 60 * 24 && messageTimeInSeconds > todayTime - 60 * 60 * 24 * 2) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("前天 HH:mm");
            Date date = new Date(messageTimeInSeconds * 1000);
            timeFormated = simpleDateFormat.format(date);
            if(!TextUtils.isEmpty(timeFormated) && timeFormated.contains(" 0")){
                timeFormated = timeFormated.replace(" 0", " ");
            }
        } else {
            // Here the " 0" replacement strips the hour's leading zero after the date part, e.g.
            // 08:30 becomes 8:30.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MINUTE_FORMAT);
            Date date = new Date(messageTimeInSeconds * 1000);
            timeFormated = simpleDateFormat.format(date);
            if(!TextUtils.isEmpty(timeFormated) && timeFormated.contains(" 0")){
                timeFormated = timeFormated.replace(" 0", " ");
            }
        }
        return timeFormated;
    }

    public static String getZodiacSign(Date date){
        if(date==null) return "";
    	Calendar c= Calendar.getInstance();//可以对每个时间域单独修改
    	c.setTime(date);
    	int month = c.get( Calendar.MONTH);
    	int day = c.get(Calendar.DAY_OF_MONTH);
    	// The month index 0 with day 15 is before 20, so it becomes -1 and wraps to
    	// CONSTELLATIONS[11]; day 25 stays at index 0.
    	if(day < CONSTELLATION_START_DAYS[month]){
    		month = month - 1;
    	}
    	if(month >= 0 ) return CONSTELLATIONS[month];
    	return CONSTELLATIONS[11];
    }

    /**
     * Produces unpadded M/d after shifting by offsetDays, with Calendar.add crossing month and
     * year ends; null or unparsable input gives an empty string.
     */
    public static String formatMonthDayOffset(String sDate,int offsetDays) {
		StringBuilder resultDate = new StringBuilder();
		if(sDate!=null){
			try {
			    resultDate = new StringBuilder();
			    String format=DATE_FORMAT;
			    Date date=new SimpleDateFormat(format).parse(sDate);
			    Calendar calendar = Calendar.getInstance();
			    calendar.setTime(date);
			    calendar.add(Calendar.DAY_OF_MONTH, offsetDays);
			    Date newDate = calendar.getTime();
			    // The Date getters read month and day in the default time zone; getMonth is
			    // 0-based, hence the +1.
			    resultDate.append((newDate.getMonth()+1)+"/"+newDate.getDate());
			} catch (Exception e) {
			    System.out.println("错误!");
			}
		}
		return resultDate.toString();
	}

    /**
     * 2012-1-1 --> 2012-01-01
     * @param sDate
     * @return
     */
    public static String formatDateIso(String sDate) {
		// The default lenient parse lets a month of 13 roll into the next year before padding;
		// output is yyyy-MM-dd with two-digit month and day.
		StringBuilder resultDate = new StringBuilder();
		if(sDate!=null){
			try {
			    resultDate = new StringBuilder();
			    String format=DATE_FORMAT;
			    Date date=new SimpleDateFormat(format).parse(sDate);
			    int year = getYear(date);
			    int month = getMonth(date);
			    int day = getDayOfMonth(date);
			    
			    
			    String monthStr = ""+month;
			    if(month < 10){
			    	monthStr = "0"+month;
			    }
			    
			    String dayStr = ""+day;
			    if(day < 10){
			    	dayStr = "0"+day;
			    }
			    
			    resultDate.append(year+"-"+monthStr+"-"+dayStr);
			} catch (Exception e) {
			    System.out.println("错误!");
			}
		}
		return resultDate.toString();
	}
    
	
	/**
	 * Produces unpadded M月d号 from any parse pattern; null or unparsable input gives an empty
	 * string.
	 */
	public static String formatMonthDay(String sDate,String format) {
		StringBuilder resultDate = new StringBuilder();
		if(sDate!=null){
			try {
			    resultDate = new StringBuilder();
			    Date date=new SimpleDateFormat(format).parse(sDate);
			    int year = getYear(date);
			    int month = getMonth(date);
			    int day = getDayOfMonth(date);
			    resultDate.append(month+"月"+day+"号");
			} catch (Exception e) {
			    System.out.println("错误!");
			}
		}
		return resultDate.toString();
	}
    
    
	/**
	 * Reparses sDate and rebuilds it as zero-padded HH:mm:ss in the default time zone.
	 */
	public static String formatTime(String sDate,String format) {
		StringBuilder resultDate = new StringBuilder();
		if(sDate!=null){
			try {
			    resultDate = new StringBuilder();
			    Date date=new SimpleDateFormat(format).parse(sDate);
			    int hour = getHour(date);
			    int minute = getMinute(date);
			    int second = getSecond(date);
			    
			    String hourStr = "";
			    if(hour < 10){
			    	hourStr = "0" + hour;
			    }else{
			    	hourStr = ""+hour;
			    }
			    
			    String minuteStr = "";
			    if(minute < 10){
			    	minuteStr = "0" + minute;
			    }else{
			    	minuteStr = ""+ minute;
			    }
			    
			    String secondStr  = "";
			    if(second < 10){
			    	secondStr = "0" + second;
			    }else{
			    	secondStr = "" + second;
			    }
			    
			    resultDate.append(hourStr+":"+minuteStr+":"+secondStr);
			} catch (Exception e) {
			    System.out.println("错误!");
			}
		}
		return resultDate.toString();
	}
    
    
    /**
     * Same padding as formatTime but only hour and minute are appended; formatChatTime and
     * formatSmartDate use this for their time part.
     */
    public static String formatHourMinute(String sDate,String format) {
		StringBuilder resultDate = new StringBuilder();
		if(sDate!=null){
			try {
			    resultDate = new StringBuilder();
			    Date date=new SimpleDateFormat(format).parse(sDate);
			    int hour = getHour(date);
			    int minute = getMinute(date);
			    int second = getSecond(date);
			    
			    String hourStr = "";
			    if(hour < 10){
			    	hourStr = "0" + hour;
			    }else{
			    	hourStr = ""+hour;
			    }
			    
			    String minuteStr = "";
			    if(minute < 10){
			    	minuteStr = "0" + minute;
			    }else{
			    	minuteStr = ""+ minute;
			    }
			    
			    String secondStr  = "";
			    if(second < 10){
			    	secondStr = "0" + second;
			    }else{
			    	secondStr = "" + second;
			    }
			    
			    resultDate.append(hourStr+":"+minuteStr);
			} catch (Exception e) {
			    System.out.println("错误!");
			}
		}
		return resultDate.toString();
	}

    /**
     * 获取当前年月日，如：yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String formatNow(String form) {
        // Returns null if the pattern is invalid, through formatDateQuietly.
        return formatDateQuietly(new Date(), form);
    }
    /**
     * 获取日期(不带时间),如：yyyy-MM-dd
     *
     */
    public static String formatDayOnly(Date date) {
        // The yyyy-MM-dd result serves as a calendar-day key that formatChatTime, formatSmartDate
        // and isToday compare with equals.
        String form=DATE_FORMAT;
        SimpleDateFormat sdf = new SimpleDateFormat(form);
        return sdf.format(date);
    }

    /**
     * 作用:日期(时间)格式化
     */
    public static String formatMillis(long millis, String form) {
        // Interprets millis as an epoch instant and formats it in the default time zone.
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat(form);
        return sdf.format(date);
    }

    /**
     * 格式化时间
     * @param ss
     * @return 返回小时'分钟"秒钟格式的时间
     */
    public static String formatDuration(int ss) {
        // ss is in seconds. Zero or less gives "00'00". Under an hour gives mm'ss", for example
        // 125 gives 02'05". From an hour on, padded hours and minutes are separated by ': 3725
        // gives 01'02'05". 100 hours or more gives 99:59:59.
        String timeValue;

        if (ss <= 0) {
            timeValue = "00'00";
        } else {
            int minute = ss / 60;
            if (minute < 60) {
                int second = ss%60;
                timeValue = DateUtils.padTwoDigits(minute) + "'" + DateUtils.padTwoDigits(second) + "\"";
            } else {
                int hour = minute/60;
                if (hour > 99){
                    timeValue = "99:59:59";
                }else {
                    minute = minute%60;
                    int second = ss - hour *3600 - minute * 60;
                    timeValue = DateUtils.padTwoDigits(hour) + "'" + DateUtils.padTwoDigits(minute) + "'" + DateUtils.padTwoDigits(second) + "\"";
                }
            }

        }
        return timeValue;
    }
    /**
     * 获取日期格式化方法
     * 年   yyyy
     * 月   MM
     * 日   dd
     * **/
    public static String formatMonthSlashDay(String sDate) {

        String resultDate = null;
        try {
            String format = DATE_FORMAT;
            // Gives zero-padded MM/dd; unparsable or null input leaves the result null.
            Date date = new SimpleDateFormat(format).parse(sDate);
            SimpleDateFormat ydate   =   new SimpleDateFormat("yyyy");
            SimpleDateFormat mdate   =   new SimpleDateFormat("MM");
            SimpleDateFormat ddate   =   new SimpleDateFormat("dd");
            String year = ydate.format(date);
            String month = mdate.format(date);
            String day = ddate.format(date);
            resultDate = month + "/" + day;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return resultDate;
    }

    /***************
     * 填充0
     * @param c
     * @return
     */
    public static String padTwoDigits(int c) {
        String r = null;
        // Only 0 to 9 get a leading zero: 7 gives 07, while -3 gives -3 and 123 gives 123.
        if (c >= 0 && c < 10) {

            r = "0" + Integer.toString(c);
        } else {
            r = c + "";
        }
        return r;
    }

    /**
     * 简单时间展示。当天，则显示"xx:xx"，不是当天，则显示"xx月xx号"
     * @param updateTime
     * @return
     */
    public static String formatSmartDate(String updateTime){
        String resultDate = "";
        try {
            // Empty or unparsable input leaves the empty string; the day comparison uses
            // formatDayOnly keys.
            if(!TextUtils.isEmpty(updateTime)) {
                Date updateDate = DateUtils.parseDate(updateTime, DateUtils.DATE_TIME_FORMAT);
                Date nowDate = new Date();
                if(formatDayOnly(nowDate).equals(formatDayOnly(updateDate))){
                    resultDate = DateUtils.formatHourMinute(updateTime, DateUtils.DATE_TIME_FORMAT);
                }else{
                    resultDate = DateUtils.formatMonthDay(updateTime, DateUtils.DATE_TIME_FORMAT);
                }
            }
        }catch (Exception e){}
        return resultDate;
    }

    /**
     * 将日期字符串转化为时间戳
     */
    public static long dateTimeToMillisSafe(String dateString) {
        long time = 0;
        // Only ParseException is caught here, unlike dateTimeToMillis, which catches every
        // exception; on a parse error the result is 0.
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT);
        try {
            time = format.parse(dateString).getTime();
        } catch (ParseException e) {
           e.printStackTrace();
        }
        return time;
    }
    public static String formatHoursMinutes(long dateMillis){
        SimpleDateFormat sdf = new SimpleDateFormat("HH小时mm分钟");
        // SimpleDateFormat.format accepts a Number and treats it as epoch milliseconds, so the
        // hour and minute shown are a clock time in the default time zone.
        return sdf.format(dateMillis);
    }

    /**
     * Whether a "yyyy-MM-dd..." date falls on today's local date; no date or unparsable text gives
     * false.
     */
    public static boolean isToday(String sDate) {
        Date date = sDate == null ? null : parseDateUs(sDate, DATE_FORMAT);
        return date != null && formatDayOnly(date).equals(formatDayOnly(new Date()));
    }
}

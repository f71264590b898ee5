/*
 * Formats millisecond timestamps into Chinese display text: relative ages for message lists,
 * calendar-aware chat times and plain pattern formatting. Each call builds a fresh
 * SimpleDateFormat, which uses the device's default time zone and locale.
 */
package com.renvozo.skin.doctor.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * One minute in milliseconds.
     */
    public static final long SENCODE = 60 * 1000;
    /**
     * Weekday names indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday.
     */
    static String[] dayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    public static final String DASH_HM = "HH:mm";
    public static final String DASH_MD = "MM-dd";
    public static final String DASH_YMD_HM = "yyyy-MM-dd HH:mm";
    public static final String CHINESE_MD_HM = "M月dd日 HH:mm";

    /**
     * 判断时间戳几分钟，几小时，或几天
     * 1-59分钟
     * 1-23小时
     * 1-N天
     */
    public static String getMsgListTime(long dataTime){
        if(dataTime <= 0){
            return "";
        }
        Calendar cal=Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        Calendar smsCal=Calendar.getInstance();
        smsCal.setTimeInMillis(dataTime);

        long l1= cal.getTimeInMillis();
        long l2=smsCal.getTimeInMillis();

        // Elapsed time in whole minutes, truncated. From 60 minutes it becomes hours and from 24
        // hours it becomes days: 150 minutes gives 2 hours, and 3000 minutes gives 50 hours, shown
        // as 2 days.
        int i1=(int)((l1-l2)/ (60*1000));
        //60分钟内
        if (i1 < 60) {
            // Anything under one full minute is shown as one minute rather than zero.
            if (i1== 0) {
                return  "1分钟前";
            }
            return  i1 +"分钟前";
        }
        //一小时到一天
        int i2=i1/60;
        if(i2<24){
            return  i2 +"小时前";

        }
        //i2/24天
        return  i2/24 +"天前";
    }


    /**
     * 将毫秒转为时间
     */
    public static String formarDataByLong(String format, Long milliseconds) {
        if (milliseconds == 0) {
            return "";
        }
        Date date = new Date(milliseconds);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 根据时间戳返回聊天时间的展示文本
     */
    public static String getNewChatTime(long dataTime){
        Calendar cal=Calendar.getInstance();

        Calendar smsCal=Calendar.getInstance();
        smsCal.setTimeInMillis(dataTime);
        String pointTime = "" ;
        int hour = smsCal.get(Calendar.HOUR_OF_DAY);
        // Picks a period word by hour: 0–5, 6–11, exactly 12, 13–17 and 18–23 each get their own
        // prefix.
        if((0 <= hour) && (hour < 6)) {
            pointTime = "凌晨";
        }else if ((6 <= hour) && (hour < 12)){
            pointTime = "早上";
        }else if (hour == 12){
            pointTime = "中午";
        }else if ((12 < hour) && (hour < 18)){
            pointTime = "下午";
        }else if (18 <= hour){
            pointTime = "晚上";
        }
        // The period word sits inside the pattern as literal text, because SimpleDateFormat treats
        // only ASCII letters as pattern letters.
        String pattern  = "M月d日 "+ pointTime+DateUtils.DASH_HM ;
        String patterYear  = "yyyy年M月d日 "+ pointTime+DateUtils.DASH_HM ;

        boolean smsYear = ((cal.get(Calendar.YEAR)== smsCal.get(Calendar.YEAR)));
        String str  ="";
        if (smsYear) {//同一年份下
            if ((cal.get(Calendar.MONTH)== smsCal.get(Calendar.MONTH))){//同一个月
                // The day difference is only computed inside the same month. A message from the
                // last day of the previous month therefore never shows as yesterday and takes the
                // date pattern instead.
                int dayCalSms  = cal.get(Calendar.DAY_OF_MONTH)-smsCal.get(Calendar.DAY_OF_MONTH) ;
                switch (dayCalSms){
                    case 0:
                        str  = getHourAndMin(dataTime);
                        break;
                    case 1:
                        str  = "昨天 "+getHourAndMin(dataTime);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // Two to six days back shows a weekday name only when Calendar's
                        // WEEK_OF_MONTH matches today's. For example, if today is Wednesday the
                        // 10th, a message from Monday the 8th in the same week gives the weekday
                        // name followed by the time. Sunday messages use the date pattern.
                        if((smsCal.get(Calendar.WEEK_OF_MONTH)== cal.get(Calendar.WEEK_OF_MONTH))){//小于7天的 是否周数一致 一致的话就直接展示星期，不一致 就展示月和日
                            int weekDayInt  = smsCal.get(Calendar.DAY_OF_WEEK)-1 ;
                            if (weekDayInt == 0){
                                str  = getTime(dataTime,pattern);
                            }else{
                                String weekDay  = dayNames[weekDayInt] ;
                                str  = weekDay + getHourAndMin(dataTime);
                            }
                        }else{
                            str  = getTime(dataTime,pattern);
                        }
                        break ;

                    default:
                        str  = getTime(dataTime,pattern);
                }
            }else{
                str  = getTime(dataTime,pattern);
            }
        }else{
            str  = getYearTime(dataTime,patterYear);
        }


        return str ;
    }

    public static String getHourAndMin(long time) {
        SimpleDateFormat format = new SimpleDateFormat(DateUtils.DASH_HM);
        return format.format(new Date(time));
    }

    /**
     * getTime and getYearTime format in the same way; only the pattern passed in differs.
     */
    public static String getTime(long time, String pattern){
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(time));
    }

    public static String getYearTime(long time ,String patterYear){
        SimpleDateFormat format = new SimpleDateFormat(patterYear);
        return format.format(new Date(time));
    }

}

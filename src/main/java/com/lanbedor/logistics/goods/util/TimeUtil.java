/*
 * Converts between epoch milliseconds and date strings using SimpleDateFormat patterns, with a
 * fresh formatter on each call in the default time zone and locale. FORMAT4 and FORMAT8 are the
 * same pattern; FORMAT1 differs from them only by zero-padding the month and day.
 */
package com.lanbedor.logistics.goods.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 时间操作工具类
 */
public final class TimeUtil {

    public static final String FORMAT1 = "yyyy年MM月dd日";
    public static final String FORMAT2 = "yyyy.MM.dd";
    public static final String FORMAT3 = "yyyy.MM.dd,HH:mm";
    public static final String FORMAT4 = "yyyy年M月d日";
    public static final String FORMAT5 = "yyyy.MM.dd HH:mm";
    public static final String FORMAT6 = "yyyy/MM/dd";
    public static final String FORMAT7 = "yyyy年MM月dd日 HH:mm";
    public static final String FORMAT8 = "yyyy年M月d日";
    public static final String FORMAT9 = "yyyy-MM-dd";

    /**
     * 将给定的格式转换为字符串
     *
     * @param timeMillis     ：时间毫秒
     * @param outputTimeFormat 时间格式
     * @return
     */
    public static String getStrTimeHHmm(long timeMillis, String outputTimeFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(outputTimeFormat);
        return sdf.format(new Date(timeMillis));
    }

    /**
     * 时间戳 清空小时分钟秒
     *
     * @param time
     */
    public static long getTime(String time, String inputTimeFormat) {
        // Returns 0 when parsing fails. On success the time of day is forced to 00:00:01 local
        // time, so an input at 14:30 yields one second past that day's midnight; milliseconds keep
        // whatever the pattern parsed.
        long re_time = 0l;
        SimpleDateFormat sdf = new SimpleDateFormat(inputTimeFormat);
        Date d;
        try {
            d = sdf.parse(time);
            d.setHours(0);
            d.setMinutes(0);
            d.setSeconds(1);
            re_time = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;

    }


    /**
     * 将日期格式化为指定格式的String
     * @param ymd 要格式化的String
     * @param inputFormat 要格式化日期样式
     * @param outputFormat  输出日期的样式
     * @return 不合输入样式的原样返回
     */
    @SuppressLint("SimpleDateFormat")
    public static String getYmdByFormat(String ymd,String inputFormat,String outputFormat){

        SimpleDateFormat inFormat = new SimpleDateFormat(inputFormat);
        SimpleDateFormat outFormat = new SimpleDateFormat(outputFormat);
        Date ymdDate = null;
        try {
            // parse reads from the start and may ignore trailing text, so a longer string whose
            // head matches inputFormat still converts; a string that does not match is returned
            // unchanged.
            ymdDate = inFormat.parse(ymd);
        } catch (ParseException e) {
            e.printStackTrace();
            return ymd;
        }
        return outFormat.format(ymdDate);

    }


}

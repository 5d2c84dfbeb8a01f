/*
 * Turns millisecond timestamps into display strings, either Chinese relative labels such as 昨天 or
 * 星期三 or fixed date patterns, formats durations, and parses "yyyy-MM-dd HH:mm" text back into
 * milliseconds. Relative labels rest on newchajitian, which reduces both the given moment and now
 * to calendar days and passes them to getAbsDayDiff for a signed day count. Each method builds its
 * own SimpleDateFormat, so no formatter is shared between threads. All formatting and parsing use
 * the device's default time zone.
 */
package com.velronex.etcall.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * 毫秒时间换算
     * @param startime
     * @return
     */
    public static String  showTime(long startime){
        String showtimeString = "";

        int current_year = Integer.parseInt(TimeUtils.getYear(System.currentTimeMillis()));
        int  year = Integer.parseInt(TimeUtils.getYear(startime));
        if(current_year>year){
            showtimeString = getDateEN(startime);
        }else {
            if (TimeUtils.newchajitian(startime) == 0) {
                if (TimeUtils.getShi(startime) < 12) {
                    showtimeString = "上午" + TimeUtils.getShiFen(startime);
                } else {
                    showtimeString = "下午" + TimeUtils.getShiFen(startime);
                }
            } else if (TimeUtils.newchajitian(startime) == 1) {
                showtimeString = "昨天" + TimeUtils.getShiFen(startime);
            } else if (TimeUtils.newchajitian(startime) == 2) {
                showtimeString = "前天" + TimeUtils.getShiFen(startime);
            } else if ((2 < TimeUtils.newchajitian(startime) && TimeUtils.newchajitian(startime) < 7) || TimeUtils.newchajitian(startime) == 7) {
                // The weekday path formats the moment to yyyy-MM-dd and parses it back; if that
                // throws, the result stays empty.
                try {
                    showtimeString = "星期" + TimeUtils.xingqiji(TimeUtils.dayForWeek(TimeUtils.getNianyueri(startime))) + " " + TimeUtils.getShiFen(startime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TimeUtils.newchajitian(startime) > 7) {
                showtimeString = TimeUtils.getDate(startime);
            }
        }
        return showtimeString;
    }

    /**
     * Returns the empty string for 0, and 昨天, 今天 or 明天 for a day count of 1, 0 or -1. Any count
     * further from today gives "yyyy-MM-dd", so a moment from three days ago gives its date.
     */
    public static String getShowTime(long timeMillis){
        String time = "";
        if (timeMillis==0){
            return time;
        }
        if(TimeUtils.newchajitian(timeMillis)>1||TimeUtils.newchajitian(timeMillis)<(-1)){
            time = TimeUtils.getNianyueri(timeMillis);
        }else {
            if (TimeUtils.newchajitian(timeMillis) == 2) {
                time = "前天";
            } else if (TimeUtils.newchajitian(timeMillis) == 1) {
                time = "昨天";
            } else if (TimeUtils.newchajitian(timeMillis) == 0) {
                time = "今天";
            } else if (TimeUtils.newchajitian(timeMillis) == -1) {
                time = "明天";
            } else if (TimeUtils.newchajitian(timeMillis) == -2) {
                time = "后天";
            } else {
                time = TimeUtils.getNianyueri(timeMillis);
            }
        }
        return time;
    }

    /**
     * 得到星期
     * @param pTime
     * @return
     * @throws Exception
     */
    public static   int dayForWeek(String pTime) throws Exception {
        int dayForWeek;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(format.parse(pTime));
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            dayForWeek =7;
        } else {
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        }
        return dayForWeek;
    }

    /**
     * 自定义日期模式
     * @param time
     * @return
     */
    public static String getDate(long time){
        SimpleDateFormat format1 = new SimpleDateFormat("MM-dd HH:mm");
        return format1.format(new Date(time));
    }

    /**
     * 星期的转换
     * @param ji
     * @return
     */
    public static String xingqiji(int ji){
        String strJiString = "一";

        switch (ji) {
            case 1:
                strJiString = "一";
                break;
            case 2:
                strJiString = "二";
                break;
            case 3:
                strJiString = "三";
                break;
            case 4:
                strJiString = "四";
                break;
            case 5:
                strJiString = "五";
                break;
            case 6:
                strJiString = "六";
                break;
            case 7:
                strJiString = "天";
                break;
        }
        return strJiString;
    }

    /**
     * 获取年份
     * @param time
     * @return
     */
    public static String getYear(Long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        return format.format(new Date(time));
    }

    public static String getDateEN(long time) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format1.format(new Date(time));
    }

    /**
     * 获取月份
     * @return
     */
    public static int getyue(long time) {
        SimpleDateFormat format1 = new SimpleDateFormat("MM");
        return Integer.parseInt(format1.format(new Date(time)));
    }

    /**
     * 获取差值（天数）
     * @param calStart
     * @param calEnd
     * @return
     */
    public static int getAbsDayDiff(Calendar calStart, Calendar calEnd) {
        // 清除选择时间的时分秒和毫秒部分
        calStart = (Calendar) calStart.clone();
        // Working on clones leaves the caller's calendars unchanged.
        calEnd = (Calendar) calEnd.clone();
        calStart.set(calStart.get(Calendar.YEAR), calStart
                        .get(Calendar.MONTH), calStart.get(Calendar.DATE), 0, 0,
                0);
        calStart.set(Calendar.MILLISECOND, 0);
        calEnd.set(calEnd.get(Calendar.YEAR), calEnd.get(Calendar.MONTH),
                calEnd.get(Calendar.DATE), 0, 0, 0);
        calEnd.set(Calendar.MILLISECOND, 0);
        // 这样得到的差值是毫秒级别
        long diffMils = calEnd.getTimeInMillis() - calStart.getTimeInMillis();
        // The result is signed despite the name: it is positive when calEnd falls on a later day.
        // Division truncates toward zero, so midnight 3 June minus midnight 1 June is 172,800,000
        // ms, giving 2.
        return (int) (diffMils / DAY_MILLSECONDS);
    }

    /**
     * 计算当前时间与指定的时间差
     * @param lstartTime
     * @return
     */
    public static long newchajitian(Long lstartTime) {

        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        int year = ca.get(Calendar.YEAR);//获取年
        int yue = ca.get(Calendar.MONTH);//获取月份，0表示1月份
        int ri = ca.get(Calendar.DATE);//获取当前天数
        // Only year, month, day, hour and minute are set here; seconds and milliseconds remain
        // from now, but getAbsDayDiff clears them.
        ca.set(year, yue, ri, 0, 0);

        Calendar ca1 = Calendar.getInstance();
        // Year, month and day are read by formatting the timestamp, so they follow the default
        // time zone like the rest of the class.
        int lyear = Integer.parseInt(TimeUtils.getYear(lstartTime));
        int lyue = TimeUtils.getyue(lstartTime) - 1;//getyue为1-12，Calendar月份从0开始
        int lri = TimeUtils.getDay(lstartTime);
        ca1.set(lyear, lyue, lri, 0, 0);

        // Counts days from the given moment's day to today. 23:59 yesterday against 00:01 today
        // gives 1, and a moment tomorrow gives -1.
        return getAbsDayDiff(ca1, ca);
    }

    public static int getDay(long time) {
        SimpleDateFormat format1 = new SimpleDateFormat("dd");
        return Integer.parseInt(format1.format(new Date(time)));
    }

    /**
     * 获取时分秒
     * @param time
     * @return
     */
    public static String getShiFenMiao(long time) {
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm:ss");
        return format1.format(new Date(time));
    }

    /**
     * 获取时分
     * @param time
     * @return
     */
    public static String getShiFen(long time) {
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
        return format1.format(new Date(time));
    }

    public static int getShi(long time) {
        SimpleDateFormat format1 = new SimpleDateFormat("HH");
        return Integer.parseInt(format1.format(new Date(time)));
    }
    /**
     * 获取年月日
     * @param time
     * @return
     */
    public static String getNianyueri(long time) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        return format1.format(new Date(time));
    }

    public static String getNianyueri(long time, String format) {
        SimpleDateFormat format1 = new SimpleDateFormat(format);
        return format1.format(new Date(time));
    }


    /**
     * 时间转毫秒
     * @param date
     * @return
     * @throws ParseException
     */
    public static long getTimestamp(String date) throws ParseException {
        // Both strings are parsed in the default time zone, and the sign of the difference is
        // dropped, so dates on either side of the fixed reference give positive values. A
        // malformed date throws ParseException.
        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date);
        Date h = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("1970-01-01 08:00");
        return d.getTime() - h.getTime() > 0 ? d.getTime() - h.getTime() : h.getTime() - d.getTime();

    }
    /**
     * 获取两个时间戳的时间差(精确到小时秒分)
     * @param
     * @return
     */
    public static String getTimeSpacing(String startTime, String endTime) {
        //考虑到endTime<startTime
        String timeSpaceStr;
        // startTime and endTime are millisecond counts written as decimal text, and a non-numeric
        // value makes Long.parseLong throw NumberFormatException. An empty or null argument gives
        // zeros without the day part, while an end not after the start gives zeros with it.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            if ((Long.parseLong(endTime) - Long.parseLong(startTime)) <= 0) {
                timeSpaceStr = 0+"天"+0+"小时"+0+"分"+0+"秒";
            } else {
                long lt = Long.parseLong(endTime) - Long.parseLong(startTime);
                long day = lt / DAY_MILLSECONDS;
                // Each smaller unit subtracts the larger units already counted, leaving hours at
                // 0-23 and minutes and seconds at 0-59.
                long hour = (lt / (60 * 60 * 1000) - day * 24);
                long min = ((lt / (60 * 1000)) - day * 24 * 60 - hour * 60);
                long s = (lt / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
                // Whole days lead the result: 90,061,000 ms gives "1天1小时1分1秒".
                timeSpaceStr = day + "天" + hour + "小时" + min + "分" + s + "秒";
            }
        } else {
            timeSpaceStr = 0+"小时"+0+"分"+0+"秒";
        }
        return timeSpaceStr;
    }

    /**
     * 将时长格式化为 时:分:秒
     * @param duration
     * @return
     */
    public static String getTimeSpacing(int duration) {
        String timeSpaceStr;
        if (duration == 0) {
            timeSpaceStr = "00:00" ;
        } else {
            // duration is in seconds: 3725 gives h 1, m 2 and s 5, so "01:02:05". 125 gives
            // "02:05" and 45 gives "00:45". Hours are shown only when nonzero.
            long h = duration / (60 * 60);
            long m = (duration - h * 60l * 60) / 60;
            long s = duration - h * 60l * 60 - m * 60l;
            String hs = h >= 10? (h + "") : ("0" + h);
            String ms = m >= 10? (m + "") : ("0" + m);
            String ss = s >= 10? (s + "") : ("0" + s);
            if (h > 0) {
                timeSpaceStr = hs + ":" + ms + ":" + ss;
            } else if (m > 0) {
                timeSpaceStr = ms + ":" + ss;
            } else {
                timeSpaceStr = "00:" + ss;
            }
        }
        return timeSpaceStr;
    }

    /**
     * On a ParseException the stack trace is printed and the Date made before parsing is kept, so
     * the current time is returned.
     */
    public static long getStringToDate(String time) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        try {
            date = sf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static String getCurrentTimestampForString() {
        // 2002-02-13-09-30-27
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Calendar cal = Calendar.getInstance();
        return sdf.format(cal.getTime());
    }

    public static long getCurrentMill() {
        return System.currentTimeMillis();
    }

    /** 一天的毫秒数 */
    public static final long DAY_MILLSECONDS = 1000 * 60 * 60 * 24;
}

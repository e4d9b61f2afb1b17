/*
 * Static helpers that format and parse dates, with each formatting call building a new
 * SimpleDateFormat in the default locale and time zone. The relative formatters take now minus the
 * given epoch milliseconds and pick a pattern by whether that gap passes a day or a week.
 * CalculateTime instead counts down to a future time and names the gap in its largest whole unit.
 */
package com.vallator.mes.middleware.util;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static long getCurrentMS() {
        return System.currentTimeMillis();
    }

    //yyyy-mm-dd hh:cc:ss
    public static String cutTime(String strTime) {
        try {
            // Keeps the text before the first space, the date part of a "yyyy-MM-dd HH:mm:ss"
            // string; null input is returned as is through the catch.
            String[] tmp = strTime.split(" ");
            return tmp[0];
        } catch (Exception e) {
            return strTime;
        }
    }

    //yyyy-mm-dd hh:cc
    public static String cutTimeSec(String strTime) {
        try {
            // Drops the last three characters, so a string ending in ":ss" drops to minute
            // precision; input that is null or shorter than three characters is returned
            // unchanged.
            return strTime.substring(0, strTime.length() - 3);
        } catch (Exception e) {
            return strTime;
        }
    }

    public static String timeStamp2Date(String inputTime) {
        // Input is epoch milliseconds as text; null, empty or the literal "null" gives an empty
        // string, and other non-numeric text throws NumberFormatException.
        if (inputTime != null && !inputTime.isEmpty() && !inputTime.equals("null")) {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd,yyyy HH:mm:ss");
            return format.format(new Date(Long.valueOf(inputTime)));
        }
        return "";
    }

    public static String time2DateMessage(Long times) {
        if (times == null) {
            return "";
        }
        final String weekDates[] = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
        Calendar currentCalendar = Calendar.getInstance();
        Calendar msgCalendar = Calendar.getInstance();
        msgCalendar.setTimeInMillis(times);

        // A gap over seven days gives month and day only.
        if (currentCalendar.getTimeInMillis() - times > DateUtils.WEEK_IN_MILLIS) {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd");
            return format.format(new Date(Long.valueOf(times)));
        } else if (currentCalendar.getTimeInMillis() - times > DateUtils.DAY_IN_MILLIS) {
            // DAY_OF_WEEK counts from 1 for Sunday, so subtracting 1 indexes the array; a message
            // three days old has a gap of 259,200,000 ms, between one day and one week, and shows
            // its weekday abbreviation.
            return weekDates[msgCalendar.get(Calendar.DAY_OF_WEEK) - 1];
        } else if (currentCalendar.getTimeInMillis() - times < DateUtils.DAY_IN_MILLIS) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            return format.format(new Date(Long.valueOf(times)));
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return format.format(new Date(Long.valueOf(times)));
        }

    }

    public static String time2DateRecApplied(Long times) {
        if (times == null) {
            return "";
        }
        Calendar currentCalendar = Calendar.getInstance();
        Calendar msgCalendar = Calendar.getInstance();
        msgCalendar.setTimeInMillis(times);

        // Under a day shows the time and otherwise the month and day, each with its own prefix.
        if (currentCalendar.getTimeInMillis() - times < DateUtils.DAY_IN_MILLIS) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            return "Applied at " + format.format(new Date(Long.valueOf(times)));
        } else {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd");
            return "Applied on " + format.format(new Date(Long.valueOf(times)));
        }
    }

    public static String time2DateBroadcast(Long times) {
        if (times == null) {
            return "";
        }
        final String weekDates[] = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        Calendar currentCalendar = Calendar.getInstance();
        Calendar msgCalendar = Calendar.getInstance();
        msgCalendar.setTimeInMillis(times);

        // A different calendar year always shows the full date with the year, even when the time
        // is only minutes before midnight on the last day of the year.
        if (currentCalendar.get(Calendar.YEAR) != msgCalendar.get(Calendar.YEAR)) {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd,yyyy HH:mm");
            return format.format(new Date(Long.valueOf(times)));
        }

        if (currentCalendar.getTimeInMillis() - times > DateUtils.WEEK_IN_MILLIS) {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
            return format.format(new Date(Long.valueOf(times)));

        } else if (currentCalendar.getTimeInMillis() - times > DateUtils.DAY_IN_MILLIS) {
            // The leading space in the pattern separates the weekday name from the time.
            SimpleDateFormat format = new SimpleDateFormat(" HH:mm");
            return weekDates[msgCalendar.get(Calendar.DAY_OF_WEEK) - 1] + format.format(new Date(Long.valueOf(times)));
        } else if (currentCalendar.getTimeInMillis() - times < DateUtils.DAY_IN_MILLIS) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            return format.format(new Date(Long.valueOf(times)));
        } else {
            // Reached only when the gap is exactly one day.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd,yyyy HH:mm");
            return format.format(new Date(Long.valueOf(times)));
        }
    }

    public static String getTimeWithS(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return f.format(date);
    }

    public static String getTime(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return f.format(date);
    }

    public static String getYMD(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return f.format(date);
    }

    public static Calendar strToCalendar(String strTime) {
        // Uses 12-hour "hh", unlike the other parsers here; a parse failure returns null.
        SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date = null;
        try {
            date = ff.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * 获取初始时间，或者到某个时间的时常
     */
    public static String CalculateTime(String nextTime) {
        String str = "";
        //先计算现在的时间
        long now = System.currentTimeMillis();
        try {

            SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date date = null;
            try {
                //这里选择自己需要的数据格式
                date = ff.parse(nextTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If parsing failed, date is still null here, and the exception falls to the outer
            // catch, which returns an empty string.
            long next = date.getTime() - now;
            if (next < 0) {
                str = "已超时";
            } else {
                // Units are cut at the largest non-zero one, with 30-day months and 360-day years;
                // 45 days ahead gives months = 1 and so "1个月后".
                long seconds = next / (1000);  //秒
                long minutes = seconds / 60;   //分钟
                long hours = minutes / 60;     //小时
                long days = hours / 24;        //天
                long months = days / 30;       //月
                long years = months / 12;      //年
                if (years > 0) {

                    str = years + "年后";

                } else if (months > 0) {

                    str = months + "个月" + "后";

                } else if (days > 0) {

                    str = days + "天" + "后";

                } else if (hours > 0) {

                    str = hours + "小时" + "后";

                } else if (minutes > 0) {

                    str = minutes + "分钟" + "后";

                } else if (seconds > 0) {

                    // Covers one second up to a minute; a gap under one second matches no branch
                    // and returns an empty string.
                    str = "刚刚";

                }

            }

        } catch (Exception e) {

        }

        return str;

    }
    /**
     * 获取当前时间yyyyMMddHHmmss
     * @return
     */
    public static String gainCurrenTime() {
        // Uses 24-hour "HH", so morning and afternoon produce different strings.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(new Date(System.currentTimeMillis()));
    }
}

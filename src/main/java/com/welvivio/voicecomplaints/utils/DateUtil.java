/*
 * Formats the current time, yesterday, or a given millisecond value into date strings, and parses
 * date strings and shifts them by days or months. Every method builds its own SimpleDateFormat, so
 * no formatter object is shared between calls or threads. Formatting uses the default time zone
 * and locale. Parsing methods expect exact patterns such as yyyy-MM-dd HH:mm:ss, yyyy/MM or
 * yyyy-MM. Date2ms returns 0 and getNextMonth returns an empty string when parsing or arithmetic
 * fails. Methods whose names end in 2 use hyphens where their unnumbered counterparts use slashes.
 */
package com.welvivio.voicecomplaints.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    private final static String APP_TAG = "AppMobile";

    /**
     * 取得当前日期
     *
     * @return yyyy/MM/dd
     */
    public static String getCurrentDate() {
        // Each getter reads the clock on its own, so separate getters called in sequence each
        // describe the instant of their own call.
        long nowDate = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String nowDateStr = simpleDateFormat.format(new Date(nowDate));
        return nowDateStr;
    }

    /**
     * 取得当前日期
     *
     * @return yyyy-MM-dd
     */
    public static String getCurrentDate2() {
        long nowDate = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String nowDateStr = simpleDateFormat.format(new Date(nowDate));
        return nowDateStr;
    }

    /**
     * 取得年月
     *
     * @return yyyy/MM
     */
    public static String getCurrentYearMonth() {
        long nowDate = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM");
        String nowDateStr = simpleDateFormat.format(new Date(nowDate));
        return nowDateStr;
    }

    /**
     * 取得当前日期
     *
     * @return dd
     */
    public static String getCurrentDay() {
        long nowDate = System.currentTimeMillis();
        // dd is zero-padded, so the 5th of a month gives "05".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
        String nowDateStr = simpleDateFormat.format(new Date(nowDate));
        return nowDateStr;
    }

    /**
     * 取得昨日日期
     *
     * @return dd
     */
    public static String getYesterDay() {
        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Subtracting a day through Calendar rolls back across month and year ends: on the 1st of
        // March it gives the last day of February, 28 or 29.
        calendar.add(Calendar.DATE, -1);
        date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
        String nowDateStr = simpleDateFormat.format(date);
        return nowDateStr;
    }

    /**
     * 取得昨日月份
     *
     * @return MM
     */
    public static String getYesterMonth() {
        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Uses the same one-day step, so on the 1st of any month this returns the previous month,
        // e.g. "12" on the 1st of January.
        calendar.add(Calendar.DATE, -1);
        date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
        String nowDateStr = simpleDateFormat.format(date);
        return nowDateStr;
    }

    /**
     * 取得昨日年份
     *
     * @return yyyy
     */
    public static String getYesterYear() {
        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only on the 1st of January does this differ from getCurrentYear, giving the previous
        // year.
        calendar.add(Calendar.DATE, -1);
        date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        String nowDateStr = simpleDateFormat.format(date);
        return nowDateStr;
    }

    /**
     * 取得当前月
     *
     * @return MM
     */
    public static String getCurrentMonth() {
        long nowDate = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
        String nowDateStr = simpleDateFormat.format(new Date(nowDate));
        return nowDateStr;
    }

    /**
     * 取得当前年
     *
     * @return yyyy
     */
    public static String getCurrentYear() {
        long nowDate = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        String nowDateStr = simpleDateFormat.format(new Date(nowDate));
        return nowDateStr;
    }

    /**
     * 获取系统当前日期 精确到秒
     *
     * @return yyyy/MM/dd HH:mm:ss
     */
    public static String getCurrentDetailDate() {
        long nowDate = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String nowDateStr = formatter.format(new Date(nowDate));
        return nowDateStr;
    }

    /**
     * 获取系统当前日期 精确到秒
     *
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDetailDate2() {
        long nowDate = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowDateStr = formatter.format(new Date(nowDate));
        return nowDateStr;
    }

    /**
     * 取得当前小时
     */
    public static String getCurrentHour() {
        long nowDate = System.currentTimeMillis();
        // HH is the 24-hour clock, from 00 to 23.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
        String nowDateStr = simpleDateFormat.format(new Date(nowDate));
        return nowDateStr;
    }

    /**
     * 把毫秒格式化成yyyy/MM/dd HH:mm:ss
     *
     * @param currentTime :毫秒
     * @return yyyy/MM/dd HH:mm:ss
     */
    public static String formatCurrentDetailDate(long currentTime) {
        // currentTime is milliseconds since the epoch; 0 formats as the epoch instant shown in the
        // default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return formatter.format(new Date(currentTime));
    }

    /**
     * 把毫秒格式化成yyyy/MM/dd
     *
     * @param currentTime :毫秒
     * @return yyyy/MM/dd
     */
    public static String formatCurrentDate(long currentTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        return formatter.format(new Date(currentTime));
    }

    /**
     * 把毫秒格式化成yyyy-MM-dd
     *
     * @param currentTime :毫秒
     * @return yyyy-MM-dd
     */
    public static String formatCurrentDate2(long currentTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(currentTime));
    }

    /**
     * 把毫秒格式化成dd
     *
     * @param currentTime :毫秒
     * @return dd
     */
    public static String formatCurrentDay(long currentTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        return formatter.format(new Date(currentTime));
    }

    /**
     * 把毫秒格式化成HH
     *
     * @param currentTime :毫秒
     * @return HH
     */
    public static String formatCurrentHour(long currentTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH");
        return formatter.format(new Date(currentTime));
    }

    /**
     * 把毫秒格式化成mm
     *
     * @param currentTime :毫秒
     * @return mm
     */
    public static String formatCurrentMin(long currentTime) {
        // Lower-case mm is minutes here; upper-case MM would be the month.
        SimpleDateFormat formatter = new SimpleDateFormat("mm");
        return formatter.format(new Date(currentTime));
    }

    /**
     * 把毫秒格式化成ss
     *
     * @param currentTime :毫秒
     * @return ss
     */
    public static String formatCurrentSnd(long currentTime) {
        // ss gives seconds from 00 to 59, zero-padded.
        SimpleDateFormat formatter = new SimpleDateFormat("ss");
        return formatter.format(new Date(currentTime));
    }

    /**
     * 把毫秒格式化成yyyy-MM
     *
     * @param currentTime :毫秒
     * @return yyyy-MM
     */
    public static String formatCurrentMonth(long currentTime) {
        // Uses a hyphen, unlike the slash in getCurrentYearMonth.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(new Date(currentTime));
    }

    /**
     * String型转换为毫秒
     **/
    public static long Date2ms(String date) {
        // ms stays 0 unless parsing succeeds; any failure, such as null or a slash-separated
        // string, is swallowed and the method returns 0.
        long ms = 0;
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            java.util.Date d = sdf.parse(date);
            ms = d.getTime();
            return ms;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 获取指定月份加上若干天后的月份
     *
     * @param pre :yyyy/MM
     * @param dt  天数
     * @return yyyy/MM
     */
    public static String getNextMonth(String pre, String dt) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
            // strToDate returns null when pre does not start with a yyyy/MM month, and the getTime
            // below then throws, which the catch turns into an empty string; a non-numeric dt ends
            // the same way.
            Date d = strToDate(pre);
            // pre is parsed to the 1st of its month at midnight, so the days are added from there:
            // a January input with dt "31" lands on February 1st and returns month 02, while dt
            // "30" stays in January.
            long myTime = (d.getTime() / 1000) + Integer.parseInt(dt) * 24 * 60 * 60;
            d.setTime(myTime * 1000);
            return sdf.format(d);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 将短时间格式字符串转换为时间 yyyy/MM
     */
    public static Date strToDate(String strDate) {
        // Parsing with a ParsePosition returns null instead of throwing when the text does not
        // match, and ignores any text after a valid year and month.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    /**
     * 获取指定月之前或之后的月
     *
     * @param month :yyyy-MM
     * @return yyyy-MM
     */
    public static String getAfterMonth(String month, int i) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM");
        Date beginDate = null;
        try {
            beginDate = dft.parse(month);
        } catch (Exception e) {
        }
        calendar.setTime(beginDate);
        // i may be negative; Calendar.add carries across years, so a December month with i = 1
        // gives January of the next year.
        calendar.add(Calendar.MONTH, i);
        return dft.format(calendar.getTime());
    }

    /**
     * 获取指定日期之前或之后的日
     *
     * @param day :yyyy-MM-dd
     * @return yyyy-MM-dd
     */
    public static String getAfterDay(String day, int i) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Date beginDate = null;
        try {
            beginDate = dft.parse(day);
        } catch (Exception e) {
        }
        calendar.setTime(beginDate);
        // Adding whole days carries across month and year ends: the 28th of February in a leap
        // year plus 1 gives the 29th, and minus 1 on the 1st gives the last day of the previous
        // month.
        calendar.add(Calendar.DATE, i);
        return dft.format(calendar.getTime());
    }

    /**
     * 获取指定月的最后一天
     *
     * @param month :yyyy-MM
     * @return yyyy-MM-dd
     */
    public static String getLastDayOfMonth(String month) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM");
        Date beginDate = null;
        try {
            beginDate = dft.parse(month);
        } catch (Exception e) {
        }
        calendar.setTime(beginDate);
        // The month is parsed to its 1st, then the day is set to that month's actual maximum,
        // giving 28 or 29 for February depending on the leap year, and 30 or 31 for other months.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat dft2 = new SimpleDateFormat("yyyy-MM-dd");
        return dft2.format(calendar.getTime());
    }

}

/*
 * Static date helpers that read text in "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" form, shift or compare
 * the parsed instants with Calendar, and format the result back to text. Each method builds its
 * own SimpleDateFormat, so no formatter is shared between calls or threads. getDays underlies the
 * age strings and the month count, and strToDate underlies the day comparisons.
 * getRemindBeforeTime, getAfterTime and the getBirth* methods first set the parsed day to 09:00
 * and then add an offset. All parsing and formatting use the device's default time zone.
 */
package com.nortaza.medical.android.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 文件说明：
 * 1. 获取两个时间差 字符串形式
 * 2. 获取日
 * 3. 获取星期
 * 4. 字符串转换时间
 */
public class DateUtils {

    /**
     * Sixteen stage labels, ordered from the youngest (one month) to the oldest (adult); no age
     * values are stored with them.
     */
    public static final String[] AGE_TAG = {"一个月", "两个月",
            "三个月", "四个月", "五个月", "半岁", "八个月",
            "一周岁", "一岁半", "两周岁", "三周岁", "四周岁", "六周岁",
            "小学", "中学", "成年"};

    /**
     * @param date1
     * @param date2
     * @return date1 to date2
     */
    public static long getDays(String date1, String date2) {
        // 未选中日期的情况
        long result = 0;
        // Null or empty input returns 0 before any parsing; otherwise the result is date1 minus
        // date2 in whole days, so a later date1 gives a positive count.
        if (date1 == null || date1.equals("")) {
            return result;
        }
        if (date2 == null || date2.equals("")) {
            return result;
        }

        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date mDate1 = null;
        Date mDate2 = null;
        try {
            mDate1 = myFormatter.parse(date1);
            mDate2 = myFormatter.parse(date2);
        } catch (Exception ignored) {

        }

        // The millisecond difference is divided by 86,400,000 and truncated toward zero: a 9-day
        // gap gives 9, and a gap one hour short of 9 days gives 8.
        result = ((mDate1.getTime() - mDate2.getTime()) / (24 * 3600 * 1000)); //时间戳换算成天数
        return result;
    }

    /**
     * @param date1
     * @param date2
     * @return date1 to date2
     */
    public static long getHours(String date1, String date2) {
        // 未选中日期的情况
        long result = 0;
        // Same guard and sign as getDays, but both strings must include hours and minutes.
        if (date1 == null || date1.equals("")) {
            return result;
        }
        if (date2 == null || date2.equals("")) {
            return result;
        }

        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date mDate1 = null;
        Date mDate2 = null;
        try {
            mDate1 = myFormatter.parse(date1);
            mDate2 = myFormatter.parse(date2);
        } catch (Exception ignored) {

        }

        // Truncating division by 3,600,000 ms: 90 minutes apart gives 1, and minus 90 minutes
        // gives -1.
        result = ((mDate1.getTime() - mDate2.getTime()) / (3600 * 1000));   //时间戳换算成小时数
        return result;
    }

    /**
     * Returns the vaccine day at 09:00 minus the given hours: 24 gives the previous day at 09:00,
     * and 2 gives 07:00 on the same day.
     */
    public static String getRemindBeforeTime(String vaccineDate, int hours) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (vaccineDate != null) {
            try {
                date = sdf.parse(vaccineDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(date);
        // Calendar.HOUR is the 12-hour field. The parsed day starts at midnight, in the AM half,
        // so setting it to 9 gives 09:00.
        cal.set(Calendar.HOUR, 9);
        Date nowtime = cal.getTime();

        Calendar mcalender = Calendar.getInstance();
        mcalender.setTime(nowtime);
        mcalender.add(Calendar.HOUR, -hours);
        return myFormatter.format(mcalender.getTime());
    }

    /**
     * Mirror of getRemindBeforeTime that adds the hours instead: 30 gives the next day at 15:00.
     */
    public static String getAfterTime(String vaccineDate, int hours) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (vaccineDate != null) {
            try {
                date = sdf.parse(vaccineDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(date);
        cal.set(Calendar.HOUR, 9);
        Date nowtime = cal.getTime();

        Calendar mcalender = Calendar.getInstance();
        mcalender.setTime(nowtime);
        mcalender.add(Calendar.HOUR, hours);
        return myFormatter.format(mcalender.getTime());
    }

    public static String parseDemo(Date date) {

        // "hh" is the 12-hour clock with no AM/PM marker, so 21:30 and 09:30 both print as 09:30.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        // 设置时间格式 yyyy-MM-dd hh:mm
        Calendar cal = Calendar.getInstance();

        cal.setTime(date);
        return myFormatter.format(cal.getTime());
    }

    /**
     * Returns Calendar's raw DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday.
     */
    public static int getDay(Date date) {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Gives a Monday-first number, 1 for Monday through 7 for Sunday; an unparseable string throws
     * ParseException.
     */
    public static int dayForWeek(String pTime) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(format.parse(pTime));
        int dayForWeek;
        // Sunday is 1 in Calendar, so it moves to 7; every other day shifts down by one, so
        // Monday's 2 becomes 1.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            dayForWeek = 7;
        } else {
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        }
        return dayForWeek;
    }

    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(dt);

        // The table starts on Sunday, so Calendar's 1..7 maps to indexes 0..6.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return weekDays[w];
    }

    /**
     * This ParsePosition overload returns null instead of throwing when no date can be read. It
     * stops after the pattern, so trailing text such as a time part is ignored.
     */
    public static Date strToDate(String strDate) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(strDate, pos);
    }

    /**
     * Same null-on-failure parse, with minute precision.
     */
    public static Date strToDateTime(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(strDate, pos);
    }

    /**
     * 获取出生日期之后指定天数的接种日期，遇到周六、周日顺延到周一
     *
     * @param birthday
     * @param age
     * @return
     */
    public static String getVaccineDate(String birthday, int age) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (birthday != null) {
            try {
                date = sdf.parse(birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Adds age as calendar days, so age 30 from the 1st of a 31-day month gives the 31st.
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(date);
        cal.add(Calendar.DATE, age);
        String vaccineDateStr = sdf.format(cal.getTime());

        String formattedDate = sdf.format(cal.getTime());
        Date date1 = cal.getTime();
        // Both weekday checks read the unshifted string. When CommonTools.getWeekday gives "天" the
        // date moves one day ahead, and when it gives "六" it moves two; on other days
        // formattedDate stays as computed.
        if (CommonTools.getWeekday(vaccineDateStr).equals("天")) {
            Calendar cal1 = Calendar.getInstance(Locale.CHINA);
            cal1.setTime(date1);
            cal1.add(Calendar.DATE, 1);
            formattedDate = sdf.format(cal1.getTime());
        }
        if (CommonTools.getWeekday(vaccineDateStr).equals("六")) {
            Calendar cal2 = Calendar.getInstance(Locale.CHINA);
            cal2.setTime(date1);
            cal2.add(Calendar.DATE, 2);
            formattedDate = sdf.format(cal2.getTime());
        }
        return formattedDate;
    }

    /**
     * Returns 09:00 on the 100th calendar day after the birthday.
     */
    public static String getBirthBairi(String birthday) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (birthday != null) {
            try {
                date = sdf.parse(birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(date);
        cal.set(Calendar.HOUR, 9);
        Date nowtime = cal.getTime();

        Calendar mcalender = Calendar.getInstance();
        mcalender.setTime(nowtime);
        mcalender.add(Calendar.DATE, 100);
        return myFormatter.format(mcalender.getTime());
    }

    /**
     * The 09:00 anchor plus one calendar month. Calendar clamps to the month's last day, so a
     * birthday on the 31st followed by a 30-day month gives the 30th.
     */
    public static String getBirthOneMonth(String birthday) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (birthday != null) {
            try {
                date = sdf.parse(birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(date);
        cal.set(Calendar.HOUR, 9);
        Date nowtime = cal.getTime();

        Calendar mcalender = Calendar.getInstance();
        mcalender.setTime(nowtime);
        mcalender.add(Calendar.MONTH, 1);
        return myFormatter.format(mcalender.getTime());
    }

    /**
     * Adds count calendar years at 09:00. A 29 February birthday becomes 28 February in a non-leap
     * year.
     */
    public static String getBirthOneAge(String birthday, int count) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (birthday != null) {
            try {
                date = sdf.parse(birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(date);
        cal.set(Calendar.HOUR, 9);
        Date nowtime = cal.getTime();

        Calendar mcalender = Calendar.getInstance();
        mcalender.setTime(nowtime);
        mcalender.add(Calendar.YEAR, count);
        return myFormatter.format(mcalender.getTime());
    }

    /**
     * 获取当前日期
     *
     * @return
     */
    public static String getCurrentDate() {

        // Formats the device clock in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new java.util.Date());

        return currentDate;
    }

    /**
     * 获取当前日期格式
     *
     * @return
     */
    public static String getCurrentDateFormat() {

        // Same moment, with the year, month and day followed by Chinese unit characters.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String currentDate = sdf.format(new java.util.Date());

        return currentDate;
    }

    /**
     * 获取当前的实时时间
     *
     * @return
     */
    public static String getCurrentTime() {
        // Uses the 24-hour "HH", which matches the pattern parsed by strToDateTime.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf1.format(new Date());
    }

    /**
     * 获取疫苗状态
     *
     * @param vaccineDateStr
     * @param currentDateStr
     * @return
     */
    public static int getVaccineStatus(String vaccineDateStr, String currentDateStr) {
        // Compares at day precision: 1 when the vaccine day is later than the current day, -1 when
        // it is earlier, 0 when they are equal. Any time part is ignored by strToDate.
        Date vDate = strToDate(vaccineDateStr);
        Date cDate = strToDate(currentDateStr);

        return vDate.after(cDate) ? 1 : vDate.before(cDate) ? -1 : 0;
    }

    //根据日期24小时
    public static int getVaccineStatusToMinute(String vaccineDateStr, String currentDateStr) {
        // Same 1/-1/0 result at minute precision. The vaccine time goes through parse(String),
        // which throws ParseException; the current time goes through strToDateTime, which returns
        // null instead.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date vDate = null;
        Date cDate = null;
        try {
            vDate = formatter.parse(vaccineDateStr);
            cDate = strToDateTime(currentDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return vDate.after(cDate) ? 1 : vDate.before(cDate) ? -1 : 0;
    }

    /***
     * 通过日期获取宝宝的年龄阶段
     *
     * @param currentDate
     * @return
     */
    public static String getAgeTag(String currentDate, String birthday) {

        // currentDate comes first and birthday second. Each needs three dash-separated numbers:
        // fewer parts throw ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException.
        String[] birthdays = birthday.split("-");
        String[] currentDates = currentDate.split("-");


        int birthDayYear = Integer.valueOf(birthdays[0]);
        int birthDayMonth = Integer.valueOf(birthdays[1]);
        int birthDayDay = Integer.valueOf(birthdays[2]);

        int currentYear = Integer.valueOf(currentDates[0]);
        int currentMonth = Integer.valueOf(currentDates[1]);
        int currentDay = Integer.valueOf(currentDates[2]);

        int diffDay = currentDay - birthDayDay;
        int diffMonth = currentMonth - birthDayMonth;
        int diffYear = currentYear - birthDayYear;

        // An unfinished month (current day before the birth day) borrows one month, and a negative
        // month borrows from the years. Example: birth month 5 day 20, current month 3 day 10 one
        // year later: diffMonth goes from -2 to -3, then (12-3)/12 = 0 years and 9 % 12 = 9
        // months.
        if (diffYear > 0) {
            if (diffDay < 0) {
                diffMonth--;
            }

            if (diffMonth < 0) {
                int year = (diffYear * 12 + diffMonth) / 12;
                if (year > 0) {
                    diffMonth = (diffYear * 12 + diffMonth) % 12;
                    diffYear = year;
                } else {
                    diffMonth = (diffYear * 12 + diffMonth) % 12;
                    diffYear = 0;
                }
            }
        } else if (diffYear >= 0) {
            if (diffDay < 0) {
                diffMonth--;
            }
            if (diffMonth < 0) {
                diffYear--;
            }
        }

        // Zero years and months gives the newborn text. Under one year gives "N个月"; otherwise the
        // result is "N周岁N个月" or "N周岁", for example "2周岁3个月".
        String result = "";
        if (diffYear == 0 && diffMonth == 0) {
            result = "刚出生";
        } else if (diffYear == 0 && diffMonth != 0) {
            result = String.format("%d个月", diffMonth);
        } else if (diffYear > 0 && diffMonth != 0) {
            result = String.format("%d周岁%d个月", diffYear, diffMonth);
        } else if (diffYear != 0 && diffMonth == 0) {
            result = String.format("%d周岁", diffYear);
        }

        return result;
    }

    public static String getHistoryAgeCountString(String recordDay, String birthDay){
        // Splits the day count into fixed 365-day years: 0 gives the birth text, 40 gives "40天"
        // and 400 gives "1岁35天".
        long days = getDays(recordDay,birthDay);
        String age = "";
        if(days == 0){
            age = "出生";
        }else if(days < 365){
            age = days+"天";
        }else if(days >= 365){
            long d = (days % 365);
            age = String.valueOf((days / 365)+"岁"+d+"天");
        }
        return age;
    }

    public static String getAgeCountString(String currentDay, String birthDay) {
        // Months are 30 days: 75 days gives "2月龄". Past a year the leftover shows as months only
        // above 30 days, so 400 gives "1岁1月龄" and 380 gives "1岁".
        long days = getDays(currentDay, birthDay);
        String age = "";
        if (days < 365) {
            age = days / 30 + "月龄";
        }

        if (days >= 365) {
            long d = (days % 365);

            age = String.valueOf((days / 365) + "岁" + (d > 30 ? d / 30 + "月龄" : ""));
        }
        return age;
    }

    /***
     *
     * @param currentDay
     * @param birthDay
     * @return 当前时间的年龄对应的月龄
     */
    public static int getAgeMonthCount(String currentDay, String birthDay){
        long days = getDays(currentDay,birthDay);
        // The cast applies before the division, so this is integer division: 59 days gives 1.
        return (int) days / 30;
    }

    /**
     * 判断是否还是胚胎
     *
     * @param currentDay
     * @param birthDay
     * @return
     */

    public static boolean isPreProduction(String currentDay, String birthDay) {
        // True only when currentDay is before birthDay; the same day or any later day gives false.
        boolean b = false;
        Date vDate = strToDate(currentDay);
        Date cDate = strToDate(birthDay);

        if (vDate.after(cDate)) {
            b = false;
        }
        if (vDate.before(cDate)) {
            b = true;
        }
        return b;
    }

    /**
     * 得到现在的天数周
     *
     * @param currentDay
     * @param birthDay
     * @return
     */
    public static long getAgeWeeks(String currentDay, String birthDay) {
        // 未选中日期的情况
        long result = 0;
        // A null or empty argument returns 0.
        if (birthDay == null || birthDay.equals("")) {
            return result;
        }
        if (currentDay == null || currentDay.equals("")) {
            return result;
        }

        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date mDate1 = null;
        Date mDate2 = null;
        try {
            mDate1 = myFormatter.parse(currentDay);
            mDate2 = myFormatter.parse(birthDay);

        } catch (Exception ignored) {

        }

        // Counts days from currentDay up to birthDay, the reverse of getDays' order. Partial weeks
        // round up, so 10 days left gives 2 weeks and 14 days also gives 2.
        long day = (mDate2.getTime() - mDate1.getTime()) / (24 * 3600 * 1000);

        long weeks = 0;
        if (day % 7 == 0) {
            weeks = day / 7;
        } else {
            weeks = (day / 7) + 1;
        }

        // Subtracts the rounded-up weeks from 40: 2 weeks left gives 38.
        result = 40 - weeks;

        return result;
    }
}

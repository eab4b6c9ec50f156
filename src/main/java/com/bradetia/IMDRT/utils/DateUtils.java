/*
 * Converts between Calendar or Date values and several text forms: ISO 8601 timestamps written in
 * GMT, "/Date(millis±hhmm)/" strings, dash or dot separated day strings, and display strings such
 * as time elapsed until now. All members are static and share no state. The GMT formatter switches
 * the caller's calendar to GMT while reading its fields and then restores the zone. Most parsers
 * catch their failures and return null. The add helpers all go through CalendarAdd, which
 * parseMSEvilDate also uses to apply its seconds offset.
 */
package com.bradetia.IMDRT.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils
{


    /**
     * Treats the result of DateParser.parseISO as epoch milliseconds and wraps it in a Calendar in
     * the default zone; any exception during the parse gives null rather than propagating.
     */
    public static Calendar parseISO8601Date(String iso8601date)
    {
        Calendar result = null;

        try
        {
            long mililsTime = DateParser.parseISO(iso8601date);
            result = Calendar.getInstance();
            Date dt = new Date(mililsTime);
            result.setTime(dt);
        }
        catch (Exception e)
        {
            result = null;
        }

        return result;
    }


    public static String formatISO8601Date(Calendar curDateTime)
    {
        return formatISO8601Date(curDateTime, false);
    }


    /**
     * Builds yyyy-MM-ddTHH:mm:ssZ from the fields as seen in GMT, so one instant gives the same
     * text whatever the calendar's zone: 01:05 in a zone two hours ahead of GMT prints hour 23 of
     * the previous day. A null calendar gives "". With ignoreTime the date is still the GMT date,
     * but the time is fixed at 00:00:00.
     */
    public static String formatISO8601Date(Calendar curDateTime, boolean ignoreTime)
    {
        String rezStr = "";

        if (curDateTime == null)
        {
            return rezStr;
        }


        // forces the calendar to compute its fields before the time zone change
        curDateTime.get(Calendar.YEAR);
        TimeZone tzTimeZone = curDateTime.getTimeZone();;
        curDateTime.setTimeZone(TimeZone.getTimeZone("GMT"));

        String dateYear = new StringBuffer(String.valueOf(curDateTime.get(Calendar.YEAR))).toString();
        String dateMonth = new StringBuffer(String.valueOf(curDateTime.get(Calendar.MONTH) + 1)).toString();
        // Calendar months are zero-based, hence the +1; single digits get a leading zero.
        if (dateMonth.length() == 1)
        {
            dateMonth = new StringBuffer("0").append(dateMonth).toString();
        }

        String dateDays = new StringBuffer(String.valueOf(curDateTime.get(Calendar.DATE))).toString();
        if (dateDays.length() == 1)
        {
            dateDays = new StringBuffer("0").append(dateDays).toString();
        }

        String dateHours = new StringBuffer(String.valueOf(curDateTime.get(Calendar.HOUR_OF_DAY))).toString();
        if (dateHours.length() == 1)
        {
            dateHours = new StringBuffer("0").append(dateHours).toString();
        }

        String dateMins = new StringBuffer(String.valueOf(curDateTime.get(Calendar.MINUTE))).toString();
        if (dateMins.length() == 1)
        {
            dateMins = new StringBuffer("0").append(dateMins).toString();
        }

        String dateSecs = new StringBuffer(String.valueOf(curDateTime.get(Calendar.SECOND))).toString();
        if (dateSecs.length() == 1)
        {
            dateSecs = new StringBuffer("0").append(dateSecs).toString();
        }

        // Puts the caller's original zone back, so the calendar leaves this method in the zone it
        // arrived in.
        curDateTime.setTimeZone(tzTimeZone);

        rezStr = new StringBuffer(String.valueOf(rezStr)).append(dateYear).append("-").append(dateMonth).append("-").append(dateDays).toString();

        if (!ignoreTime)
        {
            rezStr = new StringBuffer(String.valueOf(rezStr)).append("T").append(dateHours).append(":").append(dateMins).append(":").append(dateSecs).toString();
        }
        else
        {
            rezStr = new StringBuffer(String.valueOf(rezStr)).append("T").append("00").append(":").append("00").append(":").append("00").toString();
        }

        rezStr = new StringBuffer(String.valueOf(rezStr)).append("Z").toString();


        return rezStr;
    }


    public static Calendar parseMSEvilDate(String msEvilDate) {
        return parseMSEvilDate(msEvilDate, 0);
    }


    /**
     * The three replaceAll calls target "/", "Date(" and ")", then everything from the first "+"
     * (or, failing that, the first "-") is cut off, so the written zone suffix is ignored:
     * "/Date(1000+0200)/" becomes "1000", one second after the epoch. serverTimeZone is in seconds
     * and is added as milliseconds, so 3600 moves the result one hour later. A non-numeric
     * remainder or any other failure gives null.
     */
    public static Calendar parseMSEvilDate(String msEvilDate, int serverTimeZone)
    {
        Calendar result = null;

        try
        {
            msEvilDate = (StringUtilis.replaceAll( StringUtilis.replaceAll( StringUtilis.replaceAll(msEvilDate, "/", ""), "Date(", ""), ")", ""));
            String rezTime = msEvilDate;

            if (msEvilDate.indexOf("+") > -1){
                rezTime = msEvilDate.substring(0, msEvilDate.indexOf("+"));
            }

            else if (msEvilDate.indexOf("-") > -1){
                rezTime = msEvilDate.substring(0, msEvilDate.indexOf("-"));
            }

            result = Calendar.getInstance();
            Date dt = new Date(Long.parseLong(rezTime));
            result.setTime(dt);


            CalendarAdd(result, Calendar.MILLISECOND, serverTimeZone * 1000);
        }
        catch (Exception e)
        {
            result = null;
        }

        return result;
    }


    /**
     * Writes the instant's milliseconds followed by the zone's raw offset, which leaves out
     * daylight saving. A raw offset of -19800000 ms gives sign "-", 5 hours and 30 minutes, so the
     * suffix is "-0530". A null calendar gives "".
     */
    public static String formatMSEvilDate(Calendar calendar) {

        if (calendar == null) {
            return ""; }

        long rezTime = calendar.getTime().getTime();
        TimeZone timeZone = calendar.getTimeZone();
        int zoneDiff = timeZone.getRawOffset();
        String zoneSign = (zoneDiff >= 0 ? "+" : "-");
        long msInHour = 3600 *1000;
        long msInMin = 60 * 1000;
        // the sign is written separately, so the digits use the absolute offset
        int absZoneDiff = Math.abs(zoneDiff);
        int hours = (int)(absZoneDiff / msInHour);
        int mins = (int)((absZoneDiff - (msInHour*hours)) / msInMin);

        String zoneDiffStr = (hours < 10 ? "0" : "") + hours + (mins < 10 ? "0" : "") + mins;

        return "/Date(" + rezTime + zoneSign + zoneDiffStr + ")/";
    }


    /**
     * Reads the first three "-" separated parts as year, month (1-12, made zero-based) and day,
     * ignoring any further parts. The fields are set on a calendar holding the current moment, so
     * the time of day in the result is the current local time. Fewer than three parts or a
     * non-number is printed and gives null.
     */
    public static Date parseIsoDate(String isoDate)
    {
        Date result = null;

        try {
            String[] parts = StringUtilis.split(isoDate, "-");

            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]) - 1;
            int day = Integer.parseInt(parts[2]);

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            result = cal.getTime();

        } catch (Exception e) {
            e.printStackTrace();

            System.out.println("** parseIsoDate:" + e.getMessage());
        }

        return result;
    }


    /**
     * Formats as yyyy-MM-dd in the default zone, padding month and day but not the year; any
     * exception is printed and gives null.
     */
    public static String formatIsoDate(Date dt)
    {
        try {
            Calendar cal = Calendar.getInstance();

            cal.setTime(dt);
            int dtYear = cal.get(Calendar.YEAR);
            int dtMonth = cal.get(Calendar.MONTH) + 1;
            int dtDays = cal.get(Calendar.DAY_OF_MONTH);

            return  (String.valueOf(dtYear)) + "-" + (dtMonth < 10 ? "0" :"") + (dtMonth) + "-"
                    + (dtDays < 10 ? "0" :"") + (dtDays);

        } catch (Exception e) {
            e.printStackTrace();

            System.out.println("** formatIsoDate:" + e.getMessage());
        }

        return null;
    }


    /**
     * On a lenient calendar (the default), setting a field past its range carries into the larger
     * fields: month 11 plus 2 becomes month 1 of the next year, and negative amounts borrow the
     * same way.
     */
    public static void CalendarAdd(Calendar calendar, int calendarField, int amonut)
    {
        calendar.set(calendarField, calendar.get(calendarField) + amonut);
        // forces the calendar to recompute its fields
        calendar.get(Calendar.SECOND);
    }


    public static void CalendarAddYear(Calendar calendar, int amonut)
    {
        CalendarAdd(calendar, Calendar.YEAR, amonut);
    }


    public static void CalendarAddMonth(Calendar calendar, int amonut)
    {
        CalendarAdd(calendar, Calendar.MONTH, amonut);
    }


    public static void CalendarAddMDay(Calendar calendar, int amonut)
    {
        CalendarAdd(calendar, Calendar.DAY_OF_MONTH, amonut);
    }


    public static void CalendarAddHour(Calendar calendar, int amonut)
    {
        CalendarAdd(calendar, Calendar.HOUR_OF_DAY, amonut);
    }


    public static void CalendarAddMinute(Calendar calendar, int amonut)
    {
        CalendarAdd(calendar, Calendar.MINUTE, amonut);
    }


    /**
     * Compares only year, month and day, each read in its own calendar's zone, so one instant held
     * in two zones can compare unequal.
     */
    public static boolean CalDateEquals(Calendar dt1, Calendar dt2)
    {
        return dt1.get(Calendar.YEAR) == dt2.get(Calendar.YEAR) &&
                dt1.get(Calendar.MONTH) == dt2.get(Calendar.MONTH) &&
                dt1.get(Calendar.DAY_OF_MONTH) == dt2.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * Uses the largest unit with a nonzero count: 90000 s gives "1 day", 7200 s gives "2 hr", 59 s
     * gives "59 sec". A future moment is clamped to 0 and shows "0 sec"; null gives "".
     */
    public static String getTweetDate(Calendar tweetDate)
    {
        String rezStr = "";

        if (tweetDate == null)
            return rezStr;

        Calendar nowCal = Calendar.getInstance();
        Date nowDt = nowCal.getTime();
        Date tweetDt = tweetDate.getTime();

        int timeDiff = (int) ((nowDt.getTime() - tweetDt.getTime()) / 1000);

        if (timeDiff < 0)
        {
            timeDiff = 0;
        }


        int dayDiff = timeDiff / (24 * 60 * 60);
        if (dayDiff == 1)
        {
            return new StringBuffer(String.valueOf(dayDiff)).append(" day").toString();
        }
        else if (dayDiff > 1)
        {
            return new StringBuffer(String.valueOf(dayDiff)).append(" days").toString();
        }

        int hourDiff =  timeDiff / (60 * 60);
        if (hourDiff > 0)
        {
            return new StringBuffer(String.valueOf(hourDiff)).append(" hr").toString();
        }


        int minDiff =  timeDiff / 60;
        if (minDiff > 0)
        {
            return new StringBuffer(String.valueOf(minDiff)).append(" min").toString();
        }
        else
        {
            return new StringBuffer(String.valueOf(timeDiff)).append(" sec").toString();
        }

    }


    /**
     * Packs the current GMT time as the digits HHmmssSSS, with milliseconds padded to three;
     * 09:05:03.007 gives "090503007", which parses to 90503007, dropping the leading zero. The
     * largest value, 235959999, fits in an int.
     */
    public static int getTimeAsInt()
    {
        Calendar d = Calendar.getInstance();
        TimeZone tzTimeZone = d.getTimeZone();;
        d.setTimeZone(TimeZone.getTimeZone("GMT"));


        String cHour = new StringBuffer(String.valueOf(d.get(Calendar.HOUR_OF_DAY))).toString();
        if (cHour.length() == 1)
        {
            cHour = new StringBuffer("0").append(cHour).toString();
        }

        String cMin = new StringBuffer(String.valueOf(d.get(Calendar.MINUTE))).toString();
        if (cMin.length() == 1)
        {
            cMin = new StringBuffer("0").append(cMin).toString();
        }

        String cSec = new StringBuffer(String.valueOf(d.get(Calendar.SECOND))).toString();
        if (cSec.length() == 1)
        {
            cSec = new StringBuffer("0").append(cSec).toString();
        }

        String cMili = new StringBuffer(String.valueOf(d.get(Calendar.MILLISECOND))).toString();
        if (cMili.length() == 1)
        {
            cMili = new StringBuffer("00").append(cMili).toString();
        }
        if (cMili.length() == 2)
        {
            cMili = new StringBuffer("0").append(cMili).toString();
        }

        d.setTimeZone(tzTimeZone);

        String sTime = new StringBuffer(String.valueOf(cHour)).append(cMin).append(cSec).append(cMili).toString();

        return Integer.valueOf(sTime);
    }


    /**
     * Today's date in the default zone as yyyy.MM.dd, with dots rather than dashes.
     */
    public static String getNowDateStr()
    {
        Calendar nowCal = Calendar.getInstance();

        String nowYear = new StringBuffer(String.valueOf(nowCal.get(Calendar.YEAR))).toString();

        String nowMonth = new StringBuffer(String.valueOf(nowCal.get(Calendar.MONTH) + 1)).toString();
        if (nowMonth.length() == 1)
        {
            nowMonth = new StringBuffer("0").append(nowMonth).toString();
        }
        String daysStr = new StringBuffer(String.valueOf(nowCal.get(Calendar.DATE))).toString();
        if (daysStr.length() == 1)
        {
            daysStr = new StringBuffer("0").append(daysStr).toString();
        }

        
        return new StringBuffer(String.valueOf(nowYear)).append(".").append(nowMonth).append(".").append(daysStr).toString();
    }


    /**
     * No zero padding, so month 3 prints "3" and minute 5 prints "5"; the output width varies.
     */
    public static String Cal2Str(Calendar cal)
    {
        String rezStr = new StringBuffer(String.valueOf(cal.get(Calendar.YEAR))).append("-").append(cal.get(Calendar.MONTH) + 1).append("-").append(cal.get(Calendar.DAY_OF_MONTH)).append(" ").append(cal.get(Calendar.HOUR_OF_DAY)).append(":").append(cal.get(Calendar.MINUTE)).append(":").append(cal.get(Calendar.SECOND)).toString();

        return rezStr;
    }  
}

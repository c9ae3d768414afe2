/*
 * Date checks against the current device clock, each parsing its string arguments with a
 * caller-supplied SimpleDateFormat pattern in the default locale. isInDateRange compares whole
 * instants cut down to the pattern's precision, isInTimeOfDayRange compares only hour and minute,
 * and isSameDay compares calendar year and day of year. Blank strings, unparsable input and any
 * exception give false rather than an error.
 */
package com.galdetix.proverb.lib.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Both bounds count as inside, so a current time equal to the start or the end returns true.
     */
    public static boolean isInDateRange(String startDateValue, String endDateValue, String dataFormatPattern) {
        if (TextUtils.isEmpty(startDateValue) || TextUtils.isEmpty(endDateValue)) {
            return false;
        }
        try {
            Date now;
            Date startDate;
            Date endDate;
            SimpleDateFormat dateFormat = new SimpleDateFormat(dataFormatPattern, Locale.getDefault());
            startDate = dateFormat.parse(startDateValue);
            endDate = dateFormat.parse(endDateValue);

            if (startDate == null || endDate == null) return false;

            now = new Date();
            // Formatting now and parsing it back drops every field the pattern lacks, so with
            // "yyyy-MM-dd" now becomes today's midnight and equals a start date of today instead
            // of falling just after it.
            Date parseDate = dateFormat.parse(dateFormat.format(now));
            if (parseDate != null){
                now = parseDate;
            }
            if (now.equals(startDate) || now.equals(endDate)) {
                return true;
            }
            if (now.after(startDate)
                    && now.before(endDate)) {
                return true;
            } else {
                return false;
            }

        } catch (Exception ignore) {
            return false;
        }
    }

    public static boolean isInTimeOfDayRange(String startTime, String endTime,
                                             String dataFormatPattern) {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime))
            return false;

        try {
            SimpleDateFormat df = new SimpleDateFormat(dataFormatPattern, Locale.getDefault());

            Date startDate = df.parse(startTime);
            Date endDate = df.parse(endTime);

            if (startDate == null || endDate == null)
                return false;

            Calendar now = Calendar.getInstance();

            Calendar cBegin = Calendar.getInstance();
            cBegin.setTime(startDate);

            Calendar cEnd = Calendar.getInstance();
            cEnd.setTime(endDate);

            int hourNow = now.get(Calendar.HOUR_OF_DAY);
            int minuteNow = now.get(Calendar.MINUTE);
            // Times reduce to minutes since midnight, so 09:30 gives 9 * 60 + 30 = 570; only hour
            // and minute are read, so any seconds in the pattern are ignored.
            int nowDateMinutes = hourNow * 60 + minuteNow;

            int hourStart = cBegin.get(Calendar.HOUR_OF_DAY);
            int minuteStart = cBegin.get(Calendar.MINUTE);
            int startDateMinutes = hourStart * 60 + minuteStart;

            int hourEnd = cEnd.get(Calendar.HOUR_OF_DAY);
            int minuteEnd = cEnd.get(Calendar.MINUTE);
            int endDateMinutes = hourEnd * 60 + minuteEnd;
            // Bounds are inclusive. A range whose end is earlier than its start, such as 22:00 to
            // 02:00 (1320 and 120), matches no time, because every value is either above 120 or
            // below 1320.
            if (nowDateMinutes > endDateMinutes || nowDateMinutes < startDateMinutes)
                return false;

        } catch (Exception e) {
            return false;
        }
        return true;

    }

    /**
     * 判断日期是否是今天的日期
     *
     * @return true=参数是今天，false=参数不是今天
     */
    public static boolean isSameDay(long date) {
        // Zero and negative epoch milliseconds are rejected before any calendar work.
        if (date <= 0) {
            return false;
        }

        try {
            Date sumDate = new Date(date);
            Calendar sumCalendar = Calendar.getInstance();
            Calendar nowCalendar = Calendar.getInstance();
            sumCalendar.setTime(sumDate);
            int sumYear = sumCalendar.get(Calendar.YEAR);
            int sumDay = sumCalendar.get(Calendar.DAY_OF_YEAR);
            int nowYear = nowCalendar.get(Calendar.YEAR);
            int nowDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
            // Both calendars use the default time zone, so "today" follows the device setting.
            return sumYear == nowYear && sumDay == nowDay;
        } catch (Throwable r) {
            r.printStackTrace();
        }
        return false;
    }

}

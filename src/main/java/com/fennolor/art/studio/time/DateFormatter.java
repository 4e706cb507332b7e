/*
 * Formats timestamps as a 24-hour clock time, or, for days other than today, as an abbreviated
 * month and day, the localized "at" string and the time.
 */
package com.fennolor.art.studio.time;

import android.content.Context;
import android.text.format.DateUtils;

import cas.garden.photo.frame.R;

import java.util.Calendar;

public class DateFormatter {

    /**
     * Hour and minute are zero-padded in the default time zone; for example, 9:05 p.m. gives
     * "21:05".
     */
    public static String formatTime(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public static String formatRelativeTime(Context context, long timeInMillis) {
        // Today shows only the time; other dates leave out the year, even for past years.
        if (DateUtils.isToday(timeInMillis)) {
            return formatTime(timeInMillis);
        } else {
            return DateUtils.formatDateTime(context, timeInMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH) + " " + context.getString(R.string.at) + " " + formatTime(timeInMillis);
        }
    }
}

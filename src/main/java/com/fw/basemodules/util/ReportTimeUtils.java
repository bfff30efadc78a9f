/*
 * Time helpers that work in the device's default time zone.
 */
package com.fw.basemodules.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ReportTimeUtils {
    public static int getHourOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // HOUR_OF_DAY runs from 0 to 23, so 1:30 PM gives 13.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static String getCurrentTimeString() {
        // Locale.US keeps the digits ASCII whatever the device language is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}

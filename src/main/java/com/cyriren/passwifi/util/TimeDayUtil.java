package com.cyriren.passwifi.util;

import java.util.Calendar;

public class TimeDayUtil {

    /**
     * Returns the local midnight, in seconds since the epoch, of the day holding the given time
     * (also in seconds). Used as the day key of the data-usage table.
     */
    public static int getDateFromTimestamp(int timestamp) {
        // Uses the device's default time zone, so the same instant can get a different day key
        // after a zone change.
        Calendar calendar = Calendar.getInstance();
        // 1000L makes the product a long; int seconds times 1000 would overflow.
        calendar.setTimeInMillis(timestamp * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (int) (calendar.getTimeInMillis() / 1000);
    }
}

package com.gartanix.videomeeting.conference.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * The date as "yyyy-MM-dd" in the device's time zone, for example "2026-03-09".
     */
    public static String date6ToStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}

package com.gartanix.videomeeting.conference.utils;

import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    /**
     * True for a dotted IPv4 address such as "192.168.1.10": four numbers 0-255 without leading
     * zeros. Null, empty text, host names and numbers with a port are false.
     */
    public static boolean isIpRightfull(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }
}

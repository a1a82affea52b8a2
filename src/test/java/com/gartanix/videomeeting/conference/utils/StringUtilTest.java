/*
 * Pins StringUtil.isIpRightfull to dotted four-part IPv4 text. An empty string, null, an octet of
 * 256, three parts, a bare number and a host name are all refused.
 */
package com.gartanix.videomeeting.conference.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void onlyDottedIpv4AddressesAreTakenAsIp() {
        assertTrue(StringUtil.isIpRightfull("192.168.1.10"));
        assertTrue(StringUtil.isIpRightfull("255.255.255.0"));
        assertFalse(StringUtil.isIpRightfull(""));
        assertFalse(StringUtil.isIpRightfull(null));
        // 256 is one past the largest octet value.
        assertFalse(StringUtil.isIpRightfull("192.168.1.256"));
        assertFalse(StringUtil.isIpRightfull("192.168.1"));
        assertFalse(StringUtil.isIpRightfull("1001"));
        assertFalse(StringUtil.isIpRightfull("sip.example.org"));
    }
}

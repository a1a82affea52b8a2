/*
 * Two static base addresses that can be reassigned: the regular server and a test server.
 */
package com.gartanix.videomeeting.conference.constants;

public class ApiUrl {

    public static String BASE_URL = "http://meeting.example/";

    public static String BASE_URL_TEST = "http://test.meeting.example/";
}

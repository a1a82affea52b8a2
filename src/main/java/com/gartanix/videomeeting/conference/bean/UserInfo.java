package com.gartanix.videomeeting.conference.bean;

/**
 * The logged-in user, kept by AppConfig as JSON in the preferences. Nothing reads its fields yet.
 */
public class UserInfo {
}

/*
 * Storage key names AppConfig uses for each saved setting; changing a value leaves data saved
 * under the old key unread.
 */
package com.gartanix.videomeeting.conference.constants;

public final class SharedPreKey {

    public static final String USER_INFO = "userInfo";
    /**
     * PHONE is stored under the key string nick_name, so the constant name and the stored key
     * differ.
     */
    public static final String PHONE = "nick_name";
    public static final String TOKEN = "token";
    public static final String IS_LOGIN = "is_login";
    public static final String MULTI_DISPLAY = "isMultiDisplay";
    public static final String ASSETS_FILE_VERSION = "assetsFileVersion";
    public static final String FIRST_LAUNCH_FLAG = "firstLaunchFlag";
    public static final String IP_ADDRESS = "ipAddress";
    public static final String PASSWORD = "password";
    public static final String PORT = "port";
    public static final String SHOW_SITE_NAME = "show_site_name";
    public static final String SITE_NAME_CONFIG = "site_name_config";

}

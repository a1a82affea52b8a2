/*
 * Process-wide holder for login state, user data and connection settings, kept in memory and
 * backed by SharedPreUtils storage. Getters load a value from storage on first use and keep it in
 * a field. Most setters update that field and then write the value back, so reads after a set come
 * from memory. Site name config and user info are stored as JSON through JsonUtils. The site name
 * goes straight to PropertyUtils on every call and is never cached. Storage is read only while a
 * field still holds its not-loaded marker, so later changes made to storage by other code are not
 * seen.
 */
package com.gartanix.videomeeting.conference.constants;

import android.text.TextUtils;

import com.gartanix.videomeeting.conference.bean.UserInfo;
import com.gartanix.videomeeting.conference.utils.JsonUtils;
import com.gartanix.videomeeting.conference.utils.PropertyUtils;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;

public final class AppConfig {

    private static final String DEFAULT_SERVER = "192.168.2.100";

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static AppConfig instance = new AppConfig();

    private UserInfo userInfo;

    /**
     * Uses 0 as the not-loaded marker, which is also the storage default, so while the stored
     * value is 0 every getFirstLaunchFlag call reads storage again.
     */
    private int firstLaunchFlag = 0;
    /**
     * Boxed and array fields use null to mean not yet loaded from storage.
     */
    private Integer assetsFileVersion;
    private String phone;
    private String token;
    private Boolean isLogin;
    private Boolean isMultiDisplay;
    private String ipAddress;
    private String password;
    private String port;
    private Boolean showSiteName;
    private int[] siteNameConfig;

    public static AppConfig getInstance() {
        return instance;
    }

    public Integer getAssetsFileVersion() {
        if (assetsFileVersion == null) {
            assetsFileVersion = SharedPreUtils.getInstance().getInt(SharedPreKey.ASSETS_FILE_VERSION, 0);
        }
        return assetsFileVersion;
    }

    public int getFirstLaunchFlag() {
        if (firstLaunchFlag == 0) {
            firstLaunchFlag = SharedPreUtils.getInstance().getInt(SharedPreKey.FIRST_LAUNCH_FLAG, 0);
        }
        return firstLaunchFlag;
    }

    public String getIpAddress() {
        if (ipAddress == null) {
            // A missing value becomes an empty string, which is non-null and therefore cached, so
            // storage is not read again; getPassword, getPhone and getPort follow the same rule.
            ipAddress = SharedPreUtils.getInstance().getString(SharedPreKey.IP_ADDRESS, "");
        }
        return ipAddress;
    }

    public String getPassword() {
        if (password == null) {
            password = SharedPreUtils.getInstance().getString(SharedPreKey.PASSWORD, "");
        }
        return password;
    }

    public String getPhone() {
        if (phone == null) {
            phone = SharedPreUtils.getInstance().getString(SharedPreKey.PHONE, "");
        }
        return phone;
    }

    public String getPort() {
        if (port == null) {
            port = SharedPreUtils.getInstance().getString(SharedPreKey.PORT, "");
        }
        return port;
    }

    public boolean getShowSiteName() {
        if (showSiteName == null) {
            showSiteName = SharedPreUtils.getInstance().getBoolean(SharedPreKey.SHOW_SITE_NAME, false);
        }
        return showSiteName;
    }

    public String getSiteName() {
        // Not cached: the property is read on each call, with an empty string when it is unset.
        return PropertyUtils.get(Constants.KEY_SITE_NAME, "");
    }

    public int[] getSiteNameConfig() {
        if (siteNameConfig == null) {
            String s = SharedPreUtils.getInstance().getString(SharedPreKey.SITE_NAME_CONFIG, null);
            // With nothing stored this returns null without setting the field, so the next call
            // reads storage again.
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            // Parses a JSON array, e.g. the text [1,2] becomes an int array holding 1 and 2, and
            // caches it.
            siteNameConfig = JsonUtils.fromJson(s, int[].class);
        }
        return siteNameConfig;
    }

    public String getToken() {
        if (token == null) {
            // The default is null, so while no token is stored the field stays null and each call
            // reads storage again.
            token = SharedPreUtils.getInstance().getString(SharedPreKey.TOKEN, null);
        }
        return token;
    }

    public UserInfo getUserInfo() {
        if (userInfo == null) {
            // A missing entry passes an empty string to JsonUtils; the result stays cached only if
            // the parse returns non-null.
            String info = SharedPreUtils.getInstance().getString(SharedPreKey.USER_INFO, "");
            userInfo = JsonUtils.fromJson(info, UserInfo.class);
        }
        return userInfo;
    }

    public boolean isLogin() {
        if (isLogin == null) {
            isLogin = SharedPreUtils.getInstance().getBoolean(SharedPreKey.IS_LOGIN, false);
        }
        return isLogin;
    }

    public Boolean isMultiDisplay() {
        if (isMultiDisplay == null) {
            isMultiDisplay = SharedPreUtils.getInstance().getBoolean(SharedPreKey.MULTI_DISPLAY, false);
        }
        return isMultiDisplay;
    }

    public void setAssetsFileVersion(int assetsFileVersion) {
        // The field is set before storage is written, and the other caching setters keep the same
        // order.
        this.assetsFileVersion = assetsFileVersion;
        SharedPreUtils.getInstance().setInt(SharedPreKey.ASSETS_FILE_VERSION, assetsFileVersion);
    }

    public void setFirstLaunchFlag(int firstLaunchFlag) {
        this.firstLaunchFlag = firstLaunchFlag;
        SharedPreUtils.getInstance().setInt(SharedPreKey.FIRST_LAUNCH_FLAG, firstLaunchFlag);
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
        SharedPreUtils.getInstance().setString(SharedPreKey.IP_ADDRESS, ipAddress);
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
        SharedPreUtils.getInstance().setBoolean(SharedPreKey.IS_LOGIN, isLogin);
    }

    public void setMultiDisplay(boolean multiDisplay) {
        isMultiDisplay = multiDisplay;
        SharedPreUtils.getInstance().setBoolean(SharedPreKey.MULTI_DISPLAY, isMultiDisplay);
    }

    public void setPassword(String password) {
        this.password = password;
        SharedPreUtils.getInstance().setString(SharedPreKey.PASSWORD, password);
    }

    public void setPhone(String phone) {
        this.phone = phone;
        SharedPreUtils.getInstance().setString(SharedPreKey.PHONE, phone);
    }

    public void setPort(String port) {
        this.port = port;
        SharedPreUtils.getInstance().setString(SharedPreKey.PORT, port);
    }

    public void setShowSiteName(boolean showSiteName) {
        this.showSiteName = showSiteName;
        SharedPreUtils.getInstance().setBoolean(SharedPreKey.SHOW_SITE_NAME, showSiteName);
    }

    public void setSiteName(String siteName) {
        // Writes only the property; no field caches the site name, which matches getSiteName.
        PropertyUtils.set(Constants.KEY_SITE_NAME, siteName);
    }

    public void setSiteNameConfig(int[] siteNameConfig) {
        // Caches the array as given and stores its JSON form, which getSiteNameConfig parses
        // whenever the field is not loaded.
        this.siteNameConfig = siteNameConfig;
        String config = JsonUtils.toJson(siteNameConfig);
        SharedPreUtils.getInstance().setString(SharedPreKey.SITE_NAME_CONFIG, config);
    }

    public void setToken(String token) {
        this.token = token;
        SharedPreUtils.getInstance().setString(SharedPreKey.TOKEN, token);
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // A null argument clears only the cached field and leaves the saved JSON in place, so the
        // next getUserInfo parses and returns the previously stored user.
        if (userInfo != null) {
            String user = JsonUtils.toJson(userInfo);
            SharedPreUtils.getInstance().setString(SharedPreKey.USER_INFO, user);
        }
    }

}

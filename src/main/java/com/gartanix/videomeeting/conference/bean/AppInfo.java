/*
 * Bean describing one app: name, icon, package, flags and version data, plus a sort index and a
 * flag for the extra "more" entry. Most fields are public. The pinyin form of the name is computed
 * on demand and cached.
 */
package com.gartanix.videomeeting.conference.bean;

import android.graphics.drawable.Drawable;

import com.gartanix.videomeeting.conference.utils.PinyinUtils;

public class AppInfo {
    public String name;
    public Drawable icon;
    public String packageName;
    public boolean isRom;
    public boolean isUser;
    public String versionName;

    private String namePinyin;
    /**
     * Stays -1 until assigned, which tells an unset version code apart from a real value.
     */
    public int versionCode = -1;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private int index = 0; // 排序索引编号, 默认为0
    public long lastUpdateTime;
    public boolean isMore = false; // 是否是【更多】的更多按钮

    public String getNamePinyin() {
        // Computed once from name and cached. A later change to name does not refresh it, and only
        // a null result from PinyinUtils makes the next call compute it again.
        if (namePinyin == null) {
            namePinyin = PinyinUtils.getPinYin(name);
        }
        return namePinyin;
    }

    @Override
    public String toString() {
        // Includes only name, package and the two flags, leaving out icon, version, index and
        // timestamps.
        return "AppInfo{" +
                "name=" + name +
                ", packageName=" + packageName +
                ", isRom=" + isRom +
                ", isUser=" + isUser +
                '}';
    }
}

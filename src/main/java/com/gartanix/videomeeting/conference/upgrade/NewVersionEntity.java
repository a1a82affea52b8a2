/*
 * Holds the data for one offered upgrade: version numbers and name, the full APK's MD5 and
 * download URLs, and a minimum speed that downloadFile uses to give up on slow URLs. It also holds
 * the installed APK's expected old size and MD5, with a patch name, patch MD5 and patch URLs for a
 * patch-based update. Getters and setters store values without checks; the URL lists start empty
 * and the strings start null.
 */
package com.gartanix.videomeeting.conference.upgrade;

import java.util.ArrayList;
import java.util.List;

public class NewVersionEntity {
    private int verId = 0;
    private long version = 0;
    /**
     * downloadFile compares this with bytes per millisecond; a value of 0 or less turns the
     * slow-URL switch off.
     */
    private long minSpeedKB = 0;
    private String versionName = null;
    private String fileName = null;
    private String md5 = null;
    private String desc = null;
    /**
     * Tried in list order by downloadFile; getUrls returns this list object itself, so a caller
     * that adds to it changes this entity, and setUrls replaces it.
     */
    private List<String> urls = new ArrayList<String>();
    private String oldMd5 = null; //用于升级包的增量更新
    /**
     * Checked against the installed APK's length before its MD5 is computed.
     */
    private long oldFileSize = 0;
    private String patch = null;
    private String patchMd5 = null;
    /**
     * Read instead of urls when downloadFile is asked for a patch file.
     */
    private List<String> patchUrls = new ArrayList<String>();

    public int getVerId() {
        return verId;
    }

    public void setVerId(int verId) {
        this.verId = verId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public void addUrl(String url) {
        urls.add(url);
    }
    
    public long getMinSpeedKB() {
        return minSpeedKB;
    }

    public String getOldMd5() {
        return oldMd5;
    }

    public void setOldMd5(String oldMd5) {
        this.oldMd5 = oldMd5;
    }

    public long getOldFileSize() {
        return oldFileSize;
    }

    public void setOldFileSize(long oldFileSize) {
        this.oldFileSize = oldFileSize;
    }

    public void setMinSpeedKB(long minSpeedKB) {
        this.minSpeedKB = minSpeedKB;
    }

    /**
     * Prints every field, with the lists formatted by their own toString.
     */
    @Override
    public String toString() {
        return "NewVersionEntity{" +
                "verId=" + verId +
                ", version=" + version +
                ", minSpeedKB=" + minSpeedKB +
                ", versionName='" + versionName + '\'' +
                ", fileName='" + fileName + '\'' +
                ", md5='" + md5 + '\'' +
                ", desc='" + desc + '\'' +
                ", urls=" + urls +
                ", oldMd5='" + oldMd5 + '\'' +
                ", oldFileSize=" + oldFileSize +
                ", patch='" + patch + '\'' +
                ", patchMd5='" + patchMd5 + '\'' +
                ", patchUrls=" + patchUrls +
                '}';
    }

    public String getPatch() {
        return patch;
    }

    public void setPatch(String patch) {
        this.patch = patch;
    }

    public String getPatchMd5() {
        return patchMd5;
    }

    public void setPatchMd5(String patchMd5) {
        this.patchMd5 = patchMd5;
    }

    public List<String> getPatchUrls() {
        return patchUrls;
    }

    public void setPatchUrls(List<String> patchUrls) {
        this.patchUrls = patchUrls;
    }
}

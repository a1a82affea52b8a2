package com.gartanix.videomeeting.conference.upgrade;

public interface INewVersionHandler {
    /**
     * 检查完版本的回调
     * @param versionInfo 版本信息
     */
    void onCheckedNewVersion(String versionInfo);

    /**
     * 返回定时检查的范围
     */
    int readCheckScope();

    /**
     * 读上次保存的下一次检查时间戳
     */
    long readNextCheckTime();

    /**
     * 保存下一次检查时间戳
     * @param nextCheckTime 时间戳
     */
    void writeNextCheckTime(long nextCheckTime);
}

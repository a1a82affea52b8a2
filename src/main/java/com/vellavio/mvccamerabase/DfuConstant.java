/*
 * Integer result codes for a firmware upgrade. 0 means success and every failure is negative. One
 * run goes from -1 to -11, and a separate run from -101 to -103 covers a missing, unopenable or
 * unsupported device.
 */
package com.vellavio.mvccamerabase;

public class DfuConstant {
    public static final int SUCCESS = 0;                  //升级成功

    public static final int ERROR_SET_DFU_MODE = -1;      //设置DFU模式失败
    public static final int ERROR_INTERRUPTED = -2;       //被中断升级
    public static final int ERROR_GET_DFU_MSG = -3;     //获取DFU信息失败
    public static final int ERROR_TOO_MANY_BIN = -4;
    public static final int ERROR_WAIT_TIMEOUT = -5;    //等待设备进入DFU模式超时
    public static final int ERROR_NO_DOWNLOAD_BIN = -6;   //找不到升级文件
    public static final int ERROR_DOWNLOAD_BIN = -7;    //升级固件数据出错
    public static final int ERROR_RESET_DEVICE = -8;      //重新启动设备失败
    public static final int ERROR_WAIT_REBOOT_TIMEOUT = -9;
    public static final int ERROR_PERMISSION_DENIED = -10;
    public static final int ERROR_TOO_MANY_DEVICE = -11;
    /**
     * The jump from -11 to -101 keeps this group apart. Each code is a plain int, so two names
     * given one value could not be told apart; a new code should use a value not already listed.
     */
    public static final int ERROR_NO_DEVICE = -101;
    public static final int ERROR_OPEN_DEVICE = -102;
    public static final int ERROR_SUPPORT_FW_UPGRADE = -103;       //不支持升级固件
}

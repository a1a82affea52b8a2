package com.vellavio.mvccamerabase;

/**
 * Inserting a constant in the middle shifts the ordinal() of every constant after it.
 */
public enum DfuState {
    DFU_STATE_SUCCESS,          //升级成功
    DFU_STATE_FAILED,           //升级失败
    DFU_STATE_WAIT_DEVICE,      //等待设备变化
    DFU_STATE_MATCH_BIN,        //匹配升级文件
    DFU_STATE_DOWNLOAD,         //下载文件
    DFU_STATE_WAIT_RESET,       //等待复位
}

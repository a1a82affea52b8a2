package com.vellavio.usbaudio2

/**
 * Only SUCCESS and FAIL mark a finished upgrade; the other values are in-progress stages.
 */
enum class UacUpgradeStatus {
    PREPARE,                    //准备升级中
    DFU_RECOVERY,               //DFU状态修复
    ERASING_DATA,               //正在擦除数据
    WRITING_DATA,               //正在写数据
    CHECKING_DATA,              //正在校验数据
    SUCCESS,                    //升级成功
    FAIL                        //升级失败
}

/*
 * Upgrade failure codes. Callers pass the ordinal, so entry order defines the numeric code: IDLE
 * is 0 and NO_INIT is 1. Inserting or reordering entries changes the codes callbacks receive.
 */
package com.vellavio.usbaudio2

enum class UacUpgradeError {
    IDLE,
    NO_INIT,
    UNSUPPORTED,
    INVALID_PARAM,
    INVALID_UPGRADE_FILE,
    INVALID_RECOVERY_FILE,
    DEVICE_NOT_FOUND,
    WAIT_PERMISSION,
    NO_PERMISSION,
    INVALID_CONNECTION,
    READ_FW_DATA,
    SWITCH_DOWNLOAD_MODE,
    ERASE_DATA,
    WRITE_DATA,
    CHECK_DATA,
    DFU_ZONE,
    DFU_DOWNLOAD,
    XU_DEVICE_NOT_FOUND,
    XU_DEVICE_RET_FAILED,
    XU_DEVICE_OPEN_FAILED,
    DEVICE_REBOOT_TIMEOUT
}

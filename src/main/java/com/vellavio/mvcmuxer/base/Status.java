/*
 * Converters map native status integers to these constants by ordinal, so their order must not
 * change.
 */
package com.vellavio.mvcmuxer.base;

public enum Status {
    Success,
    Failed,
    Idle,
    Initialized,
    Start,//Start、Running，均视为运行中
    Running,
    Stop,
    Completed,//Stop命令完成
    Pausing,
    RealStart
}

/*
 * Single callback invoked when an operation finishes, carrying a boolean result.
 */
package com.vellavio.mvccamera.listener;

public interface IOperateListener {
    void OnFinished(boolean result);
}

/*
 * Lifecycle states; converters map native status integers onto this declaration order.
 */
package com.vellavio.base;

public enum Status {
    Success, Failed,
    Idle, Initialized,
    Start, Running,
    Stop, Completed, Pausing
}

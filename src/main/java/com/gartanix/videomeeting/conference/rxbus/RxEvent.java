/*
 * Carries an integer event code and an optional payload. Both constructors are private, so
 * instances come only from the getEvent factories.
 */
package com.gartanix.videomeeting.conference.rxbus;

public class RxEvent<T> {
    private int code;
    private T object;

    private RxEvent() {
    }

    private RxEvent(int code, T object) {
        this.code = code;
        this.object = object;
    }

    /**
     * Leaves the payload null and returns a raw RxEvent, so getObject on it yields null.
     */
    public static RxEvent getEvent(int code) {
        RxEvent rxEvent = new RxEvent();
        rxEvent.code = code;
        return rxEvent;
    }

    public static <T> RxEvent<T> getEvent(int code, T object) {
        return new RxEvent<>(code, object);
    }

    public int getCode() {
        return code;
    }

    public T getObject() {
        return object;
    }
}

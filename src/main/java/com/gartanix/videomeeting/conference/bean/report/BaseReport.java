package com.gartanix.videomeeting.conference.bean.report;

/**
 * A report from the terminal service as MsgManager parses it: the result code and the payload of
 * type T.
 */
public class BaseReport<T> {
    public int code;
    public T data;
}

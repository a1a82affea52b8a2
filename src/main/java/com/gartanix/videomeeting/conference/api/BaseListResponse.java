/*
 * Paging fields shared by list replies: page count, item total, current page and page size.
 */
package com.gartanix.videomeeting.conference.api;

public class BaseListResponse {

    /**
     * 总页数
     */
    public int pages;

    /**
     * 总数
     */
    public int total;

    /**
     * 当前页
     */
    public int current;

    /**
     * 页数
     */
    public int size;

}

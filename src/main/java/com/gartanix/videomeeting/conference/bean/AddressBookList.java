/*
 * Holds a list of AddressBook entries together with a totalCount. The count is set independently
 * and is not derived from the list size, and bookInfo is null until set.
 */
package com.gartanix.videomeeting.conference.bean;

import java.util.List;

public class AddressBookList {
    private List<AddressBook> bookInfo;
    private int totalCount;

    public List<AddressBook> getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(List<AddressBook> bookInfo) {
        this.bookInfo = bookInfo;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}

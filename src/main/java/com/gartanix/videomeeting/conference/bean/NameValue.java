package com.gartanix.videomeeting.conference.bean;

/**
 * A spinner item with a numeric code. The spinner shows the item's toString() as its name, and
 * getValue() is the code that is saved.
 */
public interface NameValue {
    int getValue();
}

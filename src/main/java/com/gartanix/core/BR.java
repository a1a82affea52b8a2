package com.gartanix.core;

/** The data-binding ids of module com.gartanix.core (what the data-binding compiler generates). */
public class BR {
    public static final int _all = 0;
    public static final int visibility = 1;
}

package com.gartanix.dao;

public final class R {
    private R() {}
}

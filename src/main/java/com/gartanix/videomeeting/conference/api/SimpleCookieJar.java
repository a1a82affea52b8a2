/*
 * Cookie jar that keeps nothing: saveFromResponse discards the cookies a server sets, and
 * loadForRequest returns a new empty list for every request.
 */
package com.gartanix.videomeeting.conference.api;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class SimpleCookieJar implements CookieJar {

    private final List<Cookie> allCookies;

    public SimpleCookieJar() {
        this.allCookies = new ArrayList<Cookie>();
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return new ArrayList<>();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    }
}

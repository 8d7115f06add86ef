package com.netease.prpr.net.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies per URL so they can be stored, looked up and removed.
 */
public interface CookieStore
{
    //add the cookies of the url
    void add(HttpUrl uri, List<Cookie> cookie);

    //get the cookies of the url
    List<Cookie> get(HttpUrl uri);

    //remove the cookie
    boolean remove(HttpUrl uri, Cookie cookie);

    //remove cookies which in all host
    boolean removeAll();

    //get the cookies
    List<Cookie> getCookies();
}

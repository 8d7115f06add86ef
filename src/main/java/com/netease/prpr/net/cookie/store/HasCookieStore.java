/*
 * Implemented by anything that exposes a CookieStore for its cookies.
 */
package com.netease.prpr.net.cookie.store;

public interface HasCookieStore
{
    CookieStore getCookieStore();
}

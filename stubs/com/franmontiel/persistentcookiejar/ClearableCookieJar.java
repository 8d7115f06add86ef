// Stand-in for PersistentCookieJar's ClearableCookieJar: an OkHttp CookieJar that can forget all cookies.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {

    void clear();
}

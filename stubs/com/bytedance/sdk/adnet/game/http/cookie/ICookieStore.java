// Stand-in for the outside HTTP client (com.bytedance.sdk.adnet.game.http) that app.net adapts: the cookie store.
package com.bytedance.sdk.adnet.game.http.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface ICookieStore {

    void saveCookie(HttpUrl url, List<Cookie> cookies);

    void saveCookie(HttpUrl url, Cookie cookie);

    /**
     * Unexpired cookies that match the url, as sent with a request to it.
     */
    List<Cookie> loadCookie(HttpUrl url);

    /**
     * Every cookie kept for the url's host.
     */
    List<Cookie> getCookie(HttpUrl url);

    List<Cookie> getAllCookie();

    boolean removeCookie(HttpUrl url, Cookie cookie);

    boolean removeCookie(HttpUrl url);

    boolean removeAllCookie();
}

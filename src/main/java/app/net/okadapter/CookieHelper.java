/*
 * Static helpers that forward cookie save, lookup and removal calls to the cookie store of the
 * shared NetClient instance. Each method fetches the store afresh on every call and skips the work
 * when it is null, so reads then return null and removals return false. URL strings are converted
 * with HttpUrl.parse before reaching the store.
 */
package app.net.okadapter;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adnet.game.http.cookie.ICookieStore;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.util.List;

public class CookieHelper {

    /**
     * Hands the whole list to the store in one call, keyed by the parsed URL.
     */
    public static void saveCookies(String url, List<Cookie> cookies) {
        ICookieStore cookieStore = NetClient.getInstance().cookieStore();
        if (cookieStore != null) {
            cookieStore.saveCookie(HttpUrl.parse(url), cookies);
        }
    }

    public static void saveCookie(String url, Cookie cookie) {
        ICookieStore cookieStore = NetClient.getInstance().cookieStore();
        if (cookieStore != null) {
            cookieStore.saveCookie(HttpUrl.parse(url), cookie);
        }
    }

    /**
     * Returns false both when no store exists and when the store reports nothing removed, so
     * callers cannot tell the two apart.
     */
    public static boolean removeCookies(String url) {
        boolean remove = false;
        ICookieStore cookieStore = NetClient.getInstance().cookieStore();
        if (cookieStore != null) {
            remove = cookieStore.removeCookie(HttpUrl.parse(url));
        }
        return remove;
    }

    /**
     * Yields null rather than an empty list when no store is set, so callers must check for null.
     */
    public static List<Cookie> getAllCookies() {
        ICookieStore cookieStore = NetClient.getInstance().cookieStore();
        List<Cookie> cookies = null;
        if (cookieStore != null) {
            cookies = cookieStore.getAllCookie();
        }
        return cookies;
    }

    public static List<Cookie> loadCookies(String url) {
        ICookieStore cookieStore = NetClient.getInstance().cookieStore();
        List<Cookie> cookies = null;
        if (cookieStore != null) {
            cookies = cookieStore.loadCookie(HttpUrl.parse(url));
        }
        return cookies;
    }

    public static List<Cookie> getCookies(String url) {
        ICookieStore cookieStore = NetClient.getInstance().cookieStore();
        List<Cookie> cookies = null;
        if (cookieStore != null) {
            cookies = cookieStore.getCookie(HttpUrl.parse(url));
        }
        return cookies;
    }

    public static boolean removeAllCookies() {
        boolean remove = false;
        ICookieStore cookieStore = NetClient.getInstance().cookieStore();
        if (cookieStore != null) {
            remove = cookieStore.removeAllCookie();
        }
        return remove;
    }

    /**
     * Removes just this cookie for the URL, and returns false when there is no store.
     */
    public static boolean removeCookie(String url, Cookie cookie) {
        boolean remove = false;
        ICookieStore cookieStore = NetClient.getInstance().cookieStore();
        if (cookieStore != null) {
            remove = cookieStore.removeCookie(HttpUrl.parse(url), cookie);
        }
        return remove;
    }
}

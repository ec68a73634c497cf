/*
 * CookieJar keyed by exact host name: OkHttp hands it each response's cookies and asks it for each
 * request's. Both methods lock on the instance, so concurrent calls are serialised. Nothing is
 * persisted, so the store is lost with the object.
 */
package com.welvivio.voicecomplaints.http.cookies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * In-memory cookie store by host; a new cookie replaces the one with the same name, expired
 * cookies are dropped.
 */
public class CookieManager implements CookieJar {

    /**
     * Keyed by url.host() only, so cookies stored under one host are never offered to another
     * host, even one in the same domain.
     */
    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
        List<Cookie> list = new ArrayList<>();
        List<Cookie> old = cookies.get(url.host());
        if (old != null) {
            for (Cookie cookie : old) {
                // Keeps the old cookies whose name is not in the new batch. The comparison is by
                // name only, ignoring path and domain. For example, old [a=1, b=2] plus new [b=3]
                // gives [a=1, b=3].
                if (!containsName(newCookies, cookie.name())) list.add(cookie);
            }
        }
        list.addAll(newCookies);
        cookies.put(url.host(), list);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> list = cookies.get(url.host());
        if (list == null) return result;
        long now = System.currentTimeMillis();
        // Walking backwards lets remove(i) drop expired cookies without shifting indexes still to
        // be visited, and add(0, ..) restores the stored order in the result.
        for (int i = list.size() - 1; i >= 0; i--) {
            Cookie cookie = list.get(i);
            // Expired cookies are deleted from the store as a side effect of loading. Live cookies
            // that fail matches() on path, secure flag or domain stay stored but are not sent.
            if (cookie.expiresAt() < now) {
                list.remove(i);
            } else if (cookie.matches(url)) {
                result.add(0, cookie);
            }
        }
        return result;
    }

    private static boolean containsName(List<Cookie> list, String name) {
        for (Cookie cookie : list) {
            if (cookie.name().equals(name)) return true;
        }
        return false;
    }
}

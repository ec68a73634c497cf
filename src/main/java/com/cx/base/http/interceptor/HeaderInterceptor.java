/*
 * Rewrites each outgoing request before it proceeds. It copies the request, forces the JSON
 * content type and accept headers, and attaches the cookie string that SaveCookieInterceptor keeps
 * in SPUtils under the request host's key.
 */
package com.cx.base.http.interceptor;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the JSON headers and the cookies SaveCookieInterceptor stored for the request's host.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder()
                .header("Content-Type", "application/json;charset=UTF-8")
                .header("Accept", "application/json");
        // The key is per host, so a cookie saved for one host is never sent to another.
        String cookie = SPUtils.getInstance().getString("cookie_" + request.url().host());
        // A missing or empty entry leaves the request's own Cookie header untouched; otherwise
        // header() replaces it.
        if (!TextUtils.isEmpty(cookie)) {
            builder.header("Cookie", cookie);
        }
        return chain.proceed(builder.build());
    }
}

/*
 * Runs after the request has proceeded and reads the response's Set-Cookie headers, reducing each
 * one to its name=value part. The joined string replaces the whole previous entry for the host.
 */
package com.welvivio.voicecomplaints.http.interceptor;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the cookies a response sets, as "name=value; name2=value2", in SPUtils under
 * "cookie_" + host; HeaderInterceptor sends them back.
 */
public class SaveCookieInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        List<String> pairs = new ArrayList<>();
        for (String header : response.headers("Set-Cookie")) {
            int end = header.indexOf(';');
            // Everything after the first ';' is dropped, including attributes such as Path and
            // Expires, so expiry is not kept. For example, "sid=ab; Path=/" becomes "sid=ab".
            pairs.add((end < 0 ? header : header.substring(0, end)).trim());
        }
        // Responses without Set-Cookie leave the saved string as it was.
        if (!pairs.isEmpty()) {
            // Overwrites rather than merges, so a response that sets one cookie erases the others
            // saved for this host.
            SPUtils.getInstance().put("cookie_" + request.url().host(), TextUtils.join("; ", pairs));
        }
        return response;
    }
}

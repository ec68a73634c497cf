package com.welvivio.voicecomplaints.http.interceptor;

import com.blankj.utilcode.util.NetworkUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Offline the request is answered from the cache; responses may be cached for 60 s online and
 * used for up to a week offline.
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean online = NetworkUtils.isConnected();
        if (!online) {
            // When there is no cached copy, OkHttp answers a FORCE_CACHE request with 504 instead
            // of using the network.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        return chain.proceed(request).newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", online ? "public, max-age=60" : "public, only-if-cached, max-stale=604800")
                .build();
    }
}

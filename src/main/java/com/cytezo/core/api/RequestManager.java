/*
 * Holds one process-wide OkHttp client, created lazily under double-checked locking. Its cookie
 * jar wraps a persistent jar in a session layer. Session state is only ever read and written as
 * the ssid cookie: getSsid asks the jar which cookies would go to the auth URL, and setSsid saves
 * one for the site host. Static helpers build query strings, and the nested Builder collects
 * parameters and adds them to the URL only at build time.
 */
package com.cytezo.core.api;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.cookies.SessionCookieJar;
import app.cookies.SharedPreferencesCookieStore;
import app.net.PersistentCookieJar;
import app.services.UiUtils;
import cookies.CookieJarSet;
import endpoints.ApiUrls;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Owns the one HTTP client. Its cookie jar keeps persistent cookies in SharedPreferences, so the
 * session cookie "ssid" survives restarts and is the app's only session state.
 */
public class RequestManager {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    public static volatile RequestManager instance;

    public final SessionCookieJar cookieJar;
    public final OkHttpClient client;

    public RequestManager() {
        cookieJar = new SessionCookieJar(new PersistentCookieJar(new CookieJarSet(),
                new SharedPreferencesCookieStore(UiUtils.getContext())));
        // Every call through this client shares the jar, so cookies set by any response go out on
        // later matching requests.
        client = new OkHttpClient.Builder().cookieJar(cookieJar).build();
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * A builder sharing this client's pool and cookie jar, for clients with other settings.
     */
    public OkHttpClient.Builder newClientBuilder() {
        return client.newBuilder();
    }

    public Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    public boolean hasSession() {
        return !TextUtils.isEmpty(getSsid());
    }

    /**
     * The ssid cookie that requests to the auth server carry, or null.
     */
    public String getSsid() {
        // Matches by name only; if several ssid cookies apply to the URL, the first in the jar's
        // order wins.
        for (Cookie cookie : cookieJar.loadForRequest(HttpUrl.get(ApiUrls.authUrl("")))) {
            if (cookie.name().equals("ssid")) {
                return cookie.value();
            }
        }
        return null;
    }

    /**
     * Keeps a session id handed over by the web pages as a persistent cookie of the site's domain.
     */
    public void setSsid(String ssid) {
        HttpUrl site = HttpUrl.get(ApiUrls.getSiteUrl());
        Cookie cookie = new Cookie.Builder()
                .name("ssid")
                .value(ssid)
                .domain(site.host())
                .path("/")
                .expiresAt(Long.MAX_VALUE)
                .build();
        cookieJar.saveFromResponse(site, Collections.singletonList(cookie));
    }

    public void cancelAll() {
        // Cancels both queued and running calls; clients from newClientBuilder share this
        // dispatcher, so their calls are cancelled too.
        client.dispatcher().cancelAll();
    }

    public static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        // For example appendQuery("/a?x=1", "y=2") gives "/a?x=1&y=2"; a null or empty query
        // returns the url unchanged.
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    public static String toQueryString(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys and values are percent-encoded, and a null value becomes the text "null"; an
            // empty map yields an empty string.
            query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return query.toString();
    }

    /**
     * Request builder taking query parameters apart from the URL.
     */
    public static class Builder {
        private final Request.Builder request = new Request.Builder();
        /**
         * Keeps insertion order; repeating a name replaces the earlier value but keeps its place.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private String url;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder param(String name, String value) {
            params.put(name, value);
            return this;
        }

        public Builder get() {
            request.get();
            return this;
        }

        public Builder post() {
            // Posts an empty byte body, since OkHttp requires a body for POST.
            return post(RequestBody.create(new byte[0]));
        }

        public Builder post(RequestBody body) {
            request.post(body);
            return this;
        }

        public Request build() {
            // HttpUrl.get throws on a null or malformed url, so url must be set before build;
            // parameters are added after any query the url already carries.
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                httpUrl.addQueryParameter(param.getKey(), param.getValue());
            }
            return request.url(httpUrl.build()).build();
        }
    }
}

package app.http;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import app.account.AccountHelper;
import app.auth.RegistrationTask;
import app.net.PostObjectErrorHandler;
import app.net.ResultCallback;
import app.net.StringErrorHandler;

import com.jaltetec.didgah.base.account.AccountRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import p3.j_2;
import p3.m_2;
import p3.n_2;
import p3.o_2;
import p3.p_2;
import p3.r_2;

public final class HttpClient {

    public static String cacheTime;
    public static HashMap cookies;
    public static final String userAgent = Build.MODEL + " " + Build.BRAND;
    public static final int timeoutCode = 625;
    public static final ArrayList ignoredCookieAttributes;
    public static boolean remoteWipe;
    public static HttpClient instance;
    public n_2 requestQueue;

    public static Context appContext;

    static {
        ignoredCookieAttributes = new ArrayList<>();
        ignoredCookieAttributes.add("expires");
        ignoredCookieAttributes.add("domain");
        ignoredCookieAttributes.add("path");
        ignoredCookieAttributes.add("secure");
        ignoredCookieAttributes.add("httponly");
        ignoredCookieAttributes.add("samesite");
    }

    public HttpClient(Context context) {
        appContext = context.getApplicationContext();
        if (requestQueue == null) {
            requestQueue = ResultCallback.createRequestQueue(appContext);
        }
        requestQueue = requestQueue;

        new LruCache<String, Object>(10);
        new HashMap<Object, Object>();
        new HashMap<Object, Object>();
        new Handler(Looper.getMainLooper());
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }

        return false;
    }

    public static void processHeaders(j_2 response) {
        try {
            String string;
            if (!TextUtils.isEmpty(string = (String) response.c.get("Set-Cookie"))) {
                HashMap map = HttpClient.parseCookies(string);
                if (cookies == null) {
                    //first
                    cookies = map;
                } else if (map != null) {
                    //update
                    for (String key : (Set<String>) map.keySet()) {
                        cookies.put(key, (String) map.get(key));
                    }
                }
            }
        } catch (Exception ex) {
        }
        String wipe = (String) response.c.get("remote-wipe");
        remoteWipe = wipe != null && wipe.contains("true");
        cacheTime = (String) response.c.get("CacheTime");
    }

    public static HashMap parseCookies(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        String[] split = cookieHeader.split(";");
        HashMap cookies = new HashMap();
        for (String part : split) {
            int index = part.trim().indexOf("=");
            if (index >= 0 && index < part.trim().length() - 1) {
                if (!ignoredCookieAttributes.contains(part.trim().substring(0, index).trim().toLowerCase())) {
                    cookies.put(part.trim().substring(0, index).trim(), part.trim().substring(index + 1).trim());
                }
            }
        }
        return cookies;
    }

    public static synchronized HttpClient getInstance(Context context) {
        remoteWipe = false;
        if (instance == null)
            instance = new HttpClient(context);
        q3.a_2.c = 200;
        return instance;
    }

    public static synchronized HttpClient getInstanceWithCacheTime(Context context, int n) {
        remoteWipe = false;
        if (instance == null)
            instance = new HttpClient(context);
        q3.a_2.c = n;
        return instance;
    }

    public static String buildCookieHeader() {
        if (cookies == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String str : new ArrayList<String>(cookies.keySet())) {
            sb.append(str)
                    .append("=")
                    .append((String) cookies.get(str))
                    .append("; ");
        }
        return sb.toString().trim();
    }

    public final void addToQueue(m_2 request) {
        if (requestQueue == null) {
            requestQueue = ResultCallback.createRequestQueue(appContext);
        }
        n_2 queue = requestQueue;
        request.w = queue;
        synchronized (queue.b) {
            queue.b.add(request);
        }
        request.v = queue.a.incrementAndGet();
        request.b("add-to-queue");
        queue.a();
        if (!request.x) {
            queue.d.add(request);
        } else {
            queue.c.add(request);
        }
    }

    public static void handleRedirect(r_2 error, o_2 errorListener, y0.a_2 redirectAcceptor) {
        if (error != null) {
            j_2 networkResponse = error.p;
            if (networkResponse != null) {
                int statusCode = networkResponse.a;
                if (statusCode == 301 || statusCode == 307 || statusCode == 308) {
                    processHeaders(networkResponse);
                    // The refreshed cookies are stored as the account's auth token
                    Context context = appContext;
                    String cookieHeader = buildCookieHeader();
                    if (context != null && !TextUtils.isEmpty(cookieHeader)) {
                        Account account = AccountHelper.getAccount(context);
                        if (account != null) {
                            AccountManager.get(context).setAuthToken(account, "Full access", cookieHeader);
                        }
                    }
                    String location = null;
                    if (networkResponse != null) {
                        Map headers = networkResponse.c;
                        if (headers != null) {
                            location = (String) headers.get("Location");
                        }
                    }
                    if (location != null) {
                        redirectAcceptor.accept(location);
                        return;
                    }
                }
            }
        }
        errorListener.b(error);
    }

    public final HashMap buildHeaders(boolean isJson, boolean hasBody) {
        HashMap<String, String> headers = new HashMap<>();
        if (!(cookies == null
                || cookies.isEmpty())) {
            headers.put("Cookie", buildCookieHeader());
        }
        headers.put("User-Agent", userAgent);
        headers.put("Accept", "*/*");
        if (isJson) {
            headers.put("Content-Type", "application/json");
        }
        if (hasBody) {
            headers.put("Accept-Encoding", "UTF-8");
        }
        return headers;
    }

    public final void getObject(String str, Class cls, p_2 parser, o_2 errorListener, boolean useCache) {
        enqueueGetObject(str, cls, parser, errorListener, useCache, 60000);
    }

    public final void enqueueGetObject(String url, Class responseClass, p_2 parser, o_2 errorListener, boolean useCache, int timeout) {
        if (!isNetworkAvailable()) {
            r_2 errorResponse = new r_2(new j_2(timeoutCode, null, null, null, false));
            errorListener.b(errorResponse);
            return;
        }

        HashMap headers = buildHeaders(false, true);
        GetObjectErrorHandler responseListener = new GetObjectErrorHandler(timeout, responseClass, this, errorListener, parser, useCache);
        m_2 request = new JsonRequest(url, responseClass, headers, parser, responseListener);
        if (useCache) {
            request.A = new p3.e_2(timeout, 0.0f, 3);
        } else {
            request.A = new p3.e_2(timeout, 0.0f, 0);
        }
        request.x = false;

        instance.addToQueue(request);
    }

    public final void getString(String url, AsyncRequestTask successListener, AsyncRequestTask errorListener, boolean useCache) {
        if (!isNetworkAvailable()) {
            r_2 errorResponse = new r_2(new j_2(timeoutCode, null, null, null, false));
            errorListener.b(errorResponse);
            return;
        }
        GetStringErrorHandler responseListener = new GetStringErrorHandler(this, errorListener, successListener, useCache);
        m_2 request = new StringCacheRequest(this, url, successListener, responseListener);
        if (useCache) {
            request.A = new p3.e_2(60000, 0.0f, 3);
        } else {
            request.A = new p3.e_2(60000, 0.0f, 0);
        }
        request.x = false;
        instance.addToQueue(request);
    }

    public final void postObject(String url, Object payload, Class responseClass, p_2 parser, o_2 errorListener) {
        if (!isNetworkAvailable()) {
            r_2 errorResponse = new r_2(new j_2(timeoutCode, null, null, null, false));
            errorListener.b(errorResponse);
            return;
        }
        HashMap headers = buildHeaders(true, true);
        PostObjectErrorHandler responseListener = new PostObjectErrorHandler(this, errorListener, payload, responseClass, parser);
        m_2 request = new JsonRequest(url, payload, responseClass, headers, parser, responseListener);
        request.A = new p3.e_2(60000, 0.0f, 0);
        request.x = false;
        instance.addToQueue(request);
    }

    public final void postJson(String url, Object payload, RegistrationTask successListener, RegistrationTask errorListener) {
        if (!isNetworkAvailable()) {
            r_2 errorResponse = new r_2(new j_2(timeoutCode, null, null, null, false));
            errorListener.b(errorResponse);
            return;
        }
        HashMap headers = buildHeaders(true, true);
        RedirectErrorHandler responseListener = new RedirectErrorHandler(0, payload, errorListener, successListener, this);
        m_2 request = new JsonRequest(1, url, payload, headers, successListener, responseListener, 2);
        request.A = new p3.e_2(60000, 0.0f, 0);
        request.x = false;
        instance.addToQueue(request);
    }

    public final void fetchString(String url, AsyncRequestTask successListener, AsyncRequestTask errorListener) {
        if (!isNetworkAvailable()) {
            r_2 errorResponse = new r_2(new j_2(timeoutCode, null, null, null, false));
            errorListener.b(errorResponse);
            return;
        }

        StringErrorHandler responseListener = new StringErrorHandler(this, errorListener, successListener, 3);
        m_2 request = new StringCacheRequest(this, url, successListener, responseListener);
        request.A = new p3.e_2(60000, 0.0f, 0);
        request.x = false;
        instance.addToQueue(request);
    }

    public final void postJsonString(String url, Object payload, AsyncRequestTask successListener, AsyncRequestTask errorListener) {
        if (!isNetworkAvailable()) {
            r_2 errorResponse = new r_2(new j_2(timeoutCode, null, null, null, false));
            errorListener.b(errorResponse);
            return;
        }
        HashMap headers = buildHeaders(true, true);
        RedirectErrorHandler responseListener = new RedirectErrorHandler(1, payload, errorListener, successListener, this);
        m_2 request = new JsonRequest(2, url, payload, headers, successListener, responseListener, 3);
        request.A = new p3.e_2(60000, 0.0f, 0);
        request.x = false;
        instance.addToQueue(request);
    }

    public final void fetchStringWithAccount(String url, AccountRequestCallback successListener, AccountRequestCallback errorCallback) {
        if (!isNetworkAvailable()) {
            r_2 errorResponse = new r_2(new j_2(timeoutCode, null, null, null, false));
            errorCallback.b(errorResponse);
            return;
        }
        StringErrorHandler responseListener = new StringErrorHandler(this, errorCallback, successListener, 2);
        m_2 request = new StringCacheRequest(this, url, successListener, responseListener);
        request.A = new p3.e_2(60000, 0.0f, 0);
        request.x = false;
        instance.addToQueue(request);
    }
}

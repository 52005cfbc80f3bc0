/*
 * Sends Volley requests through one shared RequestQueue and keeps process-wide state: a cookie
 * map, a remote-wipe flag and the last CacheTime header. Each public request method first checks
 * connectivity and, when offline, calls the error listener at once with a synthetic status 625
 * response, queuing nothing. Otherwise it builds headers from the stored cookies, wraps the
 * callbacks in a request object and an error handler, sets a retry policy and queues the request.
 * Responses feed processHeaders, which refreshes cookies for later requests. Redirect errors go
 * through handleRedirect, which saves cookies as the account's auth token and hands the Location
 * URL to an acceptor to re-send.
 */
package app.http;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import accounts.AccountHelper;
import app.net.PostObjectErrorHandler;
import app.net.StringErrorHandler;

import androidx.core.app.JobIntentService;
import androidx.core.util.Consumer;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import com.jaltetec.didgah.base.account.AccountRequestCallback;
import com.jaltetec.didgah.base.DidgahService;
import com.jaltetec.didgah.common.CommonReceiver;
import com.jaltetec.didgah.common.CommonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class HttpClient {

    /**
     * Raw value of the last response's CacheTime header; it becomes null after a response without
     * that header.
     */
    public static String cacheTime;
    /**
     * Cookie name-to-value map shared by all requests; it stays null until the first non-empty
     * Set-Cookie header, and later headers merge into it.
     */
    public static HashMap cookies;
    /**
     * Built once from the device model and brand separated by a space, as "<model> <brand>".
     */
    public static final String userAgent = Build.MODEL + " " + Build.BRAND;
    /**
     * Status code put into the synthetic NetworkResponse that the request methods report when no
     * network is available.
     */
    public static final int timeoutCode = 625;
    /**
     * Lowercase cookie attribute names that parseCookies drops, so only name=value cookie pairs
     * reach the cookie map.
     */
    public static final ArrayList ignoredCookieAttributes;
    /**
     * Set by every processHeaders call and reset to false by getInstance and
     * getInstanceWithCacheTime.
     */
    public static boolean remoteWipe;
    /**
     * Singleton created lazily by getInstance; the request methods queue through this instance
     * rather than through the receiver.
     */
    public static HttpClient instance;
    public RequestQueue requestQueue;

    /**
     * Set by the constructor and read by isNetworkAvailable and handleRedirect, so an HttpClient
     * must exist before either runs.
     */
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

    /**
     * Keeps the application context, not the caller's, so the static field and the queue are tied
     * to the application.
     */
    public HttpClient(Context context) {
        appContext = context.getApplicationContext();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext);
        }
    }

    /**
     * Returns false when the ConnectivityManager service is unavailable or when no active network
     * is connected or connecting.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }

        return false;
    }

    /**
     * Runs for each parsed response and for redirect errors: merges Set-Cookie into the cookie
     * map, updates remoteWipe and stores CacheTime.
     */
    public static void processHeaders(NetworkResponse response) {
        // Any exception while reading or merging cookies is swallowed, so the remote-wipe and
        // CacheTime steps below still run.
        try {
            String cookieHeader;
            if (!TextUtils.isEmpty(cookieHeader = (String) response.headers.get("Set-Cookie"))) {
                HashMap map = HttpClient.parseCookies(cookieHeader);
                if (cookies == null) {
                    //first
                    cookies = map;
                } else if (map != null) {
                    //update
                    for (String key : (Set<String>) map.keySet()) {
                        // A cookie name already present is overwritten by the new value; names
                        // missing from this header keep their old values.
                        cookies.put(key, (String) map.get(key));
                    }
                }
            }
        } catch (Exception ex) {
        }
        // A header value such as "true" or any text containing "true" turns the flag on; a missing
        // header turns it off.
        String wipe = (String) response.headers.get("remote-wipe");
        remoteWipe = wipe != null && wipe.contains("true");
        // The server asks for this device's data to be wiped: DidgahService runs REMOTE_WIPE.
        if (remoteWipe) {
            JobIntentService.enqueueWork(appContext, DidgahService.class, CommonService.JOB_ID,
                    new Intent().putExtra("mode", CommonReceiver.ReceiverMode.REMOTE_WIPE));
        }
        cacheTime = (String) response.headers.get("CacheTime");
    }

    /**
     * Splits on ";" and keeps name=value pairs with a non-empty value; for "SID=abc; Path=/;
     * HttpOnly" the result is {SID=abc}, since "path" is an ignored attribute and "HttpOnly" has
     * no "=". Returns null only for a null header.
     */
    public static HashMap parseCookies(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        String[] split = cookieHeader.split(";");
        HashMap cookies = new HashMap();
        for (String part : split) {
            int index = part.trim().indexOf("=");
            // Requires an "=" that is not the last character, so "a=" with an empty value is
            // skipped; for "t=a=b" the split is at the first "=", giving t -> "a=b".
            if (index >= 0 && index < part.trim().length() - 1) {
                if (!ignoredCookieAttributes.contains(part.trim().substring(0, index).trim().toLowerCase())) {
                    cookies.put(part.trim().substring(0, index).trim(), part.trim().substring(index + 1).trim());
                }
            }
        }
        return cookies;
    }

    /**
     * Synchronized so concurrent callers share one instance; each call also clears remoteWipe.
     */
    public static synchronized HttpClient getInstance(Context context) {
        remoteWipe = false;
        if (instance == null)
            instance = new HttpClient(context);
        return instance;
    }

    /**
     * Behaves like getInstance: clears remoteWipe and returns the shared instance, creating it on
     * first use.
     */
    public static synchronized HttpClient getInstanceWithCacheTime(Context context, int n) {
        remoteWipe = false;
        if (instance == null)
            instance = new HttpClient(context);
        return instance;
    }

    /**
     * Joins the cookie map into a Cookie header value, in HashMap iteration order; returns null
     * when no cookies were ever stored.
     */
    public static String buildCookieHeader() {
        if (cookies == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String name : new ArrayList<String>(cookies.keySet())) {
            sb.append(name)
                    .append("=")
                    .append((String) cookies.get(name))
                    .append("; ");
        }
        // Only the trailing space is trimmed, so {a=1, b=2} yields "a=1; b=2;" with the last
        // semicolon kept.
        return sb.toString().trim();
    }

    /**
     * Recreates the queue if it is null before adding the request.
     */
    public final void addToQueue(Request request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext);
        }
        requestQueue.add(request);
    }

    /**
     * Re-sends a request after a 301, 307 or 308 error by passing the Location header to
     * redirectAcceptor; every other case, including a null error, other statuses or a redirect
     * without Location, goes to errorListener.
     */
    public static void handleRedirect(VolleyError error, Response.ErrorListener errorListener, Consumer redirectAcceptor) {
        if (error != null) {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                int statusCode = networkResponse.statusCode;
                if (statusCode == 301 || statusCode == 307 || statusCode == 308) {
                    // Cookies from the redirect response are merged first so the re-sent request
                    // carries them through buildHeaders.
                    processHeaders(networkResponse);
                    // The refreshed cookies are stored as the account's auth token
                    Context context = appContext;
                    String cookieHeader = buildCookieHeader();
                    // Skipped when no cookies are stored or no account is found, so the token is
                    // not overwritten with an empty value.
                    if (context != null && !TextUtils.isEmpty(cookieHeader)) {
                        Account account = AccountHelper.getAccount(context);
                        if (account != null) {
                            AccountManager.get(context).setAuthToken(account, "Full access", cookieHeader);
                        }
                    }
                    String location = null;
                    if (networkResponse != null) {
                        Map headers = networkResponse.headers;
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
        // Reached only when no redirect was followed; a followed redirect returns early, so the
        // listener is not called for it.
        errorListener.onErrorResponse(error);
    }

    /**
     * The Cookie header is added only when the map holds at least one cookie; JSON requests add
     * Content-Type, and hasBody adds Accept-Encoding.
     */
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

    public final void getObject(String url, Class responseClass, Response.Listener parser, Response.ErrorListener errorListener, boolean useCache) {
        // Uses a 60000 ms timeout.
        enqueueGetObject(url, responseClass, parser, errorListener, useCache, 60000);
    }

    public final void enqueueGetObject(String url, Class responseClass, Response.Listener parser, Response.ErrorListener errorListener, boolean useCache, int timeout) {
        // Offline requests fail synchronously on the caller's thread with status 625 and null data
        // instead of being queued.
        if (!isNetworkAvailable()) {
            VolleyError errorResponse = new VolleyError(new NetworkResponse(timeoutCode, null, false, 0, null));
            errorListener.onErrorResponse(errorResponse);
            return;
        }

        HashMap headers = buildHeaders(false, true);
        // The error handler keeps the same arguments so it can rebuild this request, for example
        // for a redirect.
        GetObjectErrorHandler responseListener = new GetObjectErrorHandler(timeout, responseClass, this, errorListener, parser, useCache);
        Request request = new JsonRequest(url, responseClass, headers, parser, responseListener);
        // With useCache, Volley retries up to 3 times, so up to 4 attempts; a backoff multiplier
        // of 0 keeps every attempt at the same timeout.
        if (useCache) {
            request.setRetryPolicy(new DefaultRetryPolicy(timeout, 3, 0.0f));
        } else {
            request.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 0.0f));
        }
        // Volley's response cache is turned off for every request, so useCache only changes the
        // retry count.
        request.setShouldCache(false);

        instance.addToQueue(request);
    }

    public final void getString(String url, AsyncRequestTask successListener, AsyncRequestTask errorListener, boolean useCache) {
        if (!isNetworkAvailable()) {
            VolleyError errorResponse = new VolleyError(new NetworkResponse(timeoutCode, null, false, 0, null));
            errorListener.onErrorResponse(errorResponse);
            return;
        }
        GetStringErrorHandler responseListener = new GetStringErrorHandler(this, errorListener, successListener, useCache);
        // Picks the StringCacheRequest constructor that takes a GetStringErrorHandler, which
        // issues a GET.
        Request request = new StringCacheRequest(this, url, successListener, responseListener);
        if (useCache) {
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 3, 0.0f));
        } else {
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 0.0f));
        }
        request.setShouldCache(false);
        instance.addToQueue(request);
    }

    /**
     * Serializes payload to JSON with Gson and POSTs it, without retries; the parser receives the
     * response deserialized into responseClass.
     */
    public final void postObject(String url, Object payload, Class responseClass, Response.Listener parser, Response.ErrorListener errorListener) {
        if (!isNetworkAvailable()) {
            VolleyError errorResponse = new VolleyError(new NetworkResponse(timeoutCode, null, false, 0, null));
            errorListener.onErrorResponse(errorResponse);
            return;
        }
        HashMap headers = buildHeaders(true, true);
        PostObjectErrorHandler responseListener = new PostObjectErrorHandler(this, errorListener, payload, responseClass, parser);
        Request request = new JsonRequest(url, payload, responseClass, headers, parser, responseListener);
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 0.0f));
        request.setShouldCache(false);
        instance.addToQueue(request);
    }

    /**
     * Method 1 is Volley's POST; the response is passed to successListener as a String because no
     * response class is given.
     */
    public final void postJson(String url, Object payload, AsyncRequestTask successListener, AsyncRequestTask errorListener) {
        if (!isNetworkAvailable()) {
            VolleyError errorResponse = new VolleyError(new NetworkResponse(timeoutCode, null, false, 0, null));
            errorListener.onErrorResponse(errorResponse);
            return;
        }
        HashMap headers = buildHeaders(true, true);
        // Handler id 0 makes redirects go through a PostRedirectAcceptor built with 1;
        // postJsonString uses id 1.
        RedirectErrorHandler responseListener = new RedirectErrorHandler(0, payload, errorListener, successListener, this);
        Request request = new JsonRequest(1, url, payload, headers, successListener, responseListener, 2);
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 0.0f));
        request.setShouldCache(false);
        instance.addToQueue(request);
    }

    /**
     * Picks the StringCacheRequest constructor that takes a StringErrorHandler, which sends a POST
     * with no body.
     */
    public final void fetchString(String url, AsyncRequestTask successListener, AsyncRequestTask errorListener) {
        if (!isNetworkAvailable()) {
            VolleyError errorResponse = new VolleyError(new NetworkResponse(timeoutCode, null, false, 0, null));
            errorListener.onErrorResponse(errorResponse);
            return;
        }

        StringErrorHandler responseListener = new StringErrorHandler(this, errorListener, successListener, 3);
        Request request = new StringCacheRequest(this, url, successListener, responseListener);
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 0.0f));
        request.setShouldCache(false);
        instance.addToQueue(request);
    }

    /**
     * Same as postJson but with method 2, Volley's PUT, and request mode 3.
     */
    public final void postJsonString(String url, Object payload, AsyncRequestTask successListener, AsyncRequestTask errorListener) {
        if (!isNetworkAvailable()) {
            VolleyError errorResponse = new VolleyError(new NetworkResponse(timeoutCode, null, false, 0, null));
            errorListener.onErrorResponse(errorResponse);
            return;
        }
        HashMap headers = buildHeaders(true, true);
        RedirectErrorHandler responseListener = new RedirectErrorHandler(1, payload, errorListener, successListener, this);
        Request request = new JsonRequest(2, url, payload, headers, successListener, responseListener, 3);
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 0.0f));
        request.setShouldCache(false);
        instance.addToQueue(request);
    }

    /**
     * Like fetchString but with account callbacks; the StringErrorHandler receives 2 instead of 3.
     */
    public final void fetchStringWithAccount(String url, AccountRequestCallback successListener, AccountRequestCallback errorCallback) {
        if (!isNetworkAvailable()) {
            VolleyError errorResponse = new VolleyError(new NetworkResponse(timeoutCode, null, false, 0, null));
            errorCallback.onErrorResponse(errorResponse);
            return;
        }
        StringErrorHandler responseListener = new StringErrorHandler(this, errorCallback, successListener, 2);
        Request request = new StringCacheRequest(this, url, successListener, responseListener);
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 0.0f));
        request.setShouldCache(false);
        instance.addToQueue(request);
    }
}

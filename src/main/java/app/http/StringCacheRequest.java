/*
 * A Volley request for string responses, used by HttpClient for a GET with no body (mode 0), a
 * bodyless POST (mode 1) and a bodyless PUT (mode 2). Headers come from the owning HttpClient, so
 * cookies stored by earlier responses are sent. Each response passes through
 * HttpClient.processHeaders and is then decoded to a String and handed to the listener.
 */
package app.http;

import app.net.StringErrorHandler;

import com.jaltetec.didgah.base.account.AccountRequestCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public final class StringCacheRequest extends Request<Object> {

    /**
     * Stays 0 unless a constructor taking an HttpClient sets it after the chained call.
     */
    public int mode;
    public final Object lock = new Object();
    public final AsyncRequestTask listener;
    public HttpClient client;

    public StringCacheRequest(int method, String url, AsyncRequestTask listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public final void deliverResponse(Object object) {
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
            default: {
                String string = (String) object;
                AsyncRequestTask fragment = null;
                synchronized (this.lock) {
                    AsyncRequestTask current = this.listener;
                    if (current == null) break;
                    fragment = current;
                }
                fragment.onResponse(string);
            }
        }
        return;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        switch (this.mode) {
            case 1:
            case 2:
                return null;
            default:
                return super.getBody();
        }
    }

    @Override
    public final Map getHeaders() {
        switch (this.mode) {
            case 0:
                return client.buildHeaders(false, true);
            case 1:
                return client.buildHeaders(false, true);
        }
        return client.buildHeaders(false, false);
    }

    @Override
    public final Response parseNetworkResponse(NetworkResponse response) {
        switch (this.mode) {
            case 0: {
                HttpClient.processHeaders(response);
                return this.parseResponse(response);
            }
            default: {
                String string = new String(response.data);
                // For a 200 with an empty body, the response is rebuilt with an empty byte array,
                // the same header list and a network time of 0.
                if (response.statusCode == 200 && string.isEmpty()) {
                    NetworkResponse emptyResponse = new NetworkResponse(
                            response.statusCode,
                            "".getBytes(),
                            false,
                            0,
                            response.allHeaders);
                    response = emptyResponse;
                }
                HttpClient.processHeaders(response);
                return this.parseResponse(response);
            }
        }
    }

    /**
     * Decodes with the Content-Type charset, falling back to the platform default if that charset
     * is unsupported.
     */
    public final Response parseResponse(NetworkResponse response) {
        byte[] b = response.data;
        String strData = null;
        try {
            strData = new String(b, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException exception) {
            strData = new String(b);
        }
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        Response result = Response.success(strData, cacheEntry);
        return result;
    }

    /**
     * A GET in mode 0.
     */
    public StringCacheRequest(HttpClient httpClient, String url, AsyncRequestTask listener, GetStringErrorHandler errorHandler) {
        this(Method.GET, url, listener, errorHandler);
        this.mode = 0;
        this.client = httpClient;
    }

    /**
     * A POST in mode 1.
     */
    public StringCacheRequest(HttpClient httpClient, String url, AsyncRequestTask listener, StringErrorHandler errorHandler) {
        this(Method.POST, url, listener, errorHandler);
        this.mode = 1;
        this.client = httpClient;
    }

    /**
     * A PUT in mode 2.
     */
    public StringCacheRequest(HttpClient httpClient, String url, AccountRequestCallback listener, StringErrorHandler errorHandler) {
        this(Method.PUT, url, listener, errorHandler);
        this.mode = 2;
        this.client = httpClient;
    }
}

/*
 * A Volley request that sends an optional Gson-serialized JSON body and turns the response into
 * either a Gson object of a given class or a plain String. The GET constructor sends no body; the
 * other two serialize the payload when built. On the network thread, parseNetworkResponse first
 * passes headers to HttpClient.processHeaders, so cookies are updated before parsing, and then
 * parses. The parsed result is delivered to an AsyncRequestTask when it is a String and such a
 * listener exists, and to the Response.Listener otherwise.
 */
package app.http;

import app.net.PostObjectErrorHandler;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class JsonRequest extends Request<Object> {

    /**
     * Set to 1 by the GET constructor, 0 by the object POST constructor, and by the caller in the
     * third; every switch here takes the same branch for all values.
     */
    public final int mode;
    public final Class responseClass;
    public final HashMap headers;
    /**
     * Set only by the third constructor, which also leaves responseClass null so results arrive as
     * Strings.
     */
    public AsyncRequestTask listener;
    public final Response.Listener parser;
    public final Gson serializer;
    public String body;

    /**
     * No body is set, so getBody returns null for this GET.
     */
    public JsonRequest(String url, Class responseClass, HashMap headers, Response.Listener parser, GetObjectErrorHandler errorHandler) {
        super(Method.GET, url, errorHandler);
        this.mode = 1;
        this.responseClass = responseClass;
        this.headers = headers;
        this.parser = parser;
        this.serializer = new Gson();
    }

    @Override
    public final void deliverResponse(Object object) {
        AsyncRequestTask callback;
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
            default: {
                if (object instanceof String && ((callback = this.listener) != null)) {
                    String string = (String) object;
                    callback.onResponse(string);
                    return;
                }
                Response.Listener parser = this.parser;
                if (parser != null) {
                    parser.onResponse(object);
                    return;
                }
            }
        }
    }

    @Override
    public final byte[] getBody() {
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
            default: {
                String string = this.body;
                if (string == null) {
                    return null;
                }
                return string.getBytes(StandardCharsets.UTF_8);
            }
        }
    }

    @Override
    public final String getBodyContentType() {
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
            default: {
                return "application/json; charset=utf-8";
            }
        }
    }

    @Override
    public final Map getHeaders() {
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
            default: {
                HashMap hashMap = this.headers;
                return hashMap != null ? hashMap : Collections.emptyMap();
            }
        }
    }

    @Override
    public final Response parseNetworkResponse(NetworkResponse response) {
        switch (this.mode) {
            case 0: {
                HttpClient.processHeaders(response);
                return this.parseResponse(response);
            }
            case 1: {
                HttpClient.processHeaders(response);
                return this.parseResponse(response);
            }
            case 2: {
                HttpClient.processHeaders(response);
                return this.parseResponse(response);
            }
            default: {
                HttpClient.processHeaders(response);
                return this.parseResponse(response);
            }
        }
    }

    /**
     * Decodes the body with the charset from Content-Type, or Volley's default when none is given.
     */
    public final Response parseResponse(NetworkResponse response) {
        Response result;
        Map headers = response.headers;
        byte[] b = response.data;
        Class c = this.responseClass;
        String strData = null;
        if (c != null) {
            try {
                strData = new String(b, HttpHeaderParser.parseCharset(headers));
                // Gson maps the JSON into responseClass; a JsonSyntaxException becomes a
                // ParseError for the error listener.
                Object object = this.serializer.fromJson(strData, c);
                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                Response parsed = Response.success(object, cacheEntry);
                return parsed;
            } catch (UnsupportedEncodingException | JsonSyntaxException exception) {
                ParseError e = new ParseError(exception);
                Response failed = Response.error(e);
                return failed;
            }
        }
        // With no response class the decoded text is returned as is; an unsupported charset falls
        // back to the platform default.
        try {
            strData = new String(b, HttpHeaderParser.parseCharset(headers));
        } catch (UnsupportedEncodingException exception) {
            strData = new String(b);
        }
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        result = Response.success(strData, cacheEntry);
        return result;
    }

    /**
     * Sets mode 0 and serializes the payload to the body at construction, so later changes to the
     * payload are not sent.
     */
    public JsonRequest(String url, Object payload, Class responseClass, HashMap headers, Response.Listener parser, PostObjectErrorHandler errorHandler) {
        super(Method.POST, url, errorHandler);
        this.mode = 0;
        this.responseClass = responseClass;
        this.headers = headers;
        this.parser = parser;
        this.serializer = new Gson();
        this.body = serializer.toJson(payload);
    }

    /**
     * method is a Volley method constant such as 1 for POST or 2 for PUT; mode is stored as given.
     */
    public JsonRequest(int method, String url, Object payload, HashMap headers, AsyncRequestTask successListener, Response.ErrorListener errorListener, int mode) {
        super(method, url, errorListener);
        this.mode = mode;
        this.responseClass = null;
        this.headers = headers;
        this.listener = successListener;
        this.parser = null;
        this.serializer = new Gson();
        this.body = serializer.toJson(payload);
    }
}

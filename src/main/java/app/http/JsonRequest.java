package app.http;

import app.net.PostObjectErrorHandler;

import com.google.android.gms.internal.measurement.y3_2;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import p3.a_2;
import p3.b_2;
import p3.j_2;
import p3.m_2;
import p3.o_2;
import p3.p_2;

import s9.n_2;

public final class JsonRequest extends m_2 {

    public final int mode;
    public final Class responseClass;
    public final HashMap headers;
    public AsyncRequestTask listener;
    public final p_2 parser;
    public final s9.f_2 serializer;
    public String body;

    public JsonRequest(String string, Class responseClass, HashMap headers, p_2 parser, GetObjectErrorHandler errorHandler) {
        super(0, string, errorHandler);
        this.mode = 1;
        this.responseClass = responseClass;
        this.headers = headers;
        this.parser = parser;
        this.serializer = new s9.f_2();
    }

    @Override
    public final void c(Object object) {
        AsyncRequestTask callback;
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
            default: {
                if (object instanceof String && ((callback = this.listener) != null)) {
                    String string = (String) object;
                    callback.a(string);
                    return;
                }
                p_2 parser = this.parser;
                if (parser != null) {
                    parser.a(object);
                    return;
                }
            }
        }
    }

    @Override
    public final byte[] e() {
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
    public final String f() {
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
    public final Map h() {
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
    public final i2.m_2 n(j_2 response) {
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

    public final i2.m_2 parseResponse(j_2 response) {
        i2.m_2 result;
        Map headers = response.c;
        byte[] b = response.b;
        Class c = this.responseClass;
        String strData = null;
        if (c != null) {
            try {
                strData = new String(b, y3_2.F(headers));
                Object object = this.serializer.c(c, strData);
                b_2 cacheEntry = y3_2.E(response);
                i2.m_2 parsed = new i2.m_2(object, cacheEntry);
                return parsed;
            } catch (UnsupportedEncodingException | n_2 exception) {
                a_2 e = new a_2(exception);
                i2.m_2 failed = new i2.m_2(e);
                return failed;
            }
        }
        try {
            strData = new String(b, y3_2.F(headers));
        } catch (UnsupportedEncodingException exception) {
            strData = new String(b);
        }
        b_2 cacheEntry = y3_2.E(response);
        result = new i2.m_2(strData, cacheEntry);
        return result;
    }

    public JsonRequest(String string, Object object, Class responseClass, HashMap headers, p_2 parser, PostObjectErrorHandler errorHandler) {
        super(1, string, errorHandler);
        this.mode = 0;
        this.responseClass = responseClass;
        this.headers = headers;
        this.parser = parser;
        this.serializer = new s9.f_2();
        this.body = serializer.f(object);
    }

    public JsonRequest(int n, String string, Object object, HashMap hashMap, AsyncRequestTask successListener, o_2 errorListener, int mode) {
        super(n, string, errorListener);
        this.mode = mode;
        this.responseClass = null;
        this.headers = hashMap;
        this.listener = successListener;
        this.parser = null;
        this.serializer = new s9.f_2();
        this.body = serializer.f(object);
    }
}

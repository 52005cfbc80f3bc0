package app.http;

import app.net.StringErrorHandler;

import com.jaltetec.didgah.base.account.AccountRequestCallback;

import com.google.android.gms.internal.measurement.y3_2;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import p3.b_2;
import p3.j_2;
import p3.m_2;
import p3.o_2;

public final class StringCacheRequest extends m_2 {

    public int mode;
    public final Object lock = new Object();
    public final AsyncRequestTask listener;
    public HttpClient client;

    public StringCacheRequest(int n, String string, AsyncRequestTask fragment, o_2 errorListener) {
        super(n, string, errorListener);
        this.listener = fragment;
    }

    @Override
    public final void c(Object object) {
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
                fragment.a(string);
            }
        }
        return;
    }

    @Override
    public byte[] e() {
        switch (this.mode) {
            case 1:
            case 2:
                return null;
            default:
                return super.e();
        }
    }

    @Override
    public final Map h() {
        switch (this.mode) {
            case 0:
                return client.buildHeaders(false, true);
            case 1:
                return client.buildHeaders(false, true);
        }
        return client.buildHeaders(false, false);
    }

    @Override
    public final i2.m_2 n(j_2 response) {
        switch (this.mode) {
            case 0: {
                HttpClient.processHeaders(response);
                return this.parseResponse(response);
            }
            default: {
                String string = new String(response.b);
                if (response.a == 200 && string.isEmpty()) {
                    j_2 emptyResponse = new j_2(
                            response.a,
                            "".getBytes(),
                            response.c,
                            response.e,
                            0);
                    response = emptyResponse;
                }
                HttpClient.processHeaders(response);
                return this.parseResponse(response);
            }
        }
    }

    public final i2.m_2 parseResponse(j_2 response) {
        byte[] b = response.b;
        String strData = null;
        try {
            strData = new String(b, y3_2.F(response.c));
        } catch (UnsupportedEncodingException exception) {
            strData = new String(b);
        }
        b_2 cacheEntry = y3_2.E(response);
        i2.m_2 result = new i2.m_2(strData, cacheEntry);
        return result;
    }

    public StringCacheRequest(HttpClient httpClient, String string, AsyncRequestTask fragment, GetStringErrorHandler errorHandler) {
        this(0, string, fragment, errorHandler);
        this.mode = 0;
        this.client = httpClient;
    }

    public StringCacheRequest(HttpClient httpClient, String string, AsyncRequestTask fragment, StringErrorHandler errorHandler) {
        this(1, string, fragment, errorHandler);
        this.mode = 1;
        this.client = httpClient;
    }

    public StringCacheRequest(HttpClient httpClient, String string, AccountRequestCallback accountRequestCallback, StringErrorHandler errorHandler) {
        this(2, string, accountRequestCallback, errorHandler);
        this.mode = 2;
        this.client = httpClient;
    }
}

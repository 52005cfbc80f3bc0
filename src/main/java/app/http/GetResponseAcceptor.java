package app.http;

import androidx.core.util.Consumer;

import com.android.volley.Response;

public final class GetResponseAcceptor implements Consumer {

    public final boolean useCache;
    public final Response.ErrorListener errorListener;
    public final Response.Listener parser;
    public final Class responseClass;

    public final int timeout;
    public final HttpClient client;

    public GetResponseAcceptor(int timeout, Class cls, HttpClient httpClient, Response.ErrorListener errorListener, Response.Listener parser, boolean useCache) {
        this.client = httpClient;
        this.responseClass = cls;
        this.parser = parser;
        this.errorListener = errorListener;
        this.useCache = useCache;
        this.timeout = timeout;
    }

    @Override
    public final void accept(Object t) {
        Response.Listener parser = this.parser;
        boolean useCache = this.useCache;
        int i = this.timeout;
        String string = (String) t;
        client.enqueueGetObject(string, responseClass, parser, this.errorListener, useCache, i);
    }
}

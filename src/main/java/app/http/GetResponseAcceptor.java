/*
 * Forwards a URL to HttpClient.enqueueGetObject so a GET can be issued again with the same
 * response class, callbacks, cache flag and timeout, keeping these settings for a later call that
 * only supplies the URL.
 */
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

    public GetResponseAcceptor(int timeout, Class responseClass, HttpClient httpClient, Response.ErrorListener errorListener, Response.Listener parser, boolean useCache) {
        this.client = httpClient;
        this.responseClass = responseClass;
        this.parser = parser;
        this.errorListener = errorListener;
        this.useCache = useCache;
        this.timeout = timeout;
    }

    @Override
    public final void accept(Object t) {
        // The consumed value must be a String URL; any other type fails the cast with a
        // ClassCastException.
        client.enqueueGetObject((String) t, responseClass, parser, errorListener, useCache, timeout);
    }
}

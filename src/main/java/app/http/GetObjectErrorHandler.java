package app.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of a getObject request: a redirect is followed with the same request at its
 * Location; any other error goes to the caller's error listener.
 */
public final class GetObjectErrorHandler implements Response.ErrorListener {

    public final int timeout;
    public final Class responseClass;
    public final HttpClient client;
    public final Response.ErrorListener errorListener;
    public final Response.Listener parser;
    public final boolean useCache;

    public GetObjectErrorHandler(int timeout, Class responseClass, HttpClient client, Response.ErrorListener errorListener,
                                 Response.Listener parser, boolean useCache) {
        this.timeout = timeout;
        this.responseClass = responseClass;
        this.client = client;
        this.errorListener = errorListener;
        this.parser = parser;
        this.useCache = useCache;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HttpClient.handleRedirect(error, errorListener,
                new GetResponseAcceptor(timeout, responseClass, client, errorListener, parser, useCache));
    }
}

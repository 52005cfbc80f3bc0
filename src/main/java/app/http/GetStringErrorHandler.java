package app.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of a getString request: a redirect is followed with the same request at its
 * Location; any other error goes to the error task.
 */
public final class GetStringErrorHandler implements Response.ErrorListener {

    public final HttpClient client;
    public final AsyncRequestTask errorListener;
    public final AsyncRequestTask successListener;
    public final boolean useCache;

    public GetStringErrorHandler(HttpClient client, AsyncRequestTask errorListener, AsyncRequestTask successListener, boolean useCache) {
        this.client = client;
        this.errorListener = errorListener;
        this.successListener = successListener;
        this.useCache = useCache;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HttpClient.handleRedirect(error, errorListener, new RedirectAcceptor(client, successListener, errorListener, useCache));
    }
}

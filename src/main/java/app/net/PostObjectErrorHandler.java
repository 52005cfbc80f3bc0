package app.net;

import app.http.HttpClient;
import app.http.PostResponseAcceptor;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of a postObject request: a redirect is followed by posting the same payload to
 * its Location; any other error goes to the caller's error listener.
 */
public final class PostObjectErrorHandler implements Response.ErrorListener {

    public final HttpClient client;
    public final Response.ErrorListener errorListener;
    public final Object payload;
    public final Class responseClass;
    public final Response.Listener parser;

    public PostObjectErrorHandler(HttpClient client, Response.ErrorListener errorListener, Object payload, Class responseClass,
                                  Response.Listener parser) {
        this.client = client;
        this.errorListener = errorListener;
        this.payload = payload;
        this.responseClass = responseClass;
        this.parser = parser;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HttpClient.handleRedirect(error, errorListener, new PostResponseAcceptor(client, payload, responseClass, parser, errorListener));
    }
}

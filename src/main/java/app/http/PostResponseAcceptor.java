/*
 * Repeats a JSON POST through HttpClient.postObject with a stored payload, response class and
 * callbacks, taking only the target URL when consumed.
 */
package app.http;

import androidx.core.util.Consumer;

import com.android.volley.Response;

public final class PostResponseAcceptor implements Consumer {

    public final Object payload;
    public final Response.ErrorListener errorListener;
    public final Response.Listener parser;
    public final Class responseClass;
    public final HttpClient client;

    public PostResponseAcceptor(HttpClient httpClient, Object payload, Class responseClass, Response.Listener parser, Response.ErrorListener errorListener) {
        this.client = httpClient;
        this.payload = payload;
        this.responseClass = responseClass;
        this.parser = parser;
        this.errorListener = errorListener;
    }

    @Override
    public final void accept(Object t) {
        // The consumed value must be a String URL; the payload is serialized again for the new
        // request.
        client.postObject((String) t, payload, responseClass, parser, errorListener);
    }
}

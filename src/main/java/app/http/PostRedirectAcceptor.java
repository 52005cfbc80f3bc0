/*
 * Built by a redirect handler with the payload and listeners of the request, it receives the
 * redirect Location as its Consumer argument and sends the same request there.
 */
package app.http;

import androidx.core.util.Consumer;

/**
 * Replays a JSON request at the redirect Location: kind 1 as postJson (POST), kind 0 as
 * postJsonString (PUT).
 */
public final class PostRedirectAcceptor implements Consumer {

    public final int kind;
    public final Object payload;
    public final AsyncRequestTask successListener;
    public final AsyncRequestTask errorListener;
    public final HttpClient client;

    public PostRedirectAcceptor(int kind, Object payload, AsyncRequestTask successListener, AsyncRequestTask errorListener, HttpClient client) {
        this.kind = kind;
        this.payload = payload;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.client = client;
    }

    @Override
    public void accept(Object t) {
        // The argument must be the Location string; anything else fails the cast.
        String url = (String) t;
        // Any kind other than 1 takes the PUT path, not only 0.
        if (kind == 1) {
            client.postJson(url, payload, successListener, errorListener);
        } else {
            client.postJsonString(url, payload, successListener, errorListener);
        }
    }
}

/*
 * Repeats a string GET through HttpClient.getString with stored callbacks and cache flag, taking
 * only the new URL when consumed.
 */
package app.http;

import androidx.core.util.Consumer;

public final class RedirectAcceptor implements Consumer {

    public final boolean useCache;
    public final HttpClient client;

    public RedirectAcceptor(HttpClient client, AsyncRequestTask successListener, AsyncRequestTask errorListener, boolean useCache) {
        this.client = client;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.useCache = useCache;
    }

    public final AsyncRequestTask successListener;

    public final AsyncRequestTask errorListener;

    @Override
    public final void accept(Object t) {
        // The consumed value is cast to String and used as the URL.
        client.getString((String) t, successListener, errorListener, useCache);
    }
}

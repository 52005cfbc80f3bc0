/*
 * Handles a failed JSON request by passing the error to HttpClient.handleRedirect with a
 * PostRedirectAcceptor that holds the payload and both listeners, so a 301, 307 or 308 with a
 * Location header re-sends the payload there.
 */
package app.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class RedirectErrorHandler implements Response.ErrorListener {

    /**
     * 0 for requests from postJson and 1 for those from postJsonString.
     */
    public final int classId;

    public final Object payload;

    public final AsyncRequestTask errorListener;

    public final AsyncRequestTask successListener;

    public final HttpClient client;

    public RedirectErrorHandler(int classId, Object payload, AsyncRequestTask errorListener, AsyncRequestTask successListener, HttpClient client) {
        this.classId = classId;
        this.client = client;
        this.errorListener = errorListener;
        this.payload = payload;
        this.successListener = successListener;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Id 0 builds the acceptor with 1, and any other id builds it with 0.
        switch (this.classId) {
            case 0:
                HttpClient.handleRedirect(error, errorListener, new PostRedirectAcceptor(1, payload, successListener, errorListener, client));
                break;
            default:
                HttpClient.handleRedirect(error, errorListener, new PostRedirectAcceptor(0, payload, successListener, errorListener, client));
                break;
        }
    }
}

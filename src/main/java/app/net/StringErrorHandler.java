package app.net;

import app.http.AsyncRequestTask;
import app.http.HttpClient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltetec.didgah.base.account.AccountRequestCallback;

/**
 * Error listener of a body-less string request: a redirect is followed with the same request at
 * its Location (kind 3 fetchString, kind 2 fetchStringWithAccount); any other error goes to the
 * error task.
 */
public final class StringErrorHandler implements Response.ErrorListener {

    public final HttpClient client;
    public final AsyncRequestTask errorListener;
    public final AsyncRequestTask successListener;
    public final int kind;

    public StringErrorHandler(HttpClient client, AsyncRequestTask errorListener, AsyncRequestTask successListener, int kind) {
        this.client = client;
        this.errorListener = errorListener;
        this.successListener = successListener;
        this.kind = kind;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HttpClient.handleRedirect(error, errorListener, url -> {
            if (kind == 2) {
                client.fetchStringWithAccount((String) url, (AccountRequestCallback) successListener, (AccountRequestCallback) errorListener);
            } else {
                client.fetchString((String) url, successListener, errorListener);
            }
        });
    }
}

package app.http;

import androidx.core.util.Consumer;

import com.android.volley.Response;

public final class PostResponseAcceptor implements Consumer {

    public final Object payload;
    public final Response.ErrorListener errorListener;
    public final Response.Listener parser;
    public final Class responseClass;
    public final HttpClient client;

    public PostResponseAcceptor(HttpClient httpClient, Object obj, Class cls, Response.Listener parser, Response.ErrorListener errorListener) {
        this.client = httpClient;
        this.payload = obj;
        this.responseClass = cls;
        this.parser = parser;
        this.errorListener = errorListener;
    }

    @Override
    public final void accept(Object t) {
        Response.ErrorListener errorListener = this.errorListener;
        String string = (String) t;
        client.postObject(string, payload, responseClass, parser, errorListener);
    }
}

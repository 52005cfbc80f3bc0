package app.http;

import p3.o_2;
import p3.p_2;

public final class PostResponseAcceptor implements y0.a_2 {

    public final Object payload;
    public final o_2 errorListener;
    public final p_2 parser;
    public final Class responseClass;
    public final HttpClient client;

    public PostResponseAcceptor(HttpClient httpClient, Object obj, Class cls, p_2 parser, o_2 errorListener) {
        this.client = httpClient;
        this.payload = obj;
        this.responseClass = cls;
        this.parser = parser;
        this.errorListener = errorListener;
    }

    @Override
    public final void accept(Object t) {
        o_2 errorListener = this.errorListener;
        String string = (String) t;
        client.postObject(string, payload, responseClass, parser, errorListener);
    }
}

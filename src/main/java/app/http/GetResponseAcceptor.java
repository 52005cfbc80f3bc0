package app.http;

import p3.o_2;
import p3.p_2;

public final class GetResponseAcceptor implements y0.a_2 {

    public final boolean useCache;
    public final o_2 errorListener;
    public final p_2 parser;
    public final Class responseClass;

    public final int timeout;
    public final HttpClient client;

    public GetResponseAcceptor(int timeout, Class cls, HttpClient httpClient, o_2 errorListener, p_2 parser, boolean useCache) {
        this.client = httpClient;
        this.responseClass = cls;
        this.parser = parser;
        this.errorListener = errorListener;
        this.useCache = useCache;
        this.timeout = timeout;
    }

    @Override
    public final void accept(Object t) {
        p_2 parser = this.parser;
        boolean useCache = this.useCache;
        int i = this.timeout;
        String string = (String) t;
        client.enqueueGetObject(string, responseClass, parser, this.errorListener, useCache, i);
    }
}

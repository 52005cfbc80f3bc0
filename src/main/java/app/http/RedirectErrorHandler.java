package app.http;

import p3.o_2;
import p3.r_2;

import app.auth.RegistrationTask;

public final class RedirectErrorHandler implements o_2 {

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
    public final void b(r_2 error) {
        switch (this.classId) {
            case 0:
                RegistrationTask errorTask = (RegistrationTask) this.errorListener;
                RegistrationTask successTask = (RegistrationTask) this.successListener;
                Object payload = this.payload;
                HttpClient parent = this.client;
                HttpClient.handleRedirect(error, errorTask, new PostRedirectAcceptor(1, payload, successTask, errorTask, parent));
                break;
            default:
                Object obj = this.payload;
                AsyncRequestTask success = this.successListener;
                AsyncRequestTask failure = this.errorListener;
                HttpClient httpClient = this.client;
                HttpClient.handleRedirect(error, failure, new PostRedirectAcceptor(0, obj, success, failure, httpClient));
                break;
        }
    }
}

package app.callbacks;

import async.ExceptionListener;

/**
 * Receives the result of setting or clearing the push registration id on the server.
 */
public abstract class ResultCallback implements ExceptionListener {

    public final int requestCode;

    public ResultCallback(int requestCode) {
        this.requestCode = requestCode;
    }

    public abstract void onRegistrationIdSet();

    public abstract void onRegistrationIdCleared();
}

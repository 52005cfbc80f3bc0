package session;

import async.AsyncOperationFailure;

/**
 * Result of asking AccountManager for the session token.
 */
public interface SessionCallback {
    void onSessionReady();

    void onSessionFailed(AsyncOperationFailure failure);
}

package token;

import async.ExceptionListener;

/**
 * Told when the push token has been deleted; failures go to onExceptionOccurred.
 */
public interface TokenDeleteListener extends ExceptionListener {
    void onTokenDeleted();
}

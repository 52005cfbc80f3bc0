/*
 * Reports push token deletion outcomes to logcat under the tag TokenCallback, tagged with the
 * request code given at construction.
 */
package token;

import android.util.Log;

import async.AsyncOperationFailure;

/**
 * A TokenDeleteListener that only logs the outcome.
 */
public class TokenCallback implements TokenDeleteListener {
    public final int requestCode;

    public TokenCallback(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void onTokenDeleted() {
        Log.i("TokenCallback", "Push token deleted (" + requestCode + ")");
    }

    @Override
    public void onExceptionOccurred(int requestCode, AsyncOperationFailure failure) {
        // Both codes are logged: this.requestCode from the constructor and the one the failure
        // reports.
        Log.e("TokenCallback", "Push token delete failed (" + this.requestCode + ", " + requestCode + ")");
    }
}

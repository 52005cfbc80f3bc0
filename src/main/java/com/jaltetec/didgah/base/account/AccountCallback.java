/*
 * Receives the outcome of an AccountManager request and acts on it according to kind. Kind 0
 * treats the target as the logout activity: it clears the account-removal flag, then finishes the
 * activity with the Boolean removal result, or with false when the request fails. Any other kind
 * treats the target as a session callback: it reports ready when the result Bundle carries a
 * non-empty auth token, and reports a coded failure otherwise.
 */
package com.jaltetec.didgah.base.account;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import analytics.AnalyticsProvider;
import async.AsyncOperationFailure;
import session.SessionCallback;

import java.io.IOException;

public final class AccountCallback implements AccountManagerCallback
{
    /**
     * Picks the branch in run: 0 means account removal and any other value means token retrieval.
     * The target must have the type that branch casts it to, or the cast throws.
     */
    public final int kind;
    public final Object target;

    public AccountCallback(final int kind, final Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run(final AccountManagerFuture future)
    {
        switch (kind)
        {
            case 0:
                final DidgahLogoutActivity activity = (DidgahLogoutActivity)target;
                final SharedPreferences prefs;

                // The name given to isEmpty is null, so the condition is true and the activity's
                // default shared preferences are used.
                prefs = TextUtils.isEmpty((CharSequence)null)
                        ? PreferenceManager.getDefaultSharedPreferences(activity)
                        : activity.getSharedPreferences((String)null, Context.MODE_PRIVATE);

                // commit writes synchronously, so the flag is already cleared when the activity
                // finishes below.
                prefs.edit().putBoolean("account_remove_allowed", false).commit();

                try
                {
                    // The future is complete when this callback runs, so getResult returns the
                    // Boolean removal outcome or throws one of the caught exceptions.
                    activity.finishWithResult((Boolean)future.getResult());
                }
                catch (final OperationCanceledException | IOException | AuthenticatorException e)
                {
                    AnalyticsProvider.getInstance().logError("DidgahLogoutActivity.finishLogout", "Cannot remove account");
                    activity.finishWithResult(false);
                }
                return;
            default:
                final SessionCallback callback = (SessionCallback)target;
                try
                {
                    final Bundle bundle = (Bundle)future.getResult();
                    // A missing or empty "authtoken" entry counts as a failure with code -1, even
                    // though the request itself completed.
                    if (!TextUtils.isEmpty((CharSequence)bundle.getString("authtoken")))
                        callback.onSessionReady();
                    else
                        callback.onSessionFailed(new AsyncOperationFailure("Session id is null", -1));
                }
                catch (final OperationCanceledException | AuthenticatorException | IOException e)
                {
                    // The exception message picks the code. "LOGIN_IN_PROGRESS" gives 2000, which
                    // lets callers tell an ongoing login apart from other errors, and every other
                    // message gives -1.
                    if (TextUtils.equals((CharSequence)e.getMessage(), "LOGIN_IN_PROGRESS"))
                        callback.onSessionFailed(new AsyncOperationFailure("LOGIN_IN_PROGRESS", 2000));
                    else
                    {
                        final AsyncOperationFailure exception = new AsyncOperationFailure(e.getMessage(), -1);
                        // expired is set only when the message is exactly "NETWORK_NOT_CONNECTED".
                        // A message of "timeout", for example, leaves it false.
                        exception.expired = TextUtils.equals((CharSequence)e.getMessage(), "NETWORK_NOT_CONNECTED");

                        callback.onSessionFailed(exception);
                    }
                }

        }


    }
}

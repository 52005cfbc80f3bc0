/*
 * Answers AccountManager requests for the app's account type. addAccount, and getAuthToken when no
 * token is cached, return a bundle holding only KEY_INTENT, so the framework launches
 * DidgahAuthenticatorActivity with the caller's response object attached. Only addAccount sets
 * IS_ADDING_ACCOUNT, which lets the activity tell a new account from a re-login. A cached token is
 * returned directly. Editing properties, confirming credentials and updating credentials throw
 * instead.
 */
package com.jaltetec.didgah.base.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * The authenticator for account type "ir.jaltetec.didgah". Adding an account opens the login
 * screen; the token is the session cookie header the login stored.
 */
public final class DidgahAuthenticator extends AbstractAccountAuthenticator {
    /**
     * Used to build the intents, reach AccountManager and read the default preferences.
     */
    public final Context context;

    public DidgahAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        Intent intent = new Intent(context, DidgahAuthenticatorActivity.class);
        // The response goes with the intent, so the result of the login screen reaches the caller
        // that is waiting on this request.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intent.putExtra("IS_ADDING_ACCOUNT", true);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        AccountManager accountManager = AccountManager.get(context);
        // Reads only the token cached for this account and type, with no request made. A null or
        // empty value counts as missing.
        String token = accountManager.peekAuthToken(account, authTokenType);
        if (!TextUtils.isEmpty(token)) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, token);
            return result;
        }
        // No stored session: the login screen has to run again.
        Intent intent = new Intent(context, DidgahAuthenticatorActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    /**
     * Removal is allowed only while the app has set "account_remove_allowed" in the default
     * preferences (DidgahLogoutActivity sets it just before removing), so the system settings
     * cannot remove the account behind the app's back.
     */
    @Override
    public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) {
        Bundle result = new Bundle();
        // The default false means removal is refused whenever the key was never written.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT,
                PreferenceManager.getDefaultSharedPreferences(context).getBoolean("account_remove_allowed", false));
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // The unsupported operations throw instead of returning a bundle or null.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The label is the token type string itself, unchanged.
        return authTokenType;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Every requested feature is reported as absent, including for an empty array.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}

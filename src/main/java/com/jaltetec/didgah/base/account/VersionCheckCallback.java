/*
 * Continues a login once the server's version check returns. Without a LoginInfo it runs a fresh
 * LoginTask with the given account name and password. With one, it hands the session cookie, the
 * LoginInfo and the versions straight to the result listener. A failed version check goes to the
 * same listener's onFailure together with the AuthFlow.
 */
package com.jaltetec.didgah.base.account;

import android.app.Application;

import com.jaltetec.didgah.common.version.Versions;

import accounts.AccountHelper;
import async.AsyncOperationFailure;
import app.http.DialogMode;
import app.http.HttpClient;

public final class VersionCheckCallback implements com.jaltetec.didgah.common.version.VersionCallback {
    public final LoginInfo updateHandler;
    public final AuthFlow listener;
    public final boolean forceUpdate;
    public final Application application;
    public final String accountName;
    public final String password;
    public final AuthResultListener dialogFactory;

    public VersionCheckCallback(AuthFlow listener, LoginInfo updateHandler, boolean forceUpdate, Application application, String accountName, String password, AuthResultListener dialogFactory) {
        this.listener = listener;
        this.updateHandler = updateHandler;
        this.forceUpdate = forceUpdate;
        this.application = application;
        this.accountName = accountName;
        this.password = password;
        this.dialogFactory = dialogFactory;
    }

    @Override
    public final void onVersionsChecked(int requestId, Versions versions) {
        boolean isVersionCheckEnabled = forceUpdate;
        LoginInfo updateHandler = this.updateHandler;
        Application application = this.application;
        if (updateHandler == null) {
            // A forced update is only kept when an account already exists on the device. With no
            // stored account, the flag is dropped before it is passed to LoginTask, where it
            // appears twice.
            if (isVersionCheckEnabled && AccountHelper.getAccount(application) == null) {
                isVersionCheckEnabled = false;
            }
            StateHolder data = new StateHolder(application, accountName);
            DialogMode listenerExecutor = DialogMode.DO_NOTHING;
            AuthFlow authFlow = this.listener;
            AuthResultListener dialogFactory = this.dialogFactory;
            new LoginTask(authFlow, application, isVersionCheckEnabled, listenerExecutor, application, data, dialogFactory, versions, isVersionCheckEnabled, accountName, password).execute();
            return;
        }
        // The client is initialized before the session cookie header is read.
        HttpClient.getInstance(application);
        String sessionKey = HttpClient.buildCookieHeader();
        // The cookie header becomes the session key passed along with the LoginInfo and the
        // checked versions.
        dialogFactory.onSuccess(sessionKey, updateHandler, versions);
    }

    @Override
    public final void onExceptionOccurred(int requestId, AsyncOperationFailure failure) {
        // The failure is wrapped in a new AsyncOperationFailure before being handed on, with null
        // as the second argument and the AuthFlow as the third.
        AsyncOperationFailure asyncOperationFailure = new AsyncOperationFailure(failure);
        dialogFactory.onFailure(asyncOperationFailure, null, listener);
    }
}

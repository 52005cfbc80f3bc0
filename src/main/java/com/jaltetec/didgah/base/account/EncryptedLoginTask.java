/*
 * sendRequest posts a RequestLoginModel built from encryptedInfo to the kernel login URL and
 * passes this task as both the success and the error callback. onSuccess wraps the raw response in
 * a LoginInfo. It then calls authFlow.authenticate with the account name, password, listener and
 * versions the task was built with. Any failure, from the request or from reading the response,
 * ends in onError, which reports it to the listener.
 */
package com.jaltetec.didgah.base.account;

import android.app.Application;

import com.jaltetec.didgah.base.account.model.RequestLoginModel;
import com.jaltetec.didgah.common.version.ServiceUrls;
import com.jaltetec.didgah.common.version.Versions;

import app.http.AsyncRequestTask;
import app.http.DialogMode;
import app.http.HttpClient;
import async.AsyncOperationFailure;
import crypto.EncryptedInfo;

/**
 * Step 2 of a password login: posts the username with the RSA-encrypted credentials. A login
 * response becomes a LoginInfo and the flow continues with the version check.
 */
public final class EncryptedLoginTask extends AsyncRequestTask {
    public final AuthFlow authFlow;
    public final Application application;
    /** qrCode holds the user, rsaChallenge the encrypted credentials (hex). */
    public final EncryptedInfo encryptedInfo;
    public final AuthResultListener listener;
    public final Versions versions;
    public final String accountName;
    public final String password;

    /**
     * context and dialogMode go to the superclass. application is kept on its own for the HTTP
     * client and the later authenticate call.
     */
    public EncryptedLoginTask(AuthFlow authFlow, Application context, DialogMode dialogMode, Application application,
                              EncryptedInfo encryptedInfo, AuthResultListener listener, Versions versions,
                              String accountName, String password) {
        super(context, dialogMode);
        this.authFlow = authFlow;
        this.application = application;
        this.encryptedInfo = encryptedInfo;
        this.listener = listener;
        this.versions = versions;
        this.accountName = accountName;
        this.password = password;
    }

    @Override
    public void sendRequest() {
        RequestLoginModel request = new RequestLoginModel(encryptedInfo.qrCode, encryptedInfo.rsaChallenge);
        // The response is requested as a plain Object, so the only check on it is whatever
        // LoginInfo does.
        HttpClient.getInstance(application).postObject(ServiceUrls.kernelUrl + "/mobile/authentication/login",
                request, Object.class, this, this);
    }

    @Override
    public void onSuccess(Object result) {
        LoginInfo loginInfo;
        try {
            // Any exception thrown while building the LoginInfo goes to onError, and the return
            // keeps authenticate from running without a result.
            loginInfo = new LoginInfo(result);
        } catch (Exception e) {
            onError(e);
            return;
        }
        authFlow.authenticate(application, accountName, password, listener, false, loginInfo, versions);
    }

    @Override
    public void onError(Exception e) {
        // Every failure is wrapped in AsyncOperationFailure and reported along with the versions
        // and authFlow that this task holds.
        listener.onFailure(new AsyncOperationFailure(e), versions, authFlow);
    }
}

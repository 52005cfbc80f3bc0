/*
 * Starts the authentication step chosen by an integer mode, and sends hashed credentials to the
 * server. Mode 0 reports success at once with the shared HTTP client's cookie header. Any other
 * mode first runs a kernel version check, and its result comes back through a VersionCheckCallback
 * built around this flow. encryptAndSend hashes the account name and password with the given
 * SignatureCrypto and runs an EncryptedLoginTask; crypto errors go to the listener's onFailure
 * instead.
 */
package com.jaltetec.didgah.base.account;

import android.app.Application;

import app.http.AsyncRequestTask;
import app.http.DialogMode;
import app.http.HttpClient;
import async.AsyncOperationFailure;
import crypto.EncryptedInfo;
import com.jaltetec.didgah.common.version.SoftwareType;
import com.jaltetec.didgah.common.version.Versions;
import helpers.VersionSelector;

import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class AuthFlow implements Serializable {
    /**
     * Fixed at construction. ServerAvailabilityTask creates 0 when the kernel availability
     * endpoint answers, and 1 when it falls back after a 404.
     */
    public final int mode;

    public AuthFlow(int mode) {
        this.mode = mode;
    }

    public void authenticate(Application application, final String accountName, final String password, final AuthResultListener listener,
                             final boolean isThereUserPreviouslyLoggedIn, final LoginInfo loginInfo, final Versions loadedVersion) {
        final Application context = application;
        switch (mode) {
            case 0: {
                // The client instance is fetched before the static cookie header is read. The
                // listener gets the given loginInfo and loadedVersion back unchanged.
                HttpClient.getInstance(context);
                listener.onSuccess(HttpClient.buildCookieHeader(), loginInfo, loadedVersion);
                break;
            }
            default: {
                final VersionCheckCallback callback = new VersionCheckCallback(this, loginInfo, isThereUserPreviouslyLoggedIn, application, accountName, password, listener);
                // Reuses versions already loaded from the availability reply, or else starts from
                // an empty Versions. mobileModules is passed only when loginInfo is present.
                final Versions versions = loadedVersion != null ? loadedVersion : new Versions();
                VersionSelector.checkVersion(0,
                        context,
                        new com.jaltetec.didgah.common.version.VersionCheckCallback(versions, context, callback, loginInfo != null ? loginInfo.mobileModules : null),
                        versions,
                        SoftwareType.KERNEL);
            }
        }
    }

    public void encryptAndSend(Application application, final String accountName, final String password, final AuthResultListener listener, final Versions loadedVersion, final SignatureCrypto signCrypto) {
        try {
            // اطلاعات حسابکاربری در لحظه ارسال درخواست ورود به سامانه رمزنگاری میشود.
            String signedMessage = signCrypto.hashCredentials(accountName, password);
            EncryptedInfo encryptedInfo = new EncryptedInfo(accountName, signedMessage);

            final Application context = application;
            AsyncRequestTask task = new EncryptedLoginTask(this, application, DialogMode.DO_NOTHING, context, encryptedInfo, listener, loadedVersion, accountName, password);
            // Progress display is off and DialogMode.DO_NOTHING is passed, so the request runs
            // without UI from the task.
            task.showProgress = false;
            task.execute();
        } catch (NoSuchAlgorithmException | IllegalBlockSizeException | InvalidKeyException | BadPaddingException | NoSuchPaddingException | InvalidKeySpecException e) {
            // Any of the six crypto exceptions is wrapped and reported with null versions and this
            // flow, and no request is sent.
            final AsyncOperationFailure failure = new AsyncOperationFailure(e);
            listener.onFailure(failure, null, this);
        }
    }


}

/*
 * Handles the events of a certificate-token socket during login. Opening the socket starts
 * certificate selection, and each reply message moves the exchange on. A select reply asks for a
 * CMS signature of the server challenge held by the screen. A sign reply carries that signature,
 * which is handed to a login request on the main thread. The screen is reached only through a weak
 * reference to its error callback, so once the screen is gone, both replies and errors are dropped
 * silently.
 */
package dastine;

import android.os.Handler;
import android.os.Looper;

import com.jaltetec.didgah.base.account.DastineErrorCallback;
import com.jaltetec.didgah.base.account.DidgahAuthenticatorActivity;
import com.jaltetec.didgah.base.account.LoginRequestCallback;
import com.jaltetec.didgah.base.token.model.DastineResponseModel;

import java.lang.ref.WeakReference;

import analytics.AnalyticsProvider;
import app.http.DialogMode;
import app.token.CertificateSigner;
import json.JsonHelper;

/**
 * Drives a hardware-token login over the Dastine socket: once connected, asks the user to
 * pick a certificate; then has the challenge CMS-signed; the signature goes to loginByPki. A
 * numeric non-zero Result is a Dastine error code and goes to the error callback.
 */
public class DastineClient {
    public static final String COMMAND_SELECT = "SelectCertificateFromTokenByUI";
    public static final String COMMAND_SIGN = "CmsSign";
    /** The socket failed; shown as a service problem. */
    public static final int ERROR_SERVICE = 10002;

    public WeakReference<DastineErrorCallback> listenerRef;
    public final String domain;

    public DastineClient(DastineErrorCallback listener, String domain) {
        this.listenerRef = new WeakReference<>(listener);
        this.domain = domain;
    }

    public void onOpen() {
        CertificateSigner.selectCertificate();
    }

    public void onMessage(String message) {
        DastineResponseModel response;
        try {
            response = new JsonHelper().fromJson(DastineResponseModel.class, message);
        } catch (RuntimeException e) {
            AnalyticsProvider.getInstance().logException("DastineClient.onMessage()", e);
            // Unparsable JSON is treated like a socket failure and is reported with the same
            // service code.
            reportError(ERROR_SERVICE);
            return;
        }
        if (response == null) return;

        // A numeric Result of 0 counts as success. A non-numeric Result, such as the signature in
        // a sign reply, parses to null and also passes. Example: Result " 12 " is trimmed to 12
        // and reported as error 12.
        Integer code = parseCode(response.Result);
        if (code != null && code != 0) {
            reportError(code);
            return;
        }

        DastineErrorCallback callback = listenerRef == null ? null : listenerRef.get();
        if (callback == null) return;
        final DidgahAuthenticatorActivity activity = callback.activity;

        // Commands other than these two are ignored. A null loginResponseInfo sends a null
        // challenge to the signer.
        if (COMMAND_SELECT.equals(response.command)) {
            // The server's challenge is what the certificate signs.
            CertificateSigner.signCms(activity.loginResponseInfo == null ? null : activity.loginResponseInfo.keyConfig.token);
        } else if (COMMAND_SIGN.equals(response.command)) {
            // In a sign reply, Result holds the signature itself, which is why non-numeric results
            // must get past the error check above.
            final String signature = response.Result;
            // Posting to the main looper starts the login request on the UI thread, whatever
            // thread delivered the message.
            new Handler(Looper.getMainLooper()).post(() ->
                    new LoginRequestCallback(activity, activity, DialogMode.DISMISS_AUTOMATICALLY, signature, 1).execute());
        }
    }

    public void onError(Exception e) {
        AnalyticsProvider.getInstance().logException("DastineClient.onError()", e);
        reportError(ERROR_SERVICE);
    }

    private void reportError(int code) {
        DastineErrorCallback callback = listenerRef == null ? null : listenerRef.get();
        if (callback != null) callback.onError(code);
    }

    /**
     * Returns null, meaning no error code, for a null or non-numeric result. Surrounding spaces
     * are trimmed first, so " 0 " parses to 0.
     */
    private static Integer parseCode(String result) {
        if (result == null) return null;
        try {
            return Integer.parseInt(result.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

/*
 * Handles an error code from the hardware-token client on behalf of the authenticator activity. It
 * resets the activity's login state, detaches and drops the static socket client and signer
 * listener when they exist, and logs the code. It then posts an AuthResultRunnable to the main
 * thread to show the matching message.
 */
package com.jaltetec.didgah.base.account;

import android.os.Handler;
import android.os.Looper;

import analytics.AnalyticsProvider;
import app.token.CertificateSigner;
import app.token.SocketClient;
import dastine.DastineClient;

import java.net.URI;

public final class DastineErrorCallback
{
    public final DidgahAuthenticatorActivity activity;

    public DastineErrorCallback(final DidgahAuthenticatorActivity activity)
    {
        this.activity = activity;
    }

    public void onError(final int error)
    {
        activity.loginResponse = null;
        activity.loginResponseInfo = null;
        activity.versions = null;
        // Clearing both the listener and the static instance leaves no static reference to this
        // socket client.
        final SocketClient instance = SocketClient.instance;
        if (instance != null)
        {
            final URI serverUri = CertificateSigner.serverUri;
            instance.listener = null;
            SocketClient.instance = null;
        }
        final DastineClient socket = CertificateSigner.listener;
        if (socket != null)
        {
            socket.listenerRef = null;
            CertificateSigner.listener = null;
        }
        AnalyticsProvider.getInstance()
                .logError("DidgahAuthenticatorActivity$DastineCallback.onDastineError()", "ResultCode: " + error);
        // Posting to the main looper lets onError be called from any thread, because the runnable
        // changes views.
        new Handler(Looper.getMainLooper()).post(new AuthResultRunnable(error, 0, this));
    }
}

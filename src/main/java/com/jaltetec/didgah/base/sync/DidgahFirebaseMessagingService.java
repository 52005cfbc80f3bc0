package com.jaltetec.didgah.base.sync;

import android.content.Intent;

import androidx.appcompat.app.q0_2;

import com.jaltetec.didgah.barcodefragment.BarcodeFragmentCallbacks;
import com.jaltetec.didgah.base.account.RegistrationCallback;
import com.jaltetec.didgah.base.sync.model.DidgahRemoteMessageDataModel;
import com.jaltetec.didgah.base.sync.model.DidgahRemoteMessageModel;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import accounts.AccountHelper;

import callbacks.TokenCallback;

import d7.i;

import invalidation.AutoInitSettings;

import logging.AnalyticsProvider;

import n9.m_2;

import registration.RegistrationService;

import q8.b_2;

import s9.f_2;
import s9.n_2;

import java.util.concurrent.Executors;

/**
 * Handles push messages and token refreshes; both are ignored while no account is signed in.
 */
public class DidgahFirebaseMessagingService extends FirebaseMessagingService {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onMessageReceived(final RemoteMessage remoteMessage) {
        AnalyticsProvider.getInstance().logInfo("DidgahFirebaseMessagingService", ".onMessageReceived(): Message received");
        // Messages without an "extraData" entry are dropped here, so no alert broadcast is sent
        // for them either.
        if (AccountHelper.getAccount(this) != null &&
                remoteMessage.a().containsKey("extraData")) {
            try {
                String remoteMessageJson = (String) remoteMessage.a().get("extraData");
                // An n_2 thrown anywhere in this block is caught below and only logged, so the
                // service never rethrows it.
                DidgahRemoteMessageModel remoteMessageModel = (DidgahRemoteMessageModel) new f_2().c(DidgahRemoteMessageModel.class, remoteMessageJson);

                q0_2 handler = new q0_2(0);
                if (remoteMessageModel != null) {
                    handler.p = remoteMessageModel.IsBackground;

                    AutoInitSettings payload = null;
                    if (remoteMessageModel.Data != null) {
                        // Data is a second JSON string nested inside extraData and is parsed
                        // separately; the payload copies Plain, Secure, SecureV2 and the
                        // background flag.
                        DidgahRemoteMessageDataModel didgahRemoteMessageDataModel = (DidgahRemoteMessageDataModel) new f_2().c(DidgahRemoteMessageDataModel.class, remoteMessageModel.Data);
                        payload = new AutoInitSettings();
                        payload.state = didgahRemoteMessageDataModel.Plain;
                        payload.cachedValue = didgahRemoteMessageDataModel.Secure;
                        payload.source = didgahRemoteMessageDataModel.SecureV2;
                        payload.initialized = handler.p;
                    }

                    handler.q = payload;
                }

                // The alert broadcast goes out for every parsed message, even one with no Data,
                // and before the payload is handled.
                Intent intent = new Intent();
                intent.setAction("com.jaltetec.didgah.base.MainActivity.AlertNotificationReceiver");
                // Limiting the intent to this package keeps other apps from receiving it.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);

                AutoInitSettings receivedPayload = (AutoInitSettings) handler.q;
                if (receivedPayload == null) {
                    return;
                }
                try {
                    receivedPayload.handleRemoteMessage(this);
                    handler.c(this);
                } catch (Exception e) {
                    AnalyticsProvider.getInstance().logException("q0".concat(".handle()"), e);
                }
            } catch (n_2 ex) {
                AnalyticsProvider.getInstance().logError("DidgahFirebaseMessagingService", ".onMessageReceived(): Cast remote message failed");
            }
        }
    }

    @Override
    public final void onNewToken(String refreshedToken) {
        AnalyticsProvider.getInstance().logInfo("DidgahFirebaseMessagingService.onTokenRefresh()", "The token is refreshed");

        // Without an account the new token is not registered here.
        if (AccountHelper.getAccount(this) != null) {
            RegistrationService.registerToken(
                    this,
                    false,
                    refreshedToken,
                    new RegistrationCallback(this, 2));
        }
    }

    /**
     * Both branches hand the outcome to the same callback with code 21; the second branch creates
     * a new single-thread executor on each call.
     */
    public static void fetchToken(final TokenCallback callback) {
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();

        if (firebaseMessaging.g() == null) {
            b_2.s(null).a(new BarcodeFragmentCallbacks(21, callback));
        } else {
            i taskCompletionSource = new i();
            Executors.newSingleThreadExecutor(new n6.a_2("Firebase-Messaging-Network-Io"))
                    .execute(new m_2(firebaseMessaging, taskCompletionSource, 1));
            taskCompletionSource.a.a(new BarcodeFragmentCallbacks(21, callback));
        }
    }
}

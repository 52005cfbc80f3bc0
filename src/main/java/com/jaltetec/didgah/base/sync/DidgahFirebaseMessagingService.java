/*
 * Receives Firebase push messages and token refreshes, and acts only while AccountHelper finds an
 * account. onMessageReceived parses the "extraData" JSON into DidgahRemoteMessageModel, parses its
 * Data string a second time into DidgahRemoteMessageDataModel, and copies those fields into an
 * AlertPayload that a RemoteMessageHandler holds. It then broadcasts an alert-notification intent
 * to this app's own package and runs the payload and the handler. onNewToken registers a refreshed
 * token through TokenRegistration, and deleteToken asks Firebase to drop the current token.
 */
package com.jaltetec.didgah.base.sync;

import android.content.Intent;

import com.jaltetec.didgah.barcodefragment.SharedCallbacks;
import com.jaltetec.didgah.base.account.RegistrationCallback;
import com.jaltetec.didgah.base.sync.model.DidgahRemoteMessageDataModel;
import com.jaltetec.didgah.base.sync.model.DidgahRemoteMessageModel;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import accounts.AccountHelper;

import token.TokenDeleteListener;

import invalidation.AlertPayload;

import analytics.AnalyticsProvider;

import push.TokenRegistration;

public class DidgahFirebaseMessagingService extends FirebaseMessagingService {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onMessageReceived(final RemoteMessage remoteMessage) {
        AnalyticsProvider.getInstance().logInfo("DidgahFirebaseMessagingService", ".onMessageReceived(): Message received");
        // A message is skipped unless an account exists and the data map carries "extraData";
        // without that key the lookup below would give null.
        if (AccountHelper.getAccount(this) != null &&
                remoteMessage.getData().containsKey("extraData")) {
            try {
                String remoteMessageJson = (String) remoteMessage.getData().get("extraData");
                // A JsonSyntaxException thrown anywhere in this block is caught below and only
                // logged, so the service never rethrows it.
                DidgahRemoteMessageModel remoteMessageModel = new Gson().fromJson(remoteMessageJson, DidgahRemoteMessageModel.class);

                RemoteMessageHandler handler = new RemoteMessageHandler();
                // Gson returns null for an empty or "null" JSON string; the handler then gets
                // neither the background flag nor a payload from this block.
                if (remoteMessageModel != null) {
                    handler.isBackground = remoteMessageModel.IsBackground;

                    AlertPayload payload = null;
                    // Data is JSON text nested inside the outer JSON, so it takes a second parse
                    // of its own.
                    if (remoteMessageModel.Data != null) {
                        DidgahRemoteMessageDataModel didgahRemoteMessageDataModel = new Gson().fromJson(remoteMessageModel.Data, DidgahRemoteMessageDataModel.class);
                        payload = new AlertPayload();
                        payload.state = didgahRemoteMessageDataModel.Plain;
                        payload.cachedValue = didgahRemoteMessageDataModel.Secure;
                        payload.source = didgahRemoteMessageDataModel.SecureV2;
                        payload.initialized = handler.isBackground;
                    }

                    handler.payload = payload;
                }

                // The broadcast goes out for every parsed message, even one with no payload,
                // because it comes before the null check; setPackage keeps receivers in other apps
                // from getting it.
                Intent intent = new Intent();
                intent.setAction("com.jaltetec.didgah.base.MainActivity.AlertNotificationReceiver");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);

                AlertPayload receivedPayload = handler.payload;
                // Without a payload, the broadcast is the only effect of the message.
                if (receivedPayload == null) {
                    return;
                }
                // The payload is handled before the handler; an exception from either is logged
                // and not rethrown, and a failing payload means handler.handle is not reached.
                try {
                    receivedPayload.handleRemoteMessage(this);
                    handler.handle(this);
                } catch (Exception e) {
                    AnalyticsProvider.getInstance().logException("RemoteMessageHandler.handle()", e);
                }
            } catch (JsonSyntaxException ex) {
                AnalyticsProvider.getInstance().logError("DidgahFirebaseMessagingService", ".onMessageReceived(): Cast remote message failed");
            }
        }
    }

    @Override
    public final void onNewToken(String refreshedToken) {
        AnalyticsProvider.getInstance().logInfo("DidgahFirebaseMessagingService.onTokenRefresh()", "The token is refreshed");

        // With no account the refreshed token is not registered.
        if (AccountHelper.getAccount(this) != null) {
            TokenRegistration.registerToken(
                    this,
                    false,
                    refreshedToken,
                    new RegistrationCallback(this, 2));
        }
    }

    /**
     * Deletes the push token; the outcome goes to the callback through SharedCallbacks
     * with code 21.
     */
    public static void deleteToken(final TokenDeleteListener callback) {
        FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(new SharedCallbacks(21, callback));
    }
}

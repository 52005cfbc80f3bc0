/*
 * Reacts to the result of setting or clearing the registration id, with type naming the caller: 0
 * the logout activity, 1 MainActivity, 2 the messaging service, 3 another Activity. The context is
 * cast to that caller's class, so type and context must match or a ClassCastException follows.
 * After a set, the sync mode is reset to 0 and SyncManager is told of success. After a clear, or a
 * failed clear, logout goes on by deleting the messaging token with a LogoutCallback.
 */
package com.jaltetec.didgah.base.account;

import android.app.Activity;
import android.content.ContextWrapper;

import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.sync.DidgahFirebaseMessagingService;

import async.AsyncOperationFailure;
import app.callbacks.ResultCallback;
import utils.SyncManager;
import settings.UserSettings;
import analytics.AnalyticsProvider;

public final class RegistrationCallback extends ResultCallback {
    public final int type;
    public final ContextWrapper context;

    public RegistrationCallback(ContextWrapper context, int type) {
        super(0);
        this.type = type;
        this.context = context;
    }

    @Override
    public void onRegistrationIdSet() {
        // Type 0 has no case here, so a successful set for the logout caller does nothing.
        switch (type) {
            case 1: {
                MainActivity activity = (MainActivity) context;
                activity.loadSavedSoftware();
                AnalyticsProvider.getInstance().logInfo("MainActivitysetRegistrationId()", "Set registration id successfully");
                UserSettings.setSyncMode(activity, 0);
                SyncManager.handleSuccess(activity);
                break;
            }
            case 2: {
                AnalyticsProvider.getInstance().logInfo("DidgahFirebaseMessagingService.registerToken()", "Set registration id done.");
                DidgahFirebaseMessagingService service = (DidgahFirebaseMessagingService) context;
                UserSettings.setSyncMode(service, 0);
                SyncManager.handleSuccess(service);
                break;
            }
            case 3: {
                AnalyticsProvider.getInstance().logInfo("DidgahSyncManager", "Set registration id successfully");
                Activity activity = (Activity) context;
                UserSettings.setSyncMode(activity, 0);
                SyncManager.handleSuccess(activity);
                break;
            }
        }
    }

    @Override
    public void onRegistrationIdCleared() {
        // Only type 0 reacts to a clear; any other type ignores it.
        switch (type) {
            case 0:
                AnalyticsProvider.getInstance().logInfo("DidgahLogoutActivity", "Clear registration id done successfully");
                DidgahLogoutActivity activity = (DidgahLogoutActivity) context;
                DidgahFirebaseMessagingService.deleteToken(new LogoutCallback(activity));
                break;
        }
    }

    @Override
    public final void onExceptionOccurred(int requestType, AsyncOperationFailure e) {
        switch (type) {
            // A failed clear continues the logout exactly like a successful one, so sign-out does
            // not stop at this step.
            case 0: {
                AnalyticsProvider.getInstance().logInfo("DidgahLogoutActivity", "Clear registration id failed");
                DidgahLogoutActivity activity = (DidgahLogoutActivity) context;
                DidgahFirebaseMessagingService.deleteToken(new LogoutCallback(activity));
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) context;
                // Saved software is loaded on failure too, as on success, before the failure is
                // handed to SyncManager.
                activity.loadSavedSoftware();
                AnalyticsProvider.getInstance().logError("MainActivitysetRegistrationId()", e);
                SyncManager.handleFailure(activity);
                break;
            }
            case 2:
                AnalyticsProvider.getInstance().logError("DidgahFirebaseMessagingService.registerToken()", e);
                SyncManager.handleFailure((DidgahFirebaseMessagingService) context);
                break;
            // Covers type 3 and any other value, casting the context to Activity.
            default:
                AnalyticsProvider.getInstance().logError("DidgahSyncManager", e);
                SyncManager.handleFailure((Activity) context);
                break;
        }
    }
}

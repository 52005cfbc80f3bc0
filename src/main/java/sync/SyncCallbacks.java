package sync;

import com.jaltetec.didgah.base.preferences.DidgahSettingsActivity;

import app.callbacks.ResultCallback;
import async.AsyncOperationFailure;
import settings.UserSettings;
import utils.SyncManager;

/**
 * Outcome of a sync-mode switch on the settings screen. Kind 0 registers the push token (switch
 * to push), kind 1 clears it (switch from push to syncMode).
 */
public final class SyncCallbacks extends ResultCallback {

    public final DidgahSettingsActivity activity;
    public final int syncMode;
    public final int kind;

    public SyncCallbacks(DidgahSettingsActivity activity, int syncMode, int kind) {
        super(syncMode);
        this.activity = activity;
        this.syncMode = syncMode;
        this.kind = kind;
    }

    /**
     * Push is on: sync mode 0, and polling stops.
     */
    @Override
    public void onRegistrationIdSet() {
        activity.syncMode = 0;
        UserSettings.setSyncMode(activity, 0);
        SyncManager.handleSuccess(activity);
    }

    /**
     * Push is off: the new mode is stored, and polling runs only in mode 1.
     */
    @Override
    public void onRegistrationIdCleared() {
        activity.syncMode = syncMode;
        UserSettings.setSyncMode(activity, syncMode);
        if (syncMode == 1) {
            SyncManager.startSync(activity);
        } else {
            SyncManager.stopSync(activity);
        }
    }

    /**
     * The switch failed: the screen goes back to the mode in force.
     */
    @Override
    public void onExceptionOccurred(int requestCode, AsyncOperationFailure failure) {
        activity.restoreSyncState();
    }
}

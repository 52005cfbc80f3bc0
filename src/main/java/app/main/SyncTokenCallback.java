/*
 * Handles completion of a string token task in one of two modes chosen by type. Type 0 only checks
 * the token: if the task failed or returned an empty token, it logs the error and sets the user's
 * sync mode to 1. Any other type hands the token to the activity as its registration id, or null
 * when the task failed.
 */
package app.main;

import android.text.TextUtils;

import analytics.AnalyticsProvider;

import com.jaltetec.didgah.base.MainActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import settings.UserSettings;

public final class SyncTokenCallback implements OnCompleteListener<String> {

    public final int type;

    public SyncTokenCallback(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public void onComplete(final Task<String> result) {
        switch (type) {
            case 0: {
                if (!result.isSuccessful()) {
                    AnalyticsProvider.getInstance().logError("MainActivity.setupSyncSetting()", "Error in getting token");
                    UserSettings.setSyncMode(activity, 1);
                } else if (TextUtils.isEmpty(result.getResult())) {
                    AnalyticsProvider.getInstance().logError("MainActivity.setupSyncSetting()", "Token is empty");
                    UserSettings.setSyncMode(activity, 1);
                }
                return;
            }
            default: {
                if (!result.isSuccessful()) {
                    AnalyticsProvider.getInstance().logError("MainActivity.setRegistrationId()", "Error in getting token");
                    activity.setRegistrationId(null);
                } else {
                    // In this mode a successful but empty token is passed through unchanged,
                    // unlike in type 0.
                    activity.setRegistrationId(result.getResult());
                }
                return;
            }
        }
    }

}

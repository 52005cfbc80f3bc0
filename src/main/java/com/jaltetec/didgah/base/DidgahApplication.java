/*
 * Sets up the application for Didgah: a static block publishes organizer version names to the
 * shared versions object and marks features 3 and 4 unread, and the overrides report the Didgah
 * module, application type and worker class. onCreate caps the stored sync mode at 1 and, in mode
 * 1, waits on WorkManager for the unique sync work, refreshing alerts when none exists. It then
 * watches client_persist_config for language changes and, from Android O, creates notification
 * channels. Clearing cached data clears preferences (resetting sync mode to 0), accounts on
 * request, shown notifications, both alert tables and the stored alert state.
 */
package com.jaltetec.didgah.base;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.work.WorkManager;

import modules.ModuleKind;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.feature.FeatureManager;
import com.jaltetec.didgah.common.version.SoftwareType;
import com.jaltetec.didgah.common.version.Versions;

import app.util.AndroidUtils;

import app.main.AlertDatabaseHelper;

import app.update.ApplicationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutionException;

import androidx.core.app.NotificationManagerCompat;

import settings.UserSettings;

import utils.SyncManager;

import notification.NotificationSetup;

public class DidgahApplication extends BaseApplication implements
        SharedPreferences.OnSharedPreferenceChangeListener, androidx.work.Configuration.Provider {
    static {
        // Organizer version names are copied into the shared versions object that getVersions
        // returns; being static, this runs once when the class loads, before onCreate.
        ArrayList<String> organizerVersions = new ArrayList<>();
        organizerVersions.add("V20160927");
        organizerVersions.add("V20180624");
        organizerVersions.add("V20200912");
        organizerVersions.add("V20210614");
        organizerVersions.add("V20220712");
        BaseApplication.versions.organizerVersions = organizerVersions.toArray(new String[0]);

        ArrayList<SoftwareType> softwares = new ArrayList<>();
        softwares.add(SoftwareType.KERNEL);
        softwares.add(SoftwareType.COMMON);

        // This version's new features (ids in assets/features.json): unread until opened.
        Collections.addAll(FeatureManager.DEFAULT_UNREAD_FEATURE_IDS, 3, 4);
    }

    @Override
    public final ModuleKind getAppConfig() {
        return ModuleKind.DIDGAH;
    }

    @Override
    public final ApplicationType getApplicationType() {
        return ApplicationType.DIDGAH;
    }

    @Override
    public final Versions getVersions() {
        return BaseApplication.versions;
    }

    @Override
    public final void clearCachedData(final boolean clearAccounts) {
        // Preferences are always cleared here, which also resets the sync mode to 0 in clearData.
        clearData(true, clearAccounts);

        // Cancels every notification this app currently shows.
        NotificationManagerCompat.from(this).cancelAll();

        // A null where clause makes SQLiteDatabase.delete remove every row, so the notifications
        // and alerts tables both end up empty while the tables themselves remain.
        AlertDatabaseHelper.getInstance(this).getWritableDatabase().delete("notifications", null, null);

        AlertDatabaseHelper.getInstance(this).getWritableDatabase().delete("alerts", null, null);

        SyncManager.clearAlertState(this);
    }

    @Override
    public final void clearData(final boolean preferences, final boolean clearAccounts) {
        super.clearData(preferences, clearAccounts);

        if (preferences) {
            // Runs after the base clearing, so a cleared install starts from sync mode 0.
            UserSettings.setSyncMode(this, 0);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Any mode above 1 is lowered to 1, so a stored 3 becomes 1 and takes the branch below.
        if (UserSettings.getSyncMode(this) > 1) {
            UserSettings.setSyncMode(this, 1);
        }

        if (UserSettings.getSyncMode(this) == 1) {
            // Blocks onCreate until WorkManager has loaded the periodic sync's work infos. A failed
            // or interrupted load is swallowed, so startup carries on without refreshing alerts.
            try {
                // isNullOrEmpty is applied to the work-info list for SyncManager.SYNC_WORK;
                // refreshAlerts runs only when WorkManager returns no entries, and any existing
                // entry, whatever its state, skips it.
                if (AndroidUtils.isNullOrEmpty(WorkManager.getInstance(this).getWorkInfosForUniqueWork(SyncManager.SYNC_WORK).get())) {
                    SyncManager.refreshAlerts(this);
                }
            } catch (ExecutionException | InterruptedException e) {
                // ignore
            }
        }

        // SharedPreferences holds change listeners weakly; registering the Application object,
        // which lives as long as the process, keeps this listener reachable. It is removed again
        // in onTerminate.
        getSharedPreferences("client_persist_config", MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(this);

        // Notification channels exist only from Android O (API 26); on older versions this block
        // is skipped and no channels are created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // If getSystemService returns null, no channel setup at all is done.
            if (notificationManager != null) {
                NotificationSetup.prepareChannels(notificationManager);

                // correspondence
                final String notificationChannelId = "NotificationChannelCorrespondence";
                final int notificationChannelName = R.string.notification_channel_name_correspondence;
                final int notificationChannelDescription = R.string.notification_channel_description_correspondence;
                SyncManager.createNotificationChannel(this,
                        notificationManager,
                        notificationChannelId,
                        notificationChannelName,
                        notificationChannelDescription
                );

                // ess
                final String notificationChannelId1 = "NotificationChannelEss";
                final int notificationChannelName1 = R.string.notification_channel_name_ess;
                final int notificationChannelDescription1 = R.string.notification_channel_description_ess;
                SyncManager.createNotificationChannel(this,
                        notificationManager,
                        notificationChannelId1,
                        notificationChannelName1,
                        notificationChannelDescription1
                );

                // meetings
                final String notificationChannelId2 = "NotificationChannelMeetings";
                final int notificationChannelName2 = R.string.notification_channel_name_meetings;
                final int notificationChannelDescription2 = R.string.notification_channel_description_meetings;
                SyncManager.createNotificationChannel(this,
                        notificationManager,
                        notificationChannelId2,
                        notificationChannelName2,
                        notificationChannelDescription2
                );

                // stocktaking
                final String notificationChannelId3 = "NotificationChannelStocktaking";
                final int notificationChannelName3 = R.string.notification_channel_name_stocktaking;
                final int notificationChannelDescription3 = R.string.notification_channel_description_stocktaking;
                SyncManager.createNotificationChannel(this,
                        notificationManager,
                        notificationChannelId3,
                        notificationChannelName3,
                        notificationChannelDescription3
                );

                // other
                final String notificationChannelId4 = "NotificationChannelOther";
                final int notificationChannelName4 = R.string.notification_channel_name_other;
                final int notificationChannelDescription4 = R.string.notification_channel_description_other;
                SyncManager.createNotificationChannel(this,
                        notificationManager,
                        notificationChannelId4,
                        notificationChannelName4,
                        notificationChannelDescription4
                );
            }
        }
    }

    @Override
    public final void initServices() {
        // Only the shared text is set to Didgah; no service is started in this override.
        BaseApplication.sharedText = "Didgah";
    }

    @Override
    public final void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so on a device the
        // unregister and database close below do not run; the process is killed instead.
        super.onTerminate();

        getSharedPreferences("client_persist_config", MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(this);

        // Closes the shared AlertDatabaseHelper instance that clearCachedData also writes through.
        AlertDatabaseHelper.getInstance(this).close();
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // On newer Android versions a cleared preference file is reported with a null key, so key
        // is checked before equals.
        if (key != null) {
            if (key.equals("key_language")) {
                // only applicable language changes
                BaseApplication.applyLocale(this, null);
            }
        }
    }

    /**
     * Lets WorkManager initialise itself on first use (onCreate queries it) when no startup
     * provider has done so, e.g. under Robolectric, which installs no manifest providers.
     */
    @Override
    public final androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    @Override
    public final Class getWorkerClass() {
        // Supplies DidgahWorker, whose doWork adds the token deletion on relogin, as the worker
        // class.
        return DidgahWorker.class;
    }
}

package com.jaltetec.didgah.base;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.work.impl.WorkDatabase;

import module.ModuleKind;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.version.SoftwareType;
import com.jaltetec.didgah.common.version.Versions;

import work.FutureAdapter;
import work.StatusFunction;
import work.StatusFutureTask;

import workimpl.StatusQuery;
import workimpl.WorkRuntime;

import app.util.AndroidUtils;

import app.main.AlertDatabaseHelper;

import settings.AppSettingsType;

import executor.SerialExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import session.SessionModel;

import config.AuthConfig;

import language.LanguageUtils;

import utils.GeometryUtils;

import notification.NotificationSetup;

import future.FutureResult;

/**
 * Listens to client_persist_config so a language change re-applies the locale.
 */
public class DidgahApplication extends BaseApplication implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    static {
        // Order is kept when copied into the shared versions array.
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
    }

    @Override
    public final ModuleKind getAppConfig() {
        return ModuleKind.DIDGAH;
    }

    @Override
    public final AppSettingsType getSettings() {
        return AppSettingsType.DIDGAH;
    }

    @Override
    public final Versions getVersions() {
        return BaseApplication.versions;
    }

    @Override
    public final void clearCachedData(final boolean clearAccounts) {
        // Preferences are always cleared here, which also resets the language state to 0 in
        // clearData.
        clearData(true, clearAccounts);

        final SessionModel sessionModel = new SessionModel(this);
        sessionModel.notificationManager.cancelAll();

        // Deleting with a null where clause removes every row; the tables themselves stay.
        AlertDatabaseHelper.getInstance(this).getWritableDatabase().delete("notifications", null, null);

        AlertDatabaseHelper.getInstance(this).getWritableDatabase().delete("alerts", null, null);

        GeometryUtils.clearAlertState(this);
    }

    @Override
    public final void clearData(final boolean preferences, final boolean clearAccounts) {
        super.clearData(preferences, clearAccounts);

        if (preferences) {
            // Runs after the base clearing, so a cleared install starts from language state 0.
            LanguageUtils.setLanguageState(this, 0);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Any state above 1 is lowered to 1, so a stored 3 becomes 1 and takes the branch below.
        if (LanguageUtils.getLanguageState(this) > 1) {
            LanguageUtils.setLanguageState(this, 1);
        }

        if (LanguageUtils.getLanguageState(this) == 1) {
            final WorkRuntime workRuntime = WorkRuntime.getInstance(this);
            final WorkDatabase workDatabase = workRuntime.workDatabase;
            final AuthConfig taskExecutor = workRuntime.taskExecutor;
            final StatusFunction statusFunction = new StatusFunction(14);
            final SerialExecutor serialExecutor = (SerialExecutor) taskExecutor.serialExecutor;
            final StatusQuery statusQuery = new StatusQuery(4, statusFunction, workDatabase);
            // Blocks onCreate until the status query completes on the serial executor.
            final FutureResult statusFuture = FutureAdapter.getFuture(
                    new StatusFutureTask(serialExecutor, "loadStatusFuture", statusQuery, 0));
            // A failed or interrupted load is swallowed, so startup carries on without refreshing
            // alerts.
            try {
                // Alerts are refreshed only when the loaded status list counts as null or empty.
                if (AndroidUtils.isNullOrEmpty((List) statusFuture.delegate.get())) {
                    GeometryUtils.refreshAlerts(this);
                }
            } catch (ExecutionException | InterruptedException e) {
                // ignore
            }
        }

        // Removed again in onTerminate; both calls must name the same preferences file.
        getSharedPreferences("client_persist_config", MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(this);

        // Notification channels exist only from Android O, so older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // getSystemService can return null; then no channels are created.
            if (notificationManager != null) {
                // prepareChannels runs before the five app-specific channels below.
                NotificationSetup.prepareChannels(notificationManager);

                // correspondence
                final String notificationChannelId = "NotificationChannelCorrespondence";
                final int notificationChannelName = R.string.notification_channel_name_correspondence;
                final int notificationChannelDescription = R.string.notification_channel_description_correspondence;
                // Keep these ids stable; the system identifies a channel by id, so a new id yields
                // a separate channel.
                GeometryUtils.createNotificationChannel(this,
                        notificationManager,
                        notificationChannelId,
                        notificationChannelName,
                        notificationChannelDescription
                );

                // ess
                final String notificationChannelId1 = "NotificationChannelEss";
                final int notificationChannelName1 = R.string.notification_channel_name_ess;
                final int notificationChannelDescription1 = R.string.notification_channel_description_ess;
                GeometryUtils.createNotificationChannel(this,
                        notificationManager,
                        notificationChannelId1,
                        notificationChannelName1,
                        notificationChannelDescription1
                );

                // meetings
                final String notificationChannelId2 = "NotificationChannelMeetings";
                final int notificationChannelName2 = R.string.notification_channel_name_meetings;
                final int notificationChannelDescription2 = R.string.notification_channel_description_meetings;
                GeometryUtils.createNotificationChannel(this,
                        notificationManager,
                        notificationChannelId2,
                        notificationChannelName2,
                        notificationChannelDescription2
                );

                // stocktaking
                final String notificationChannelId3 = "NotificationChannelStocktaking";
                final int notificationChannelName3 = R.string.notification_channel_name_stocktaking;
                final int notificationChannelDescription3 = R.string.notification_channel_description_stocktaking;
                GeometryUtils.createNotificationChannel(this,
                        notificationManager,
                        notificationChannelId3,
                        notificationChannelName3,
                        notificationChannelDescription3
                );

                // other
                final String notificationChannelId4 = "NotificationChannelOther";
                final int notificationChannelName4 = R.string.notification_channel_name_other;
                final int notificationChannelDescription4 = R.string.notification_channel_description_other;
                GeometryUtils.createNotificationChannel(this,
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
        BaseApplication.sharedText = "Didgah";
    }

    @Override
    public final void onTerminate() {
        // onTerminate runs only in emulated processes, so this cleanup is not reached on real
        // devices.
        super.onTerminate();

        getSharedPreferences("client_persist_config", MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(this);

        AlertDatabaseHelper.getInstance(this).close();
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // SharedPreferences can report a null key when all preferences are cleared, so guard
        // first.
        if (key != null) {
            if (key.equals("key_language")) {
                // only applicable language changes
                BaseApplication.applyLocale(this, null);
            }
        }
    }

    @Override
    public final Class getWorkerClass() {
        // DidgahWorker adds the token fetch on top of CommonWorker.
        return DidgahWorker.class;
    }
}

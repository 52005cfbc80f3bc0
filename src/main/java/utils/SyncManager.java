package utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.base.notification.NotificationReceiver;
import com.jaltetec.didgah.base.sync.SyncWorker;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.main.AlertDatabaseHelper;
import app.notification.NotificationRecord;
import settings.UserSettings;

/**
 * The sync and notification manager (log tag "DidgahSyncManager"): the periodic SyncWorker that
 * polls for alert changes, the notification channels, and the alert notifications.
 */
public final class SyncManager {

    public static final String TAG = "DidgahSyncManager";

    /**
     * Unique name of the periodic SyncWorker.
     */
    public static final String SYNC_WORK = "DidgahSyncWork";

    /**
     * Poll interval of the periodic sync: WorkManager's minimum.
     */
    public static final long SYNC_INTERVAL_MINUTES = 15;

    private SyncManager() {
    }

    /**
     * Enqueues the periodic SyncWorker under SYNC_WORK; an already enqueued one is kept.
     */
    public static void startSync(Context context) {
        Log.i(TAG, "startSync");
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(SyncWorker.class, SYNC_INTERVAL_MINUTES, TimeUnit.MINUTES)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(SYNC_WORK, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    public static void stopSync(Context context) {
        Log.i(TAG, "stopSync");
        WorkManager.getInstance(context).cancelUniqueWork(SYNC_WORK);
    }

    /**
     * Puts the periodic sync back when it is missing.
     */
    public static void refreshAlerts(Context context) {
        startSync(context);
    }

    /**
     * Stops polling after the alert data was cleared.
     */
    public static void clearAlertState(Context context) {
        stopSync(context);
    }

    /**
     * Switches to periodic sync: sync mode 1 and the SyncWorker.
     */
    public static void register(Context context) {
        UserSettings.setSyncMode(context, 1);
        startSync(context);
    }

    /**
     * Push registration succeeded: polling is no longer needed.
     */
    public static void handleSuccess(Context context) {
        stopSync(context);
    }

    /**
     * Push registration failed: fall back to polling.
     */
    public static void handleFailure(Context context) {
        register(context);
    }

    /**
     * No push token could be had: fall back to polling.
     */
    public static void onPushTokenUnavailable(Context context) {
        Log.w(TAG, "Push token unavailable; periodic sync is used");
        register(context);
    }

    /**
     * Creates one channel from string resources; before Android O there are no channels.
     */
    public static void createNotificationChannel(Context context, NotificationManager notificationManager, String id, int name, int description) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(id, context.getString(name), NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(context.getString(description));
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Shows one notification per record, on its alert type's channel; a tap goes to
     * NotificationReceiver with the record id. A null list shows nothing.
     */
    public static void showNotifications(Context context, NotificationManagerCompat notificationManager, ArrayList<NotificationRecord> records) {
        if (records == null) {
            return;
        }
        for (NotificationRecord record : records) {
            String channelId = record.alert.alertType.getAction().getNotificationChannelId();
            Intent intent = new Intent(context, NotificationReceiver.class).putExtra("notificationId", record.id);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, record.id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(record.alert.title)
                    .setContentText(record.alert.senderTitle)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(record.alert.senderTitle))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            notificationManager.notify(record.id, builder.build());
        }
    }

    /**
     * Opens the alert of a tapped notification: its row is removed, the notification cancelled and
     * the alert's app started, or this app when the alert has no app to open.
     */
    public static void openNotification(Context context, int notificationId) {
        NotificationRecord record = null;
        ArrayList<NotificationRecord> records = NotificationRecord.loadAll(context);
        if (records != null) {
            for (NotificationRecord item : records) {
                if (item.id == notificationId) {
                    record = item;
                }
            }
        }
        AlertDatabaseHelper.getInstance(context).getWritableDatabase()
                .delete("notifications", "_id = ?", new String[]{String.valueOf(notificationId)});
        cancelNotification(context, notificationId);

        Intent intent = null;
        if (record != null && record.alert.alertType.canHandle(record.alert)) {
            intent = record.alert.alertType.createIntent(context, record.alert);
        }
        if (intent == null || context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManagerCompat.from(context).cancel(notificationId);
    }
}

package com.jaltetec.didgah.base.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;

import alert.AlertItem;
import app.main.AlertDatabaseHelper;
import app.notification.NotificationRecord;
import app.notification.RecentChange;
import invalidation.AlertPayload;
import utils.SyncManager;

/**
 * Applies one push message after AlertPayload.handleRemoteMessage has turned its payload into
 * a RecentChange (background message) or an AlertItem.
 */
public final class RemoteMessageHandler {

    public boolean isBackground;
    public AlertPayload payload;

    /**
     * A background message updates the alerts table; any other stores the alert and, while
     * key_should_show_notification is on (the provider's default is off), its notification row,
     * and shows it.
     */
    public void handle(Context context) {
        if (payload == null || payload.state == null) {
            return;
        }
        SQLiteDatabase db = AlertDatabaseHelper.getInstance(context).getWritableDatabase();
        if (isBackground) {
            ((RecentChange) payload.state).applyToDatabase(context, db);
            return;
        }
        AlertItem alert = (AlertItem) payload.state;
        alert.saveToDatabase(db);

        boolean show = context.getSharedPreferences("client_persist_config", Context.MODE_PRIVATE)
                .getBoolean("key_should_show_notification", false);
        if (!show) {
            return;
        }
        NotificationRecord record = new NotificationRecord();
        record.alert = alert;
        // The guid is unique in notifications, so a repeated message replaces its row.
        long id = db.insertWithOnConflict("notifications", null, record.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        if (id < 0) {
            return;
        }
        record.id = (int) id;

        ArrayList<NotificationRecord> records = new ArrayList<>();
        records.add(record);
        SyncManager.showNotifications(context, NotificationManagerCompat.from(context), records);
    }
}

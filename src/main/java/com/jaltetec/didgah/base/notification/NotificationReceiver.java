/*
 * Reacts to three kinds of broadcast, told apart by the intent action. On boot completion it
 * either deletes every row of the "notifications" table or passes all stored NotificationRecord
 * entries to SyncManager.showNotifications, depending on whether the user allows this app's
 * notifications. A "set_last_time" action saves its "last_time" extra in shared preferences. Any
 * other intent is read as carrying a "notificationId" extra, and that id is passed to
 * SyncManager.openNotification when it is at least INITIAL_NOTIFICATION_ID.
 */
package com.jaltetec.didgah.base.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import accounts.AccountHelper;

import androidx.core.app.NotificationManagerCompat;

import app.main.AlertDatabaseHelper;

import app.notification.NotificationRecord;

import utils.SyncManager;

public class NotificationReceiver extends BroadcastReceiver
{
    /**
     * Lowest id accepted as a notification to open; the -1 default used when the extra is missing
     * falls below it.
     */
    public static final int INITIAL_NOTIFICATION_ID = 0;

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // After boot, stored notifications are shown again only while notifications are enabled.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
        {
            AccountHelper.initialize(context, false);
            if (context != null)
            {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                // NotificationManagerCompat reports whether the user has allowed this app to post
                // notifications at all.
                if (!notificationManager.areNotificationsEnabled())
                {
                    // Disabled notifications delete every row of "notifications", so nothing stored
                    // is shown after a later boot.
                    AlertDatabaseHelper.getInstance(context).getWritableDatabase().delete("notifications", null, null);
                    return;
                }

                SyncManager.showNotifications(context, notificationManager, NotificationRecord.loadAll(context));
            }
        }
        // Store the last time sent with the intent
        else if (intent.getAction() != null && intent.getAction().equals("set_last_time"))
        {
            String lastTime = intent.getStringExtra("last_time");

            if (context != null)
            {
                SharedPreferences sharedPref = null != null && !TextUtils.isEmpty(null)
                        ? context.getSharedPreferences((String) null, Context.MODE_PRIVATE)
                        : PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPref.edit();
                // The value is stored under "key_last_time", replacing any earlier one, and commit
                // writes it synchronously before onReceive returns.
                editor.putString("key_last_time", lastTime).commit();
            }
        }
        else
        {
            // Otherwise the intent may carry the id of a notification
            int notificationId = intent.getIntExtra("notificationId", -1);
            // Example: an intent without the extra yields -1, fails this test and nothing is
            // opened; an id of 0 or more is opened.
            if (notificationId >= INITIAL_NOTIFICATION_ID)
            {
                SyncManager.openNotification(context, notificationId);
            }
        }
    }
}

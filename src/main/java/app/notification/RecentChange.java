/*
 * Carries one change built from a RecentChangeViewModel and applies it to the local database. A
 * removed or future-dated alert loses its alerts row, its first matching notifications row and the
 * notification shown for it; any other change only rewrites the alert's is_new flag.
 */
package app.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import analytics.AnalyticsProvider;

import app.util.AndroidUtils;

import com.jaltetec.didgah.base.notification.model.RecentChangeViewModel;

import java.text.ParseException;

import utils.SyncManager;

public final class RecentChange
{
    public final  String  guid;
    public final  boolean unread;
    public final  boolean removed;
    /**
     * Compared with System.currentTimeMillis; stays 0 when the date fails to parse, so such a
     * change is never treated as future-dated.
     */
    public        long    alertTime;

    public RecentChange(RecentChangeViewModel model)
    {
        guid = model.Guid;
        unread = model.Unread;
        removed = model.Removed;

        try
        {
            alertTime = AndroidUtils.parseDate(model.AlertDate);
        }
        catch (ParseException e)
        {
            AnalyticsProvider.getInstance().logException("RecentChangeView", e);
        }
    }

    /**
     * Works on the caller's database handle; a change with a null guid touches nothing in either
     * branch.
     */
    public final void applyToDatabase(Context context, SQLiteDatabase db)
    {
        // removed alerts and alerts dated in the future are deleted together with their notification
        boolean removeNotification = removed || alertTime > System.currentTimeMillis();

        if (removeNotification)
        {
            if (guid != null)
            {
                db.delete("alerts", "guid = ?", new String[]{ guid });

                // Only the first notifications row with this guid is deleted and cancelled.
                Cursor query = db.query("notifications", new String[]{ "_id" }, "guid = ?", new String[]{ guid }, null, null, null);
                // -1 marks that no notification row was found, so nothing is cancelled below.
                int notificationId = -1;

                if (query != null)
                {
                    if (query.moveToFirst())
                    {
                        notificationId = query.getInt(0);
                        db.delete("notifications", "_id = ?", new String[]{ String.valueOf(notificationId) });
                        query.close();
                    }
                    else
                    {
                        query.close();
                    }
                }

                if (notificationId >= 0)
                {
                    SyncManager.cancelNotification(context, notificationId);
                }
            }
        }
        else if (guid != null)
        {
            // Otherwise only the read flag changes: is_new becomes 1 for unread and 0 for read.
            // Here too a change without a guid matches no row.
            ContentValues values = new ContentValues();
            values.put("is_new", unread ? 1 : 0);
            db.update("alerts", values, "guid = ?", new String[]{ guid });
        }
    }
}

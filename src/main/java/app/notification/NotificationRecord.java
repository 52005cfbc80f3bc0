/*
 * Maps rows of the notifications table to records that each hold an AlertItem. loadAll reads every
 * row through the COLUMNS projection and fills the alert by column index. toContentValues writes
 * the alert back under the same column names but leaves out _id. A null extended_info is written
 * as an empty string, so a saved null comes back from loadAll as empty text.
 */
package app.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import alert.AlertItem;

import app.main.AlertDatabaseHelper;

import java.util.ArrayList;

public final class NotificationRecord
{
    /**
     * loadAll reads columns by position, so this order must match its getInt and getString
     * indexes, with _id at 0 and extended_info at 9.
     */
    public static final String[] COLUMNS = { "_id", "enc_alert_id", "guid", "enc_reference_id", "enc_reference_guid", "reference_entity_type", "reference_software_guid", "sender_title", "title", "extended_info" };

    /**
     * Row _id read by loadAll; toContentValues never writes it.
     */
    public int id;
    public AlertItem alert;

    /**
     * Returns null, not an empty list, for a null context, a null cursor or a table with no rows;
     * otherwise one record per row, in cursor order.
     */
    public static ArrayList<NotificationRecord> loadAll(Context context)
    {
        if (context == null)
        {
            return null;
        }

        SQLiteDatabase db;
        Cursor query;
        NotificationRecord notification;
        ArrayList<NotificationRecord> notifications;
        AlertItem alert;
        String softwareGuid;
        String referenceEntityType;
        String extendedInfo;

        db = AlertDatabaseHelper.getInstance(context).getReadableDatabase();
        query = db.query("notifications", COLUMNS, null, null, null, null, null);
        notifications = null;

        if (query != null)
        {
            if (query.moveToFirst())
            {
                notifications = new ArrayList<>();
                do
                {
                    notification = new NotificationRecord();
                    // These three are read first because the AlertItem constructor takes them;
                    // they are then also set as fields on the alert.
                    softwareGuid = query.getString(6);
                    referenceEntityType = query.getString(5);
                    extendedInfo = query.getString(9);

                    notification.id = query.getInt(0);
                    alert = new AlertItem(softwareGuid, referenceEntityType, extendedInfo);
                    alert.encAlertId = query.getString(1);
                    alert.guid = query.getString(2);
                    alert.encReferenceId = query.getString(3);
                    alert.encReferenceGuid = query.getString(4);
                    alert.referenceSoftwareGuid = softwareGuid;
                    alert.referenceEntityType = referenceEntityType;
                    alert.senderTitle = query.getString(7);
                    alert.title = query.getString(8);
                    alert.extendedInfo = extendedInfo;
                    notification.alert = alert;

                    notifications.add(notification);
                } while (query.moveToNext());

                query.close();
            }
            else
            {
                query.close();
            }
        }

        return notifications;
    }

    /**
     * Needs a non-null alert, whose fields are read without checks.
     */
    public final ContentValues toContentValues()
    {
        ContentValues values = new ContentValues();
        values.put("enc_alert_id", alert.encAlertId);
        values.put("guid", alert.guid);
        values.put("enc_reference_id", alert.encReferenceId);
        values.put("enc_reference_guid", alert.encReferenceGuid);
        values.put("reference_entity_type", alert.referenceEntityType);
        values.put("reference_software_guid", alert.referenceSoftwareGuid);
        values.put("sender_title", alert.senderTitle);
        values.put("title", alert.title);
        values.put("extended_info", alert.extendedInfo == null ? "" : alert.extendedInfo);
        return values;
    }
}

package app.main;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import analytics.AnalyticsProvider;

/// <summary>
/// <see cref="SQLiteOpenHelper"/> to handle creation and updates of the database for alerts
/// </summary>
public final class AlertDatabaseHelper extends SQLiteOpenHelper {

    // <editor-fold desc="DatabaseVersionConstants">

    /// <summary>
    /// Version history:
    ///     - 1 Initial version
    ///     - 2 Added guid column to alerts table
    ///     - 3 Created notifications table
    ///     - 4 Added extended_info and icon_type_name columns to alerts table and extended_info column to notifications table
    /// </summary>
    private static final class DatabaseVersionConstants {
        /// <summary>
        /// Current database version
        /// </summary>
        private static final int CurrentVersion = 4;
    }

    // </editor-fold>

    /// <summary>
    /// Singleton instance
    /// </summary>
    public static AlertDatabaseHelper instance = null;


    // <editor-fold desc="SingletonFields">

    /// <summary>
    /// Creates or gets singleton instance of the DatabaseHelper
    /// </summary>
    /// <param name="context"> Context used to open the database on first call.
    /// </param>
    public static AlertDatabaseHelper getInstance(Context context) {
        // Not synchronized. The first caller creates the instance, and later calls return it and
        // ignore their context.
        if (instance == null) {
            // Version 4 must match the highest case in onUpgrade. Raising it needs a new upgrade
            // step and a matching onCreate change, or fresh installs and upgraded databases end up
            // with different schemas.
            instance = new AlertDatabaseHelper(context, "didgah_db.db", null, DatabaseVersionConstants.CurrentVersion);
        }
        return instance;
    }

    public AlertDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    // </editor-fold>

    // <editor-fold desc="SQLiteOpenHelperMethods">

    /// <summary>
    /// Creates the database tables
    /// </summary>
    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate builds the version 4 schema directly, so it must equal what onUpgrade produces
        // from version 1 through every step.
        String rowId = BaseColumns._ID + " INTEGER PRIMARY KEY";
        String guid = "guid TEXT";
        String encId = "enc_alert_id TEXT";
        String flag = "flag INTEGER";
        String dismissable = "dismissable INTEGER";
        String encRefId = "enc_reference_id TEXT";
        String encRefGuid = "enc_reference_guid TEXT";
        String refEntityType = "reference_entity_type TEXT";
        String refSoftwareGuid = "reference_software_guid TEXT";
        String body = "body TEXT";
        String isNew = "is_new INTEGER";
        String senderTitle = "sender_title TEXT";
        String title = "title TEXT";
        String date = "date REAL";
        String alertDate = "alert_date REAL";
        String priorityId = "priority_id INTEGER";
        String dismissed = "dismissed INTEGER";
        String deleted = "deleted INTEGER";
        String tracePersonId = "trace_person_id TEXT";
        String icon = "icon INTEGER";
        String extendedInfo = "extended_info TEXT";
        String iconTypeName = "icon_type_name TEXT";

        String createAlertTable = "CREATE TABLE alerts ("
                + rowId + ", " + encId + ", " + guid + ", " + flag + ", " + dismissable + ", " + encRefId + ", " + encRefGuid + ", "
                + refEntityType + ", " + refSoftwareGuid + ", " + body + ", " + isNew + ", " + senderTitle + ", "
                + title + ", " + date + ", " + alertDate + ", " + priorityId + ", " + dismissed + ", " + deleted + ", "
                + tracePersonId + ", " + icon + ", " + extendedInfo + ", " + iconTypeName + " );";
        db.execSQL(createAlertTable);

        // Reassigned so notifications allow one row per guid. The alerts guid stays non-unique,
        // matching the plain column that upgrade step 2 adds.
        guid = "guid TEXT UNIQUE";
        String createNotificationTable = "CREATE TABLE notifications ("
                + rowId + ", " + encId + ", " + guid + ", " + encRefId + ", " + encRefGuid + ", "
                + refEntityType + ", " + refSoftwareGuid + ", " + senderTitle + ", "
                + title + ", " + extendedInfo + " );";
        db.execSQL(createNotificationTable);
    }

    /// <summary>
    /// Handles updates when the database version changes.
    /// </summary>
    /// <param name="db">
    /// The database.
    /// </param>
    /// <param name="oldVersion">
    /// The old database version.
    /// </param>
    /// <param name="newVersion">
    /// The new database version.
    /// </param>
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs every step after oldVersion in order, so a version 1 database gets steps 2, 3 and
        // 4. Each case assumes the earlier steps have already run.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            switch (version) {
                // Version 2 contains a GUID column.
                case 2:
                    // Add GUID column to alerts table
                    db.execSQL("ALTER TABLE alerts ADD COLUMN guid TEXT");
                    break;

                case 3:
                    // Create notifications table
                    String rowId = BaseColumns._ID + " INTEGER PRIMARY KEY";
                    // UNIQUE matches onCreate, so inserting a repeated guid into notifications
                    // fails.
                    String guid = "guid TEXT UNIQUE";
                    String encId = "enc_alert_id TEXT";
                    String encRefId = "enc_reference_id TEXT";
                    String senderTitle = "sender_title TEXT";
                    String title = "title TEXT";
                    String refEntityType = "reference_entity_type TEXT";
                    String refSoftwareGuid = "reference_software_guid TEXT";
                    String encRefGuid = "enc_reference_guid TEXT";
                    String extendedInfo = "extended_info TEXT";

                    String createNotificationTable = "CREATE TABLE notifications ("
                            + rowId + ", " + encId + ", " + guid + ", " + encRefId + ", " + encRefGuid + ", "
                            + refEntityType + ", " + refSoftwareGuid + ", " + senderTitle + ", "
                            + title + ", " + extendedInfo + " );";
                    db.execSQL(createNotificationTable);

                    break;

                // Existing rows get NULL in the added columns.
                case 4:
                    // Add ExtendedInfo column to alerts and notifications tables
                    String extendedInfo1 = "ALTER TABLE alerts ADD COLUMN extended_info TEXT";
                    String iconTypeName1 = "ALTER TABLE alerts ADD COLUMN icon_type_name TEXT";
                    db.execSQL(extendedInfo1);
                    db.execSQL(iconTypeName1);

                    // A notifications table made by step 3 in this same loop has the column
                    // already.
                    String extendedInfo2 = "ALTER TABLE notifications ADD COLUMN extended_info TEXT";
                    if (oldVersion >= 3) db.execSQL(extendedInfo2);

                    break;
            }
        }
    }

    /// <summary>
    /// Closes database.
    /// </summary>
    @Override
    public void close() {
        // getWritableDatabase opens the database if it is not open yet, so close can run onCreate
        // or onUpgrade first. Any exception is reported and not rethrown.
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.close();
        } catch (Exception ex) {
            AnalyticsProvider.getInstance().logException("AlertDatabaseOpenHelper.close()", ex);
        }
    }

    // </editor-fold>
}

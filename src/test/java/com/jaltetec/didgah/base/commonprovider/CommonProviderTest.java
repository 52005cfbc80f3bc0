/*
 * Exercises the shared content provider through the application's ContentResolver, in the way
 * another app holding the permission would. Each path under the provider's authority maps to one
 * setting or stored value. The read and write helpers build the URI from a path, so the tests deal
 * only in paths, columns and projections. The tests cover reads of values kept in preferences,
 * inserts and deletes of stored JSON, and the notification paths. They also check the signature
 * permission on the provider and the receiver, and that unknown paths and writes to read-only
 * paths are refused.
 */
package com.jaltetec.didgah.base.commonprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.JsonParser;
import com.jaltetec.didgah.common.CommonReceiver;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.UserSettings;

/** The shared provider as the app and the family apps call it through the ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class CommonProviderTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private static Uri uri(String path)
    {
        return Uri.parse("content://com.jaltetec.didgah.common.provider/" + path);
    }

    /** The single value of the path's answer, or null when it has no row. */
    private String read(String path, String... projection)
    {
        // The projection is passed straight through: cache_headers uses it to name the header keys
        // to return, while single-value paths are read with none; try-with-resources closes the
        // cursor on every return or exception.
        try (Cursor cursor = resolver.query(uri(path), projection, null, null, null)) {
            // Only the first column of the first row is read, so a cursor with no rows, as after a
            // delete or for an unparseable store, gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private void write(String path, String column, Object value)
    {
        ContentValues values = new ContentValues();
        // ContentValues has separate put overloads, so the cast picks the Integer one for flags
        // such as account and force_logout and the String one for everything else.
        if (value instanceof Integer) {
            values.put(column, (Integer) value);
        }
        else {
            values.put(column, (String) value);
        }
        resolver.insert(uri(path), values);
    }

    @Test
    public void familyAppsShareSettingsConfigurationAndCachesThroughIt()
    {
        AndroidHost.startProviders(app);
        // The provider answers from these preferences: key_language comes out as language,
        // key_calendar_type as calendar_type, and the boolean key_user_fingerprint as
        // use_fingerprint, with true read as the string "1".
        app.getSharedPreferences("client_persist_config", Context.MODE_PRIVATE).edit()
                .putString("key_language", "en").putString("key_calendar_type", "1").putBoolean("key_user_fingerprint", true).commit();
        assertEquals("en", read("language"));
        assertEquals("1", read("calendar_type"));
        assertEquals("1", read("use_fingerprint"));

        String configuration = "{\"availableSoftware\":[{\"guid\":\"b90f03a0-5b3b-4027-b9ec-247c2d6ddaac\",\"title\":\"Common\"}]}";
        write("configuration", "configuration", configuration);
        // Only availableSoftware is compared, and as parsed JSON, so key order, spacing and any
        // other fields in the stored copy do not matter.
        assertEquals(JsonParser.parseString(configuration).getAsJsonObject().get("availableSoftware"),
                JsonParser.parseString(read("configuration")).getAsJsonObject().get("availableSoftware"));
        String signatures = "[{\"Guid\":\"s1\",\"Title\":\"Mine\",\"Content\":\"<b>S</b>\"}]";
        write("signatures", "signatures", signatures);
        // Signatures are compared as whole parsed JSON, so only their formatting may differ.
        assertEquals(JsonParser.parseString(signatures), JsonParser.parseString(read("signatures")));
        // Each cache header is stored under its key as the column name and read back by projecting
        // that same key.
        write("cache_headers", "header_key_softwares", "{\"CacheTime\":\"2026-12-01T10:00:00\"}");
        assertEquals("{\"CacheTime\":\"2026-12-01T10:00:00\"}", read("cache_headers", "header_key_softwares"));
        // One row per key asked for, in that order.
        write("cache_headers", "header_key_signatures", "{\"CacheTime\":\"2026-12-02T10:00:00\"}");
        try (Cursor cursor = resolver.query(uri("cache_headers"), new String[]{"header_key_softwares", "header_key_signatures"}, null, null, null)) {
            assertEquals(2, cursor.getCount());
            // The last row must hold the value written for header_key_signatures, the second key
            // in the projection.
            cursor.moveToLast();
            assertEquals("{\"CacheTime\":\"2026-12-02T10:00:00\"}", cursor.getString(0));
        }

        // An Integer goes in through its own overload and still reads back as text.
        write("account", "account", 1);
        assertEquals("1", read("account"));
        write("force_logout", "force_logout", 1);
        // The force_logout write is checked through UserSettings rather than read back by path.
        assertTrue(UserSettings.isForceLogout(app));

        // Deletes take no selection, so the path alone names what is removed, and the emptied
        // value then reads as null.
        resolver.delete(uri("configuration"), null, null);
        resolver.delete(uri("signatures"), null, null);
        assertNull(read("configuration"));
        assertNull(read("signatures"));
    }

    @Test
    public void notificationsAreOffUntilTheListSaysOtherwiseAndOneIsRemovedById()
    {
        // With nothing written, show_notification reads "0", so notifications start off.
        assertEquals("0", read("show_notification"));
        write("show_notification", "show_notification", 1);
        assertEquals("1", read("show_notification"));

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        notifications.notify(7, new Notification.Builder(app, "NotificationChannelOther").build());
        // The notification id goes in the selection arguments as a string; the shadow manager's
        // count dropping to 0 shows that id 7 was cancelled.
        resolver.delete(uri("remove_notification"), null, new String[]{"7"});
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void familyAppsReachItAndTheReceiverWithTheSignaturePermissionOnly() throws Exception
    {
        PackageManager packages = app.getPackageManager();
        String permission = "com.jaltetec.didgah.common.permission.COMMON";
        // Signature protection grants the permission only to apps signed with the same
        // certificate.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, packages.getPermissionInfo(permission, 0).getProtection());
        ProviderInfo provider = packages.resolveContentProvider("com.jaltetec.didgah.common.provider", 0);
        // The provider is exported, but both reading and writing need that one permission.
        assertTrue(provider.exported);
        assertEquals(permission, provider.readPermission);
        assertEquals(permission, provider.writePermission);
        // The receiver is checked the same way: it is exported and guarded by the same permission.
        ActivityInfo receiver = packages.getReceiverInfo(new ComponentName(app, CommonReceiver.class), 0);
        assertTrue(receiver.exported);
        assertEquals(permission, receiver.permission);
    }

    @Test
    public void unknownPathsAreRefusedAndUnreadableStoresReadAsNone()
    {
        // An unknown path throws IllegalArgumentException on query, and language accepts no
        // insert.
        assertThrows(IllegalArgumentException.class, () -> read("passwords"));
        assertThrows(IllegalArgumentException.class, () -> write("language", "language", "de"));

        // Text under common_config that does not parse as JSON reads as no row rather than
        // throwing, and cache_headers also gives no row here.
        app.getSharedPreferences("common_config", Context.MODE_PRIVATE).edit()
                .putString("key_configuration", "{broken").putString("key_signatures", "{broken").commit();
        assertNull(read("configuration"));
        assertNull(read("signatures"));
        assertNull(read("cache_headers", "header_key_softwares"));
    }
}

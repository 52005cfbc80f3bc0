/*
 * Exposes shared settings through a ContentProvider. Each call matches the URI path to a fixed
 * code, then reads or writes the matching value in SharedPreferences. Reads return a one-column
 * MatrixCursor, and writes take ContentValues. Flags travel as 1 or 0. Configuration, cache
 * headers and signatures travel as JSON strings: JsonHelper parses them on the way in and
 * serializes them again on the way out. These JSON values are read directly from "common_config"
 * and written through PreferencesHelper.save, and the flags live in the default store and in
 * "client_persist_config".
 */
package com.jaltetec.didgah.base.commonprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.preferences.ClientCacheDataHeader;
import com.jaltetec.didgah.common.signature.model.SignatureModel;

import java.util.Set;

import calendar.CalendarType;

import json.JsonException;
import json.JsonHelper;

import preferences.PreferencesHelper;

import utils.SyncManager;

import settings.UserSettings;

public class CommonProvider extends ContentProvider {
    /**
     * Maps each path under the provider authority to an int code, and query, insert and delete
     * switch on these codes. An unmatched URI gives NO_MATCH (-1), which falls to each switch's
     * default branch and throws.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Codes run 1 to 10, but not every operation serves every code. For example, 1, 5 and 6
        // are query-only, 4 is insert-only and 10 is delete-only.
        uriMatcher.addURI("com.jaltetec.didgah.common.provider", "language", 1);
        uriMatcher.addURI("com.jaltetec.didgah.common.provider", "account", 2);
        uriMatcher.addURI("com.jaltetec.didgah.common.provider", "configuration", 3);
        uriMatcher.addURI("com.jaltetec.didgah.common.provider", "force_logout", 4);
        uriMatcher.addURI("com.jaltetec.didgah.common.provider", "calendar_type", 5);
        uriMatcher.addURI("com.jaltetec.didgah.common.provider", "use_fingerprint", 6);
        uriMatcher.addURI("com.jaltetec.didgah.common.provider", "show_notification", 7);
        uriMatcher.addURI("com.jaltetec.didgah.common.provider", "cache_headers", 8);
        uriMatcher.addURI("com.jaltetec.didgah.common.provider", "signatures", 9);
        uriMatcher.addURI("com.jaltetec.didgah.common.provider", "remove_notification", 10);
    }

    public CommonProvider() {
    }

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final String getType(Uri uri) {
        // Only the language URI reports a MIME type; every other URI, matched or not, gets null.
        int match = uriMatcher.match(uri);
        if (match == 1) {
            return "vnd.android.cursor.dir/vnd.com.jaltetec.didgah.common.provider.language";
        }
        return null;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        MatrixCursor matrixCursor;
        switch (match) {
            case 1:
                String language = UserSettings.getLanguage(getContext());
                matrixCursor = new MatrixCursor(new String[]{"language"});
                matrixCursor.newRow().add(language);
                return matrixCursor;

            case 2:
                // Stays 0 when no Context is available, so the cursor still has exactly one row; a
                // stored true becomes 1.
                Integer account = 0;
                Context context = getContext();
                if (context != null) {
                    account = PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean("account_remove_allowed", false) ? 1 : 0;
                }
                matrixCursor = new MatrixCursor(new String[]{"account"});
                matrixCursor.newRow().add(account);
                return matrixCursor;

            case 3:
                // With no stored or parseable configuration, the cursor has the column but no
                // rows, so callers must check the row count.
                Configuration configuration = getConfiguration();
                matrixCursor = new MatrixCursor(new String[]{"configuration"});
                if (configuration != null) {
                    String serializedConfiguration = new JsonHelper().toJson(configuration);
                    matrixCursor.newRow().add(serializedConfiguration);
                }
                return matrixCursor;

            case 5:
                // The calendar type is returned as its enum ordinal, with JALALI as the fallback.
                // Reordering the CalendarType constants therefore changes what callers read.
                CalendarType calendarType = UserSettings.getCalendarType(getContext(), CalendarType.JALALI);
                matrixCursor = new MatrixCursor(new String[]{"calendar_type"});
                matrixCursor.newRow().add(calendarType.ordinal());
                return matrixCursor;

            case 6:
                int useFingerPrint = UserSettings.isBiometricEnabled(getContext()) ? 1 : 0;
                matrixCursor = new MatrixCursor(new String[]{"use_fingerprint"});
                matrixCursor.newRow().add(useFingerPrint);
                return matrixCursor;

            case 7:
                // Uses the same 1/0 encoding as the account flag, read from the
                // "client_persist_config" key that insert case 7 writes.
                int showNotification = 0;
                Context showNotificationContext = getContext();
                if (showNotificationContext != null) {
                    showNotification = showNotificationContext
                            .getSharedPreferences("client_persist_config", Context.MODE_PRIVATE)
                            .getBoolean("key_should_show_notification", false) ? 1 : 0;
                }
                matrixCursor = new MatrixCursor(new String[]{"show_notification"});
                matrixCursor.newRow().add(showNotification);
                return matrixCursor;

            case 8:
                // The projection lists the header keys to look up; with no keys the result is null
                // rather than an empty cursor.
                if (projection == null || projection.length == 0)
                    return null;

                matrixCursor = new MatrixCursor(new String[]{"cache_headers"});
                for (String key : projection) {
                    ClientCacheDataHeader clientCacheDataHeader = null;
                    Context cacheHeaderContext = getContext();
                    if (cacheHeaderContext != null) {
                        String serializedByJson = cacheHeaderContext
                                .getSharedPreferences("common_config", Context.MODE_PRIVATE).getString(key, null);
                        if (serializedByJson != null) {
                            try {
                                clientCacheDataHeader = new JsonHelper().fromJson(ClientCacheDataHeader.class, serializedByJson);
                            } catch (JsonException ignored) {
                            }
                        }
                    }
                    // A missing key, a missing Context or unparseable JSON gives a null cell
                    // instead of skipping the row. A parsed header is serialized again, so the
                    // caller receives JsonHelper's output form, not the stored text.
                    String serializedClientCacheDataHeader =
                            clientCacheDataHeader != null ? new JsonHelper().toJson(clientCacheDataHeader) : null;
                    // One row per key, in the projection's order
                    matrixCursor.newRow().add(serializedClientCacheDataHeader);
                }
                return matrixCursor;

            case 9:
                // Follows the cache-header pattern for the single "key_signatures" entry and
                // always returns one row. The cell is null when nothing is stored or the JSON
                // fails to parse.
                SignatureModel[] signatureModels = null;
                Context signaturesContext = getContext();
                if (signaturesContext != null) {
                    String serializedSignatures = signaturesContext
                            .getSharedPreferences("common_config", Context.MODE_PRIVATE).getString("key_signatures", null);
                    if (serializedSignatures != null) {
                        try {
                            signatureModels = new JsonHelper().fromJson(SignatureModel[].class, serializedSignatures);
                        } catch (JsonException ignored) {
                        }
                    }
                }

                matrixCursor = new MatrixCursor(new String[]{"signatures"});
                String signatures = signatureModels != null ? new JsonHelper().toJson(signatureModels) : null;
                matrixCursor.newRow().add(signatures);
                return matrixCursor;

            default:
                // Matched codes that query does not serve (4 and 10) land here too, along with
                // unmatched URIs.
                throw new IllegalArgumentException("Invalid operation");
        }
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        // The method returns null in every handled case, so the result never shows whether a value
        // was stored.
        int match = uriMatcher.match(uri);
        switch (match) {
            case 2:
                // Any integer other than 1 stores false; the value is read from the "account" key
                // of the ContentValues.
                boolean canRemoveAccount = values.getAsInteger("account") == 1;
                Context context = getContext();
                if (context != null) {
                    // commit() writes the change to storage before returning, unlike apply().
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putBoolean("account_remove_allowed", canRemoveAccount).commit();
                }
                break;

            case 3:
                String serializedConfig = values.getAsString("configuration");
                Context configContext = getContext();
                // A null string saves null, clearing the configuration. Here a JsonException from
                // malformed input propagates to the caller, whereas getConfiguration catches it.
                Configuration configuration = serializedConfig != null ? new JsonHelper().fromJson(Configuration.class, serializedConfig) : null;
                PreferencesHelper.save(configContext, "key_configuration", configuration);
                break;

            case 4:
                // Only ever sets force_logout to true; this provider never clears it, and the
                // ContentValues are not read.
                context = getContext();
                if (context != null) {
                    context.getSharedPreferences("client_persist_config", Context.MODE_PRIVATE).edit()
                            .putBoolean("force_logout", true).commit();
                }
                break;

            case 7:
                // Uses the same 1-means-true rule as case 2, stored under the key that query case
                // 7 reads.
                boolean shouldShowNotification = values.getAsInteger("show_notification") == 1;
                Context showNotificationContext = getContext();
                if (showNotificationContext != null) {
                    showNotificationContext.getSharedPreferences("client_persist_config", Context.MODE_PRIVATE).edit()
                            .putBoolean("key_should_show_notification", shouldShowNotification).commit();
                }
                break;

            case 8:
                // Each ContentValues key is used as the preference key, and its value as header
                // JSON. A null value saves null under that key. Parsing happens before the Context
                // check, so malformed JSON throws even when the save would be skipped.
                if (values != null) {
                    Set<String> keys = values.keySet();
                    for (String key : keys) {
                        String serializedClientCacheDataHeader = values.getAsString(key);
                        Context cacheHeaderContext = getContext();
                        ClientCacheDataHeader clientCacheDataHeader = serializedClientCacheDataHeader != null ? new JsonHelper().fromJson(ClientCacheDataHeader.class, serializedClientCacheDataHeader) : null;
                        if (cacheHeaderContext == null)
                            continue;
                        PreferencesHelper.save(cacheHeaderContext, key, clientCacheDataHeader);
                    }
                }
                break;

            case 9:
                // A null string saves null; the key matches the one query case 9 reads from
                // "common_config".
                String serializedSignatureModels = values.getAsString("signatures");
                Context serializedSignaturesContext = getContext();
                SignatureModel[] signatureModels = serializedSignatureModels != null ? new JsonHelper().fromJson(SignatureModel[].class, serializedSignatureModels) : null;
                PreferencesHelper.save(serializedSignaturesContext, "key_signatures", signatureModels);
                break;

            default:
                // Throws for codes 1, 5, 6 and 10 and for unmatched URIs.
                throw new IllegalArgumentException("Invalid operation");
        }
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        // Clearing saves null through PreferencesHelper rather than removing the key. Every
        // handled case returns -1 instead of a row count.
        int match = uriMatcher.match(uri);
        switch (match) {
            case 3:
                PreferencesHelper.save(getContext(), "key_configuration", null);
                break;

            case 9:
                PreferencesHelper.save(getContext(), "key_signatures", null);
                break;

            case 10:
                // Expects the notification id as a decimal string in the first selection argument;
                // ids of zero or less are skipped.
                int notificationId = Integer.parseInt(selectionArgs[0]);
                if (notificationId > 0) {
                    SyncManager.cancelNotification(this.getContext(), notificationId);
                }
                break;

            default:
                throw new IllegalArgumentException("Invalid operation");
        }
        return -1;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // No URI supports update; writes go through insert.
        throw new IllegalArgumentException("Invalid operation");
    }

    @Nullable
    private Configuration getConfiguration() {
        Configuration configuration = null;

        Context context = getContext();
        if (context != null) {
            String serializedByJson = context.getSharedPreferences("common_config", Context.MODE_PRIVATE)
                    .getString("key_configuration", null);
            if (serializedByJson != null) {
                try {
                    configuration = new JsonHelper().fromJson(Configuration.class, serializedByJson);
                } catch (JsonException ignored) {
                }
            }
        }

        return configuration;
    }
}

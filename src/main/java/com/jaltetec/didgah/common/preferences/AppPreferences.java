/*
 * Reads and writes two values in the private "client_config" preferences: a set of read feature
 * ids and an account name. Every accessor opens the store through get. The setters write with
 * apply, so the new value is in memory at once and is written to disk in the background.
 */
package com.jaltetec.didgah.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Small values of the common module kept in the "client_config" preferences.
 */
public final class AppPreferences {
    private static final String PREFERENCES_NAME = "client_config";
    private static final String KEY_READ_FEATURE_IDS = "key_read_feature_ids";
    private static final String KEY_ACCOUNT_NAME = "key_account_name";

    private AppPreferences() {
    }

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** A copy of the stored ids, or null when none were saved. */
    public static Set<String> getReadFeatureIds(Context context) {
        Set<String> ids = get(context).getStringSet(KEY_READ_FEATURE_IDS, null);
        // The copy matters because SharedPreferences forbids changing the set that getStringSet
        // returns, and a caller may change this one and pass it back to setReadFeatureIds.
        return ids == null ? null : new HashSet<>(ids);
    }

    public static void setReadFeatureIds(Context context, Set<String> ids) {
        get(context).edit().putStringSet(KEY_READ_FEATURE_IDS, ids).apply();
    }

    public static String getAccountName(Context context) {
        return get(context).getString(KEY_ACCOUNT_NAME, null);
    }

    public static void setAccountName(Context context, String accountName) {
        get(context).edit().putString(KEY_ACCOUNT_NAME, accountName).apply();
    }
}

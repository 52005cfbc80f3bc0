package settings;

import android.content.Context;
import android.content.SharedPreferences;

import calendar.CalendarType;

/**
 * Reads and writes the user settings kept in the "client_persist_config" preferences (the same
 * keys as the settings screen).
 */
public final class UserSettings {

    public static final String PREFERENCES_NAME = "client_persist_config";

    private UserSettings() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The sync mode under key_sync: -1 off, 0 push, 1 periodic. Stored as a string, like the
     * settings list; a missing value is 1, the screen's default.
     */
    public static int getSyncMode(Context context) {
        try {
            return Integer.parseInt(preferences(context).getString("key_sync", "1"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public static void setSyncMode(Context context, int mode) {
        preferences(context).edit().putString("key_sync", String.valueOf(mode)).commit();
    }

    /**
     * The calendar stored under key_calendar_type as an ordinal string, or defaultType when none
     * (or no valid one) is stored.
     */
    public static CalendarType getCalendarType(Context context, CalendarType defaultType) {
        if (context == null) {
            return defaultType;
        }
        String value = preferences(context).getString("key_calendar_type", null);
        if (value == null) {
            return defaultType;
        }
        try {
            int ordinal = Integer.parseInt(value);
            return ordinal >= 0 && ordinal < CalendarType.values().length ? CalendarType.values()[ordinal] : defaultType;
        } catch (NumberFormatException e) {
            return defaultType;
        }
    }

    /**
     * The language under key_language, or null when the user never chose one.
     */
    public static String getLanguage(Context context) {
        return context == null ? null : preferences(context).getString("key_language", null);
    }

    public static boolean isBiometricEnabled(Context context) {
        return context != null && preferences(context).getBoolean("key_user_fingerprint", false);
    }

    public static void setBiometricEnabled(Context context, boolean enabled) {
        preferences(context).edit().putBoolean("key_user_fingerprint", enabled).commit();
    }

    /**
     * The "force_logout" flag that CommonProvider sets when another app forces a logout.
     */
    public static boolean isForceLogout(Context context) {
        return preferences(context).getBoolean("force_logout", false);
    }
}

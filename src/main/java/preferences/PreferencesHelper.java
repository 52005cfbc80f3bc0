package preferences;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Keeps JSON values in the "common_config" preferences, where CommonProvider and ClientCachedData
 * read them back.
 */
public final class PreferencesHelper {

    public static final String PREFERENCES_NAME = "common_config";

    private PreferencesHelper() {
    }

    /**
     * Stores value as JSON under key; a null value removes the key. A null context does nothing.
     */
    public static void save(Context context, String key, Object value) {
        if (context == null) {
            return;
        }
        if (value == null) {
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
        } else {
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                    .putString(key, new Gson().toJson(value)).commit();
        }
    }
}

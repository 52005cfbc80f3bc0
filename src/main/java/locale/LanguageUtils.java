package locale;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The language the app shows.
 */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    /**
     * The chosen key_language, or the device's language when none was chosen.
     */
    public static String getCurrentLanguage(Context context) {
        String language = settings.UserSettings.getLanguage(context);
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }

    /**
     * The locale for getCurrentLanguage; Persian is fa/IRN, the locale the rest of the app
     * compares with.
     */
    public static Locale getLocale(Context context) {
        String language = getCurrentLanguage(context);
        return "fa".equals(language) ? new Locale("fa", "IRN") : new Locale(language);
    }
}

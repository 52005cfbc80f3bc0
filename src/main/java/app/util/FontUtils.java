package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.jaltetec.didgah.base.R;

import java.util.Locale;

/**
 * The app font and the digits shown with it: Persian digits while the app runs in Persian.
 */
public final class FontUtils {

    private static Typeface typeface;

    private FontUtils() {
    }

    /**
     * The app font (iran_sans_mobile_light), or the default typeface when it cannot be loaded.
     */
    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = ResourcesCompat.getFont(context, R.font.iran_sans_mobile_light);
            } catch (Resources.NotFoundException e) {
                return Typeface.DEFAULT;
            }
        }
        return typeface != null ? typeface : Typeface.DEFAULT;
    }

    public static String formatNumber(int number) {
        return formatDigits(String.valueOf(number));
    }

    /**
     * The text with Persian digits when the current language is Persian, otherwise unchanged.
     */
    public static String formatDigits(String text) {
        return text != null && "fa".equals(Locale.getDefault().getLanguage()) ? toPersianDigits(text) : text;
    }

    /**
     * Text as shown to the user: its digits are formatted like formatDigits.
     */
    public static String toDisplayText(String text) {
        return formatDigits(text);
    }

    /**
     * Replaces the ASCII digits 0-9 with Persian digits; null stays null.
     */
    public static String toPersianDigits(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            builder.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + (c - '0')) : c);
        }
        return builder.toString();
    }
}

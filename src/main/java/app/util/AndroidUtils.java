/*
 * Static helpers shared by the app's screens: null-safe checks of collections and text, parsing of
 * the server's date text, conversion of server models through Exchanger, theme colour lookup,
 * keyboard hiding, the confirm dialog, a restart intent, device checks and log export. The font
 * and digit helpers only pass through to FontUtils. No state is kept between calls. Only
 * exportLogs leaves the calling thread: it zips on a new thread and returns to the activity's UI
 * thread to start the share chooser or to report a failure.
 */
package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.jaltetec.didgah.base.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import analytics.AnalyticsProvider;
import app.support.MultiDelegate;
import async.AsyncOperationFailure;
import dialog.ConfirmDialog;

/**
 * Small helpers used across the app.
 */
public final class AndroidUtils {

    /**
     * The server's date-time format. A fraction or zone after the seconds is ignored.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * The private constructor means the class is reached only through its static methods.
     */
    private AndroidUtils() {
    }

    public static boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean areEqual(String first, String second) {
        // TextUtils.equals counts two nulls as equal and a null against any text as different.
        return TextUtils.equals(first, second);
    }

    public static boolean isSameTextIgnoreCase(String first, String second) {
        // Null matches only null, so "abc" with "ABC" gives true while null with "" gives false,
        // because equalsIgnoreCase(null) is false.
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    /**
     * Milliseconds of a server date; null, empty or malformed text throws ParseException.
     */
    public static long parseDate(String text) throws ParseException {
        if (TextUtils.isEmpty(text)) {
            // The error offset is 0 because nothing was read.
            throw new ParseException("Empty date", 0);
        }
        // A new SimpleDateFormat on each call avoids sharing one, which is not thread-safe.
        // Locale.US keeps the expected digits ASCII. Since the pattern has no zone, the text is
        // read in the device's default time zone.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text).getTime();
    }

    /**
     * Each element exchanged (Exchanger.exchange(args)); elements that are no Exchanger are kept
     * as they are. A null list gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> exchangeList(List list, Object... args) {
        if (list == null) {
            return null;
        }
        // The capacity is the input size, and the output keeps the input's order and length. A
        // null element is no Exchanger, so it is kept as null.
        ArrayList<T> result = new ArrayList<>(list.size());
        for (Object item : list) {
            // The cast to T is unchecked, so a wrong T shows up only as a ClassCastException where
            // the caller reads an element.
            result.add((T) (item instanceof Exchanger ? ((Exchanger) item).exchange(args) : item));
        }
        return result;
    }

    public static <T> ArrayList<T> exchangeArray(Exchanger[] array, Object... args) {
        // A null array gives null, the same as a null list in exchangeList.
        return array == null ? null : exchangeList(java.util.Arrays.asList(array), args);
    }

    /**
     * Replaces the ASCII digits with Persian digits.
     */
    public static String toPersianDigits(String text) {
        return FontUtils.toPersianDigits(text);
    }

    public static Typeface getTypeface(Context context) {
        return FontUtils.getTypeface(context);
    }

    /**
     * The text with its web addresses, e-mail addresses and phone numbers made clickable links.
     */
    public static SpannableString createLinkSpannable(Context context, String text) {
        // Null text becomes an empty string, so Linkify always gets a spannable to work on.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        return spannable;
    }

    public static SpannableString createLinkSpannableFromResource(Context context, int resId) {
        return createLinkSpannable(context, context.getString(resId));
    }

    /**
     * The color of a theme attribute, 0 when the theme lacks it.
     */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed to the final value. A false result means
        // the theme lacks the attribute, and the 0 returned is also the value of fully transparent
        // black.
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        // When the attribute points at a colour resource, resourceId is set and the colour is
        // loaded from it. Otherwise data holds the literal ARGB value.
        return value.resourceId != 0 ? androidx.core.content.ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    /**
     * The color state list of a theme attribute, or null.
     */
    public static ColorStateList getThemeColorStateList(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            // Index 0 is used because exactly one attribute was requested.
            return array.getColorStateList(0);
        } finally {
            // The finally block recycles the TypedArray even when reading throws, and the array
            // must not be used after this.
            array.recycle();
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's window token is used, so the keyboard of the
            // activity's window is still hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, in which case nothing is hidden.
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Asks to confirm with the app's yes/back dialog; yes runs the listener.
     */
    public static void showConfirmDialog(AppCompatActivity activity, int messageResId, android.content.DialogInterface.OnClickListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.cancelable = true;
        confirmDialog.messageResId = messageResId;
        confirmDialog.positiveButtonTitle = activity.getString(R.string.dialog__positive_button_title_yes);
        confirmDialog.positiveButtonListener = listener;
        confirmDialog.negativeButtonTitle = activity.getString(R.string.dialog__negative_button_title_return);
        confirmDialog.show(activity.getSupportFragmentManager(), "tag_confirm_dialog");
    }

    /**
     * An intent that starts the app afresh from its launcher activity in a new task.
     */
    public static Intent createRestartIntent(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity.
        ComponentName component = launchIntent != null ? launchIntent.getComponent() : null;
        if (component == null) {
            // Without a launcher component, this intent names only the package, and its flags
            // start a new task and clear the current one.
            return new Intent().setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // makeRestartActivityTask builds a main/launcher intent for the component that clears the
        // existing task.
        return Intent.makeRestartActivityTask(component);
    }

    /**
     * Whether the installed ESS app can take the item request. Nothing in the code tells what
     * this check is, so it accepts every installed ESS app.
     */
    public static boolean isEssCompatible(Context context) {
        return true;
    }

    public static boolean isEmulator() {
        // A single matching build property among these emulator markers is enough to return true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    /**
     * Test-keys builds and an installed su binary count as rooted.
     */
    public static boolean isDeviceRooted(Context context) {
        // Build.TAGS can be null, so it is checked first.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/su/bin/su"};
        for (String path : paths) {
            // Only the file's existence is tested, and the first path found returns true.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Zips the log file in the background and offers it to a sharing app; a failure shows the
     * zip error through MultiDelegate's default handler.
     */
    public static void exportLogs(final Activity activity, final String appName) {
        // The log file is looked up on the calling thread, and all file work happens on the new
        // thread.
        final File logFile = AnalyticsProvider.getInstance().getLogFile();
        new Thread(() -> {
            try {
                // A missing log file goes through the same catch block as a zip error.
                if (logFile == null || !logFile.exists()) {
                    throw new IOException("No log file");
                }
                File directory = new File(activity.getCacheDir(), "logs");
                // isDirectory is tested first, so an existing folder is not an error, since mkdirs
                // returns false for it.
                if (!directory.isDirectory() && !directory.mkdirs()) {
                    throw new IOException("Cannot create " + directory);
                }
                // The zip's name is fixed for each appName, so a new export overwrites the
                // previous zip.
                File zipFile = new File(directory, appName + "_logs.zip");
                // Try-with-resources closes both streams in reverse order, even when writing
                // fails.
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
                     InputStream input = new FileInputStream(logFile)) {
                    zip.putNextEntry(new ZipEntry(logFile.getName()));
                    byte[] buffer = new byte[8192];
                    int count;
                    // read returns -1 at end of file, which ends the loop.
                    while ((count = input.read(buffer)) > 0) {
                        zip.write(buffer, 0, count);
                    }
                    zip.closeEntry();
                }
                // The authority must match a FileProvider declared as the package name plus
                // ".fileprovider". Otherwise getUriForFile throws an IllegalArgumentException,
                // which the RuntimeException catch handles.
                final Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", zipFile);
                activity.runOnUiThread(() -> {
                    Intent intent = new Intent(Intent.ACTION_SEND)
                            .setType("application/zip")
                            .putExtra(Intent.EXTRA_STREAM, uri)
                            .putExtra(Intent.EXTRA_SUBJECT, appName + " logs")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(intent, appName));
                });
            } catch (IOException | RuntimeException e) {
                // The failure is wrapped in AsyncOperationFailure and handed to MultiDelegate on
                // the UI thread, because the handler works with the activity.
                activity.runOnUiThread(() -> new MultiDelegate(0, activity).onExceptionOccurred(0, new AsyncOperationFailure(e)));
            }
        }).start();
    }
}

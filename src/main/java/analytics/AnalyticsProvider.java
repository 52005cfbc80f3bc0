package analytics;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's logger: every entry goes to Logcat and, while enabled and a log directory is set, is
 * appended to the log file that AndroidUtils.exportLogs sends.
 */
public final class AnalyticsProvider {

    /**
     * Name of the log file inside logDirectory.
     */
    public static final String LOG_FILE_NAME = "didgah_log.txt";

    public static boolean enabled;

    private static AnalyticsProvider instance;

    public File logDirectory;
    public String deviceId;
    public String versionCode;

    private AnalyticsProvider() {
    }

    public static synchronized AnalyticsProvider getInstance() {
        if (instance == null) {
            instance = new AnalyticsProvider();
        }
        return instance;
    }

    /**
     * The log file, or null while no log directory is set.
     */
    public File getLogFile() {
        return logDirectory == null ? null : new File(logDirectory, LOG_FILE_NAME);
    }

    public void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
        append("E", tag, message);
    }

    public void logError(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
        append("E", tag, Log.getStackTraceString(throwable));
    }

    public void logException(String tag, Throwable throwable) {
        Log.e(tag, "Exception", throwable);
        append("X", tag, Log.getStackTraceString(throwable));
    }

    public void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
        append("I", tag, message);
    }

    private synchronized void append(String level, String tag, String message) {
        File file = getLogFile();
        if (!enabled || file == null) {
            return;
        }
        // A failed write only loses this entry; logging never throws.
        try (Writer writer = new FileWriter(file, true)) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + level + " [" + versionCode + "/" + deviceId + "] " + tag + ": " + message + "\n");
        } catch (IOException e) {
            Log.w("AnalyticsProvider", "Cannot write the log file", e);
        }
    }
}

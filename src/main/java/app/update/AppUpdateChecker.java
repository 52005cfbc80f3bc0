package app.update;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import app.http.AsyncRequestTask;
import app.http.HttpClient;
import app.util.AndroidUtils;

import async.AsyncOperationFailure;

import com.jaltetec.didgah.common.update.model.AppUpdateModel;

import java.util.ArrayList;

/// <summary>
/// class to check if there is a new application version
/// </summary>
public final class AppUpdateChecker extends AsyncRequestTask {

    /// <summary>
    /// <see cref="Application"/> instance (to access it's context).
    /// If this value is null, data may be not fully stored.
    /// </summary>
    private final Application application;

    /// <summary>
    /// <see cref="AppUpdateCallback"/> instance to be executed on response or error.
    /// </summary>
    private final AppUpdateCallback callback;

    /// <summary>
    /// The current version.
    /// </summary>
    private final int currentVersion;

    /// <summary>
    /// The <see cref="ApplicationType"/> sent to the server to identify the application.
    /// </summary>
    private final ApplicationType applicationType;

    /// <summary>
    /// Initializes a new instance of <see cref="AppUpdateChecker"/> class.
    /// </summary>
    /// <param name="context">
    /// The application passed to the base task.
    /// </param>
    /// <param name="application">
    /// The <see cref="Application"/> instance.
    /// </param>
    /// <param name="callback">
    /// The update callback.
    /// </param>
    /// <param name="currentVersion">
    /// The current version.
    /// </param>
    /// <param name="applicationType">
    /// The <see cref="ApplicationType"/> sent to the server to identify the application.
    /// </param>
    public AppUpdateChecker(Application context, Application application, AppUpdateCallback callback, int currentVersion, ApplicationType applicationType) {
        // The first Application goes to the base task. The second is used for preferences, package
        // info and the Android ID.
        super(context);
        this.application = application;
        this.callback = callback;
        this.currentVersion = currentVersion;
        this.applicationType = applicationType;
    }

    /// <summary>
    /// Sends the check request.
    /// </summary>
    @Override
    public void sendRequest() {

        String deviceOsVersion = String.valueOf(Build.VERSION.SDK_INT);

        // Read Android Id
        String androidId = null;
        // The Android ID is optional. A null application or a failed lookup sends an empty
        // DeviceIdentifier and does not stop the request.
        if (application != null)
            try {
                androidId = Settings.Secure.getString(application.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception ignored) {
            }
        if (androidId == null)
            androidId = "";

        // Read UserAgent
        String userAgent = HttpClient.userAgent;

        // The system property "update.server" points the check at another update server (the
        // stand-in, for the tests and the start command).
        final String baseAddress = System.getProperty("update.server", "https://www.vendor.example/wp-content/apps/api/android/v2/");

        // ApplicationIdentifier is the enum ordinal, so reordering ApplicationType constants
        // changes what the server receives.
        String requestUrl = baseAddress + "versions?" +
                "CurrentVersionNumber=" + currentVersion + "&" +
                "ApplicationIdentifier=" + applicationType.ordinal() + "&" +
                "DeviceOSVersion=" + deviceOsVersion + "&" +
                "DeviceIdentifier=" + androidId + "&" +
                "DeviceModelName=" + userAgent;
        // 15 second timeout. This object receives both the response and the error.
        int timeoutMilliSeconds = 15000;
        HttpClient.getInstance(application).enqueueGetObject(requestUrl, AppUpdateModel.class, this, this, false, timeoutMilliSeconds);
    }

    @Override
    public void onSuccess(Object response) {

        AppUpdateModel appUpdateModel = (AppUpdateModel) response;

        // Update the last check time.
        if (application != null) {
            // "client_config" is never empty, so this always writes to that named preferences
            // file, the same one checkUpdate reads.
            long now = System.currentTimeMillis();
            (TextUtils.isEmpty("client_config") ? PreferenceManager.getDefaultSharedPreferences(application)
                    : application.getSharedPreferences("client_config", 0)).edit().putLong("last_check_update", now).commit();
        }

        if (appUpdateModel != null) {
            // AppUpdateInfo compares against the installed versionCode, not the version passed to
            // the constructor.
            try {
                // Read the currently installed application version.
                int installedVersion = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;

                // Create an application update information object and pass it to the callback.
                AppUpdateInfo appUpdateInfo = new AppUpdateInfo(appUpdateModel, installedVersion);

                // Resetting the last check time to 0 makes the next non-forced checkUpdate run at
                // once instead of waiting 8 hours.
                if (appUpdateInfo.forceUpdate) {
                    (TextUtils.isEmpty("client_config") ? PreferenceManager.getDefaultSharedPreferences(application)
                            : application.getSharedPreferences("client_config", 0))
                            .edit().putLong("last_check_update", 0).commit();
                }

                ArrayList<ReleaseNote> releaseNotes = appUpdateInfo.releases;
                // Stores -1 when there are no release notes. Otherwise it stores the first note's
                // version code, which AppUpdateInfo also treats as the newest.
                int latestVersion = AndroidUtils.isNullOrEmpty(releaseNotes) ? -1 : releaseNotes.get(0).versionCode;
                (TextUtils.isEmpty("client_config") ? PreferenceManager.getDefaultSharedPreferences(application)
                        : application.getSharedPreferences("client_config", 0))
                        .edit().putInt("key_latest_version", latestVersion).commit();
                callback.onUpdateResult(appUpdateInfo);
            } catch (PackageManager.NameNotFoundException ex) {
                callback.onExceptionOccurred(0, new AsyncOperationFailure(ex));
            }
        } else {
            // A null model reaches the callback as null, with no exception.
            callback.onUpdateResult(null);
        }
    }

    @Override
    public void onError(Exception error) {
        // If could not retrieve data from the server, update the last check time.
        if (application != null) {
            // A failure also records the time, so the next non-forced check waits the full 8
            // hours.
            long now = System.currentTimeMillis();
            (TextUtils.isEmpty("client_config") ? PreferenceManager.getDefaultSharedPreferences(application)
                    : application.getSharedPreferences("client_config", 0)).edit().putLong("last_check_update", now).commit();
        }

        AsyncOperationFailure operationFailure = new AsyncOperationFailure(error);
        callback.onExceptionOccurred(0, operationFailure);
    }
}

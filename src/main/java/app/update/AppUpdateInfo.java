package app.update;

import android.app.Application;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.util.AndroidUtils;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.update.model.AppUpdateModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/// <summary>
/// class that contains the information about a new update version for the application.
/// </summary>
@SuppressWarnings("WeakerAccess")
public final class AppUpdateInfo implements Serializable {

    /// <summary>
    /// gets the new version title.
    /// </summary>
    public final String title;

    /// <summary>
    /// gets the description of the new version.
    /// </summary>
    public final String description;

    /// <summary>
    /// gets the release notes collection for the new version.
    /// </summary>
    public final ArrayList<ReleaseNote> releases;

    /// <summary>
    /// gets the collection of release downloads for the new version.
    /// </summary>
    public final ArrayList<ReleaseDownload> downloads;

    /// <summary>
    /// gets a value indicating whether this <see cref="AppUpdateInfo"/> has new version.
    /// </summary>
    public final boolean hasNewVersion;

    /// <summary>
    /// gets a value indicating whether we must force version update on the user.
    /// </summary>
    public final boolean forceUpdate;

    /// <summary>
    /// Initializes a new instance of the <see cref="AppUpdateInfo"/> class.
    /// </summary>
    /// <param name="model">
    /// The model.
    /// </param>
    /// <param name="currentVersionCode">
    /// The current version code.
    /// </param>
    public AppUpdateInfo(AppUpdateModel model, int currentVersionCode) {
        // Set the title and description for the new version.
        boolean isFa = Locale.getDefault().equals(new Locale("fa", "IRN"));
        // Only a default locale equal to fa/IRN selects the FA texts. Any other locale uses the EN
        // ones.
        if (isFa) {
            this.title = model.TitleFA;
            this.description = model.DescriptionFA;
        } else {
            this.title = model.TitleEN;
            this.description = model.DescriptionEN;
        }

        // Check if current version is less than minimum version to force update
        forceUpdate = currentVersionCode < model.MinForceUpdateVersion;

        // Set release notes and check if there is a new version.
        this.releases = AndroidUtils.exchangeList(model.Releases, currentVersionCode);
        // Only the first release is compared, so the list is taken as newest first. Example:
        // installed 20301 and a first release of 20400 give true. forceUpdate above works the same
        // way: installed 20100 with MinForceUpdateVersion 20200 forces.
        this.hasNewVersion = !AndroidUtils.isNullOrEmpty(releases) && releases.get(0).versionCode > currentVersionCode;

        // Set release download items.
        this.downloads = AndroidUtils.exchangeList(model.Downloads);
    }

    /// <summary>
    /// Starts an update check if one is due.
    /// </summary>
    /// <param name="application">
    /// The <see cref="Application"/> instance.
    /// </param>
    /// <param name="callback">
    /// The update callback.
    /// </param>
    /// <param name="currentVersion">
    /// The current version.
    /// </param>
    /// <param name="isForced">
    /// A value indicating whether it should check for update regardless of the last update check time.
    /// </param>
    /// <return>false if a check was started, otherwise true.</return>
    public static boolean checkUpdate(Application application, AppUpdateCallback callback, int currentVersion, boolean isForced) {
        ApplicationType appType = ((BaseApplication) application).getApplicationType();
        // Returns true whenever no check starts: missing settings, or a check in the last 8 hours
        // unless isForced.
        if (application != null && appType != null) {
            if (!isForced) {
                long now = System.currentTimeMillis();
                long lastCheckTime = (TextUtils.isEmpty("client_config") ? PreferenceManager.getDefaultSharedPreferences(application)
                        : application.getSharedPreferences("client_config", 0)).getLong("last_check_update", 0);
                // A stored time of 0 (never checked, or reset after a forced update) gives a large
                // diff, so the check runs.
                long diff = now - lastCheckTime;

                // If current difference is less than 8 hours,
                // don't check again.
                long hours_8 = 8L * 60 * 60 * 1000;
                if (diff < hours_8)
                    return true;
            }

            // The application serves as both the task context and the preferences source.
            AppUpdateChecker appUpdateChecker = new AppUpdateChecker(application, application, callback, currentVersion, appType);
            appUpdateChecker.execute();
            // false means a request was sent. The result arrives later through the callback.
            return false;
        }
        return true;
    }
}

package com.jaltetec.didgah.common.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.jaltetec.didgah.barcodefragment.SharedCallbacks;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.update.AppUpdateCallback;
import app.update.AppUpdateDialogFragment;
import app.update.AppUpdateInfo;
import app.update.ReleaseDownload;
import async.AsyncOperationFailure;
import dialogs.UpdateInfoHolder;
import onboarding.trial.ui.ConfigurationCallback;

/**
 * Base of the app's activities: analytics, the system-bar insets of the content view, the trial
 * registration callback and the restart listener, the update check and dialog, and the drawer
 * hooks MainActivity fills in.
 */
public class BaseActivity extends AppCompatActivity {

    public static final int DEFAULT_CODE = 0;

    /**
     * Set from the extra "key_after_re_config": the activity was started again after the user's
     * configuration changed.
     */
    public boolean afterReConfig;
    /**
     * After a re-configuration the push token is registered again before the list loads.
     */
    public boolean syncFirebaseToken;
    public FirebaseAnalytics firebaseAnalytics;
    public final ConfigurationCallback registerUserTrialCallback = new ConfigurationCallback(2, this);
    /**
     * Restarts the application from its launcher activity.
     */
    public final DialogInterface.OnClickListener restartListener = (dialog, which) -> {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finishAffinity();
    };

    /**
     * The non-forced update check's result: a newer version shows AppUpdateDialogFragment; a
     * failed check shows nothing (the next one runs in 8 hours).
     */
    public final AppUpdateCallback updateCallback = new AppUpdateCallback() {
        @Override
        public void onUpdateResult(AppUpdateInfo updateInfo) {
            if (updateInfo == null || !updateInfo.hasNewVersion || isFinishing() || getSupportFragmentManager().isStateSaved())
                return;
            Bundle arguments = new Bundle();
            arguments.putSerializable("key_app_update", updateInfo);
            AppUpdateDialogFragment dialog = new AppUpdateDialogFragment();
            dialog.setArguments(arguments);
            dialog.updateHolder = new UpdateInfoHolder(updateInfo, BaseActivity.this);
            dialog.show(getSupportFragmentManager(), "app_update");
        }

        @Override
        public void onExceptionOccurred(int requestCode, AsyncOperationFailure failure) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        afterReConfig = getIntent().getBooleanExtra("key_after_re_config", false);
        syncFirebaseToken = afterReConfig;
        try {
            // At most once in 8 hours (last_check_update).
            AppUpdateInfo.checkUpdate(getApplication(), updateCallback,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionCode, false);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The layout is set by the subclass in onCreate, so the content view exists here.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), new SharedCallbacks(15, this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isDrawerEnabled()) {
            updateDrawerInfo();
        }
    }

    /**
     * Opens the first download of the new version in the browser or store.
     */
    public void getNewVersion(AppUpdateInfo appUpdate) {
        if (appUpdate == null || appUpdate.downloads == null || appUpdate.downloads.isEmpty()) return;
        ReleaseDownload download = appUpdate.downloads.get(0);
        if (download != null && download.url != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(download.url)));
        }
    }

    /**
     * Refreshes the navigation drawer; activities with a drawer override it.
     */
    public void updateDrawerInfo() {
    }

    public boolean isDrawerEnabled() {
        return false;
    }
}

/*
 * Routes several unrelated callbacks through one class. The kind field chooses the branch, and
 * target holds the object that branch casts and acts on. The branches do the following: resolve a
 * sync worker's future, sort permission results for a PermissionFragment, register or delete a
 * push token when a Task completes, forward a scanned barcode to a BarcodeFragment, and pad views
 * for system insets. Because each branch casts target to one fixed type, kind and target must be
 * chosen together.
 */
package com.jaltetec.didgah.barcodefragment;

import accounts.AccountHelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.work.ListenableWorker;

import analytics.AnalyticsProvider;

import async.AsyncOperationFailure;

import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.base.account.AccountRequestCallback;
import com.jaltetec.didgah.base.account.RegistrationCallback;
import com.jaltetec.didgah.base.preferences.DidgahSettingsActivity;
import com.jaltetec.didgah.base.sync.SyncWorker;
import com.jaltetec.didgah.common.onboarding.trial.TrialOnBoardingActivity;
import com.jaltetec.didgah.common.ui.BaseActivity;
import com.jaltetec.didgah.common.ui.NavigationDrawerBackgroundLayout;
import com.jaltetec.didgah.common.ui.PermissionFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Map;

import push.TokenRegistration;

import app.http.AsyncRequestTask;

import utils.SyncManager;

import sync.SyncCallbacks;
import sync.SyncResultCallback;
import token.TokenDeleteListener;

/**
 * Shared callback implementation; {@code kind} selects the behaviour and {@code target} holds the captured object.
 */
public final class SharedCallbacks implements BarCodeScannerFragment.IResultCallback,
        CallbackToFutureAdapter.Resolver, OnCompleteListener, OnApplyWindowInsetsListener, ActivityResultCallback {
    /**
     * onComplete checks for 20 and 21, and onApplyWindowInsets checks for 15. Any other value
     * falls to each method's default branch. attachCompleter, onActivityResult and result do not
     * look at kind.
     */
    public final int kind;
    public final Object target;

    public SharedCallbacks(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Starts a sync only when an account exists; with no account the work ends at once. It always
     * returns null.
     */
    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (kind) {
            default: {
                SyncWorker worker = (SyncWorker) target;
                Context context = worker.getApplicationContext();
                if (AccountHelper.getAccount(context) != null) {
                    AnalyticsProvider.getInstance().logError("SyncWorker.onPerformSync()", "Sync is called");
                    Application application = (Application) context;
                    // The completer is not set on this path. It is handed to SyncResultCallback
                    // together with the worker.
                    SyncResultCallback callback = new SyncResultCallback(worker, completer);
                    AsyncRequestTask task = new AccountRequestCallback(application, application, callback, 3);
                    task.showProgress = false;
                    task.execute();
                } else {
                    completer.set(ListenableWorker.Result.success());
                }
                return null;
            }
        }
    }

    @Override
    public void onActivityResult(Object o) {
        PermissionFragment fragment = (PermissionFragment) target;
        // The map links each permission to whether it was granted. A null value counts as denied.
        Map<String, Boolean> results = (Map<String, Boolean>) o;
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : results.keySet()) {
            Boolean isGranted = results.get(permission);
            if (isGranted != null && isGranted) {
                granted.add(permission);
                continue;
            }
            denied.add(permission);
        }
        String[] grantedPermissions = granted.toArray(new String[0]);
        String[] deniedPermissions = denied.toArray(new String[0]);
        // onPermissionGranted runs once if any permission was granted, even when others in the
        // same result were denied.
        if (grantedPermissions.length != 0) {
            fragment.onPermissionGranted();
        }
        if (deniedPermissions.length != 0) {
            for (String permission : deniedPermissions) {
                // If any denied permission can still show a rationale, the method returns without
                // the dialog. For example, with CAMERA granted and LOCATION denied but rationale
                // allowed, only onPermissionGranted runs.
                if (fragment.shouldShowRequestPermissionRationale(permission)) {
                    return;
                }
            }
            // Every denied permission was denied permanently.
            PermissionFragment.showNonRationalPermissionDialog(fragment.getActivity(), denied, fragment.nonRationalLauncher,
                    null);
        }
    }

    @Override
    public void onComplete(Task task) {
        switch (kind) {
            // Kind 20 handles a settings screen: a non-empty token is registered with true and a
            // SyncCallbacks reply. Otherwise the error is logged, a toast is shown and
            // restoreSyncState is called.
            case 20: {
                DidgahSettingsActivity activity = (DidgahSettingsActivity) target;
                if (task.isSuccessful()) {
                    String token = (String) task.getResult();
                    // A failed task and an empty or null token both lead to the same error path.
                    if (!TextUtils.isEmpty(token)) {
                        TokenRegistration.registerToken(activity, true, token, new SyncCallbacks(activity, DidgahSettingsActivity.DEFAULT_REQUEST_CODE, 0));
                        return;
                    }
                }
                AnalyticsProvider.getInstance().logError("SettingsActivitysetRegistrationId()", "Firebase token is null");
                Toast.makeText(activity,
                        R.string.activity_didgah_settings__error_empty_fcm_token,
                        Toast.LENGTH_SHORT).show();
                activity.restoreSyncState();
                return;
            }
            case 21: {
                // Kind 21 maps the task's outcome either to onTokenDeleted or to
                // onExceptionOccurred with code 1 and a failure carrying -1.
                TokenDeleteListener callback = (TokenDeleteListener) target;
                if (task.isSuccessful()) {
                    callback.onTokenDeleted();
                } else {
                    callback.onExceptionOccurred(1, new AsyncOperationFailure("cannot delete token.", -1));
                }
                return;
            }
            default: {
                // Any other kind registers the token with false and a RegistrationCallback. If the
                // task failed or the token is empty, it calls SyncManager.onPushTokenUnavailable
                // instead.
                Activity activity = (Activity) target;
                if (task.isSuccessful()) {
                    String token = (String) task.getResult();
                    if (!TextUtils.isEmpty(token)) {
                        TokenRegistration.registerToken(activity, false, token,
                                new RegistrationCallback(activity, 3));
                        return;
                    }
                }
                SyncManager.onPushTokenUnavailable(activity);
                return;
            }
        }
    }

    @Override
    public void result(Result result) {
        // Whatever the kind, target must be a BarcodeFragment, and handleResult receives it along
        // with the scan.
        BarcodeFragment.handleResult((BarcodeFragment) target, result);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        switch (kind) {
            case 15: {
                BaseActivity baseActivity = (BaseActivity) target;
                // Kind 15 pads for the system bars, keyboard and display cutout together. The top
                // inset is applied only on TrialOnBoardingActivity. For example, a top inset of 24
                // and a bottom inset of 48 give a trial screen top and bottom padding of 24 and
                // 48, but give other screens 0 and 48.
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.ime()
                        | WindowInsetsCompat.Type.displayCutout());
                v.setPadding(systemBars.left, baseActivity instanceof TrialOnBoardingActivity ? systemBars.top : 0,
                        systemBars.right, systemBars.bottom);
                return insets;
            }
            default: {
                NavigationDrawerBackgroundLayout layout = (NavigationDrawerBackgroundLayout) target;
                // Any other kind changes only the top padding, setting it to the system bar top
                // inset plus an extra header dimension. Start, end and bottom padding keep their
                // current values.
                layout.setPaddingRelative(layout.getPaddingStart(),
                        insets.getInsets(WindowInsetsCompat.Type.systemBars()).top + layout.getResources().getDimensionPixelSize(R.dimen.navigation_drawer_header__padding_top_extra),
                        layout.getPaddingEnd(), layout.getPaddingBottom());
                return insets;
            }
        }
    }
}

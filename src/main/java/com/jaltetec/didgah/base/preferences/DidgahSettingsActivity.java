package com.jaltetec.didgah.base.preferences;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.j_2;
import androidx.biometric.BiometricFragment;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricViewModel;
import androidx.biometric.l_2;
import androidx.biometric.m_2;
import androidx.biometric.q_2;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import resources.StringResources;

import com.jaltetec.didgah.barcodefragment.BarcodeFragmentCallbacks;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.preferences.SettingsActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import app.auth.SnoozeTask;

import app.main.DidgahErrorMessageProvider;

import java.util.concurrent.Executor;

import analytics.AnalyticsProvider;

import concurrent.ExecutorUtils;

import settings.LanguageUtils;

import utils.GeometryUtils;

import version.info.DispatchHolder;

import provider.ProviderContract;

import auth.BiometricCallback;

import prompt.PromptDetails;

import sync.SyncCallbacks;

import services.PlayServicesChecker;

/**
 * Settings screen. It caches the sync mode and the biometric flag so that preference changes can
 * be compared with the last applied values.
 */
public class DidgahSettingsActivity extends SettingsActivity
{
    public static final int DEFAULT_REQUEST_CODE = 0;

    public int syncMode;
    public boolean biometricEnabled;
    public final DidgahErrorMessageProvider preferenceStore = new DidgahErrorMessageProvider();
    /**
     * Saved in the instance state so that a recreated activity puts itself back into the shared
     * holder.
     */
    public boolean biometricDialogShowing;

    @Override
    public final boolean shouldShowTitleBar()
    {
        return false;
    }

    @Override
    public final String getAppName()
    {
        return "Didgah";
    }

    @Override
    public final void updatePreferences(SettingsActivity.SettingsFragment fragment)
    {
        DialogPreference dialogPreference;

        dialogPreference = (DialogPreference) fragment.j("key_language");
        dialogPreference.c0 = dialogPreference.p.getString(R.string.dialog_preference__button_negative);
        dialogPreference = (DialogPreference) fragment.j("key_calendar_type");
        dialogPreference.c0 = dialogPreference.p.getString(R.string.dialog_preference__button_negative);
        dialogPreference = (DialogPreference) fragment.j("key_sync");
        dialogPreference.c0 = dialogPreference.p.getString(R.string.dialog_preference__button_negative);

        // Hide the biometrics option on devices without usable biometric hardware
        int status = new AnalyticsProvider(new q_2(this, 0)).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);

        // Without biometric hardware the fingerprint option is removed. If biometrics are on but
        // isPlayServicesUsable fails, they are switched off instead.
        if (status == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE || status == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE)
        {
            PreferenceScreen screen = fragment.p.g;
            Preference pref = fragment.j("key_user_fingerprint");

            // Remove the preference from the screen and let the adapter know the hierarchy changed
            synchronized (screen)
            {
                pref.z();

                // The parent link is cleared only when it points at this screen.
                if (pref.V == screen) pref.V = null;

                if (screen.Y.remove(pref))
                {
                    String key = pref.z;

                    if (key != null)
                    {
                        screen.d0.put(key, pref.d());
                        // Removing before posting leaves at most one pending run of this callback.
                        screen.e0.removeCallbacks(screen.f0);
                        screen.e0.post(screen.f0);
                    }

                    if (screen.b0) pref.n();
                }
            }

            // A null observer means there is nothing to notify.
            androidx.preference.q_2 screenObserver = screen.T;
            if (screenObserver != null)
            {
                Handler handler = screenObserver.i;
                j_2 notifyRunnable = screenObserver.k;

                // Cancel-then-post collapses repeated notifications into one.
                handler.removeCallbacks(notifyRunnable);
                handler.post(notifyRunnable);
            }
        }
        else if (this.biometricEnabled && !DispatchHolder.isPlayServicesUsable(this))
        {
            // The flag is cleared in memory and in storage, then the screen is refreshed so the
            // switch matches.
            this.biometricEnabled = false;
            LanguageUtils.setBiometricEnabled(this, false);
            settingsFragment.refresh();
        }
    }

    /**
     * Writes the cached sync mode back to storage, undoing a change that could not be carried out.
     */
    public final void restoreSyncState()
    {
        LanguageUtils.setSyncMode(this, this.syncMode);
        settingsFragment.refresh();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.syncMode = LanguageUtils.getSyncMode(this);
        this.biometricEnabled = LanguageUtils.isBiometricEnabled(this);
        // Defaults to false when there is no saved state.
        this.biometricDialogShowing = savedInstanceState != null && savedInstanceState.getBoolean("key_biometrics_dialog");

        if (this.biometricDialogShowing)
        {
            // The holder is created lazily. Its payload must be a DidgahSettingsActivity because
            // the fallback below casts it back.
            if (DispatchHolder.instance == null)
            {
                DispatchHolder.instance = new DispatchHolder(26, false);
            }
            DispatchHolder.instance.payload = this;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key_biometrics_dialog", this.biometricDialogShowing);
    }

    @Override
    public final void onSharedPreferenceChanged(android.content.SharedPreferences sharedPreferences, String key)
    {
        if (key != null) switch (key)
        {
            case "key_user_fingerprint":
                final boolean biometricEnabled = LanguageUtils.isBiometricEnabled(this);

                // Only a real change from the cached value is acted on.
                if (this.biometricEnabled != biometricEnabled)
                {
                    if (biometricEnabled)
                    {
                        // Biometrics can only be turned on when the device has them set up
                        if (!DispatchHolder.isPlayServicesUsable(this))
                        {
                            // Turning biometrics on is refused and reverted when
                            // isPlayServicesUsable fails.
                            Toast.makeText(this, R.string.activity_didgah_setting__error_biometrics_not_defined, Toast.LENGTH_LONG).show();

                            this.biometricEnabled = false;
                            LanguageUtils.setBiometricEnabled(this, false);
                            settingsFragment.refresh();
                            return;
                        }
                    }
                    // Keep biometrics on until the user confirms with a biometric prompt
                    else if (DispatchHolder.isPlayServicesUsable(this))
                    {
                        // Turning biometrics off keeps them on in memory and in storage while the
                        // confirmation prompt runs.
                        this.biometricDialogShowing = true;

                        this.biometricEnabled = true;
                        LanguageUtils.setBiometricEnabled(this, true);

                        if (DispatchHolder.instance == null)
                        {
                            DispatchHolder.instance = new DispatchHolder(26, false);
                        }
                        DispatchHolder holder = DispatchHolder.instance;
                        String title = getString(StringResources.dialog_biometrics__confirm_to_continue);
                        holder.payload = this;
                        int status = new AnalyticsProvider(new q_2(this, 0)).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);

                        prompt:
                        {
                            // A prompt is attempted only with hardware present,
                            // isPlayServicesUsable true, and a 1 in the first column of the
                            // provider's first row.
                            if (status != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE && status != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE
                                    && DispatchHolder.isPlayServicesUsable(this))
                            {
                                Uri contentUri = ProviderContract.CONTENT_URI;
                                Cursor cursor = getContentResolver().query(ProviderContract.BIOMETRICS_URI, null, null, null, null);
                                boolean allowed;
                                // A null cursor, an empty cursor or any value other than 1 counts
                                // as not allowed, which leads to the fallback below.
                                if (cursor == null)
                                {
                                    allowed = false;
                                }
                                else
                                {
                                    allowed = cursor.moveToFirst() && cursor.getInt(0) == 1;
                                    cursor.close();
                                }

                                if (allowed)
                                {
                                    int sdkInt = Build.VERSION.SDK_INT;
                                    Executor executor;
                                    // API 28 and above use the main executor. Older versions wrap
                                    // a Handler on the main looper.
                                    if (sdkInt >= Build.VERSION_CODES.P)
                                    {
                                        executor = ExecutorUtils.getMainExecutor(this);
                                    }
                                    else
                                    {
                                        Handler handler = new Handler(getMainLooper());
                                        executor = new l_2(handler, 3);
                                    }
                                    BiometricCallback callback = new BiometricCallback(holder, this);
                                    if (executor == null)
                                    {
                                        throw new IllegalArgumentException("Executor must not be null.");
                                    }
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    BiometricViewModel viewModel = (BiometricViewModel) new AnalyticsProvider(this).get(BiometricViewModel.class);
                                    viewModel.d = executor;
                                    viewModel.e = callback;
                                    String negativeText = getString(StringResources.dialog_biometrics__button_negative);
                                    // The prompt is never built with an empty title or an empty
                                    // negative button text.
                                    if (TextUtils.isEmpty(title))
                                    {
                                        throw new IllegalArgumentException("Title must be set and non-empty.");
                                    }
                                    if (!LanguageUtils.isSupportedAuthenticatorCombination(0))
                                    {
                                        throw new IllegalArgumentException("Authenticator combination is unsupported on API "
                                                + sdkInt + ": " + String.valueOf(0));
                                    }
                                    if (TextUtils.isEmpty(negativeText))
                                    {
                                        throw new IllegalArgumentException("Negative text must be set and non-empty.");
                                    }
                                    TextUtils.isEmpty(negativeText);
                                    PromptDetails promptDetails = new PromptDetails(title, negativeText, 4, false);
                                    // Every break out of "prompt" skips the fallback at the end of
                                    // the block, so biometrics stay on. This includes the logged
                                    // failures.
                                    if (fragmentManager == null)
                                    {
                                        Log.e("BiometricPromptCompat",
                                                "Unable to start authentication. Client fragment manager was null.");
                                        break prompt;
                                    }
                                    // Adding a fragment after the state has been saved is not
                                    // allowed, so the attempt stops here.
                                    if (fragmentManager.isStateSaved())
                                    {
                                        Log.e("BiometricPromptCompat",
                                                "Unable to start authentication. Called after onSaveInstanceState().");
                                        break prompt;
                                    }
                                    BiometricFragment fragment = (BiometricFragment) fragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment");
                                    // An existing prompt fragment is found by tag and reused, so a
                                    // second one is never added.
                                    if (fragment == null)
                                    {
                                        fragment = new BiometricFragment();
                                        BackStackRecord transaction = new BackStackRecord(fragmentManager);
                                        transaction.e(0, fragment, "androidx.biometric.BiometricFragment", 1);
                                        transaction.d(true);
                                        fragmentManager.x(true);
                                        fragmentManager.C();
                                    }
                                    FragmentActivity clientActivity = fragment.getActivity();
                                    if (clientActivity == null)
                                    {
                                        Log.e("BiometricFragment",
                                                "Not launching prompt. Client activity was null.");
                                        break prompt;
                                    }
                                    BiometricViewModel fragmentViewModel = fragment.q;
                                    fragmentViewModel.f = promptDetails;
                                    fragmentViewModel.g = null;
                                    if (fragment.l())
                                    {
                                        fragment.q.k = fragment.getString(androidx.biometric.R.string.confirm_device_credential_password);
                                    }
                                    else
                                    {
                                        fragment.q.k = null;
                                    }
                                    if (fragment.l() && new AnalyticsProvider(new q_2(clientActivity, 0)).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) != BiometricManager.BIOMETRIC_SUCCESS)
                                    {
                                        fragment.q.n = true;
                                        fragment.n();
                                        break prompt;
                                    }
                                    if (fragment.q.p)
                                    {
                                        fragment.p.postDelayed(new m_2(fragment), 600L);
                                        break prompt;
                                    }
                                    fragment.s();
                                    break prompt;
                                }
                            }

                            // The prompt could not be shown, so biometrics are turned off
                            DidgahSettingsActivity activity = (DidgahSettingsActivity) holder.payload;
                            activity.biometricDialogShowing = false;
                            activity.biometricEnabled = false;
                            LanguageUtils.setBiometricEnabled(activity, false);
                            activity.settingsFragment.refresh();
                            holder.payload = null;
                        }

                        // Refreshes so the switch shows the "on" state that is kept while the
                        // prompt is pending.
                        settingsFragment.refresh();
                        return;
                    }

                    this.biometricEnabled = biometricEnabled;
                }
                break;

            case "key_language":
                // On API 25 and below the activity is recreated in place. Newer versions start it
                // again with CLEAR_TOP.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
                {
                    recreate();
                    return;
                }

                Intent intent = new Intent(this, DidgahSettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case "key_sync":
                // A missing value defaults to "1". A non-numeric stored value makes parseInt
                // throw.
                int mode = Integer.parseInt(sharedPreferences.getString(key, "1"));
                // A change from 0 to any other mode caches the new mode first and then starts the
                // work task.
                if (this.syncMode == 0 && mode != 0)
                {
                    this.syncMode = mode;

                    SyncCallbacks workCallbacks = new SyncCallbacks(this, mode, 1);
                    SnoozeTask startWork = new SnoozeTask(this, true, this, workCallbacks, 1);
                    startWork.start();
                }
                else if (this.syncMode != 0 && mode == 0)
                {
                    if (PlayServicesChecker.isAvailable(this, true))
                    {
                        FirebaseMessaging.getInstance()
                                .f()
                                .a(new BarcodeFragmentCallbacks(20, this));
                    }
                    else
                    {
                        AnalyticsProvider.getInstance().logError("SettingsActivitysetRegistrationId()", "Play service is not available");
                        restoreSyncState();
                    }
                }
                else if (mode == 1 && (this.syncMode == 1 || this.syncMode == -1))
                {
                    this.syncMode = mode;
                    GeometryUtils.startSync(this);
                }
                else if (this.syncMode == 1 && mode == -1)
                {
                    this.syncMode = mode;
                    LanguageUtils.setSyncMode(this, -1);
                    GeometryUtils.stopSync(this);
                }
                break;
        }
    }
}

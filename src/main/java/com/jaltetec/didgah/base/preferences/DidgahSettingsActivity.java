/*
 * Settings screen that keeps the last accepted sync mode and biometrics flag in fields and
 * compares them with each stored preference change to find real transitions. Turning biometrics on
 * is refused when DispatchHolder.isBiometricUsable fails; turning them off is held back behind a
 * biometric prompt whose callback reaches this activity through DispatchHolder.instance.payload.
 * The pending-prompt flag survives recreation via the saved instance state, so onCreate can point
 * the payload at the new instance. Sync mode transitions start a SnoozeTask, request a Firebase
 * token, start sync or stop sync, depending on the old and new values.
 */
package com.jaltetec.didgah.base.preferences;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.preference.DialogPreference;
import androidx.preference.ListPreference;

import resources.StringResources;

import com.jaltetec.didgah.barcodefragment.SharedCallbacks;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.preferences.SettingsActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import app.auth.SnoozeTask;

import app.main.DidgahErrorMessageProvider;

import analytics.AnalyticsProvider;

import settings.UserSettings;

import utils.SyncManager;

import version.info.DispatchHolder;

import provider.ProviderContract;

import auth.BiometricCallback;

import sync.SyncCallbacks;

import services.PlayServicesChecker;

public class DidgahSettingsActivity extends SettingsActivity
{
    public static final int DEFAULT_REQUEST_CODE = 0;

    /**
     * Last accepted sync mode; key_sync changes are compared with it, and restoreSyncState writes
     * it back. Values 0, 1 and -1 are handled.
     */
    public int syncMode;
    /**
     * Cached biometrics setting; a key_user_fingerprint change is acted on only when the stored
     * value differs from it.
     */
    public boolean biometricEnabled;
    public final DidgahErrorMessageProvider errorMessageProvider = new DidgahErrorMessageProvider();
    /**
     * True while a biometric confirmation prompt is pending; saved under "key_biometrics_dialog"
     * across recreation.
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

        // Each of these keys must resolve to a DialogPreference, or the cast or the following call
        // fails.
        dialogPreference = (DialogPreference) fragment.findPreference("key_language");
        dialogPreference.setNegativeButtonText(R.string.dialog_preference__button_negative);
        // With none chosen, the list shows the language the app falls back to, without saving it.
        if (UserSettings.getLanguage(this) == null)
        {
            dialogPreference.setPersistent(false);
            ((ListPreference) dialogPreference).setValue(locale.LanguageUtils.getCurrentLanguage(this));
            // Persistence is turned back on so a language the user picks later is saved.
            dialogPreference.setPersistent(true);
        }
        dialogPreference = (DialogPreference) fragment.findPreference("key_calendar_type");
        dialogPreference.setNegativeButtonText(R.string.dialog_preference__button_negative);
        dialogPreference = (DialogPreference) fragment.findPreference("key_sync");
        dialogPreference.setNegativeButtonText(R.string.dialog_preference__button_negative);

        // Hide the biometrics option on devices without usable biometric hardware
        int status = BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);

        // Without biometric hardware the fingerprint option is removed. If biometrics are on but
        // isBiometricUsable fails, they are switched off instead.
        if (status == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE || status == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE)
        {
            // Remove the preference from the screen
            fragment.getPreferenceScreen().removePreference(fragment.findPreference("key_user_fingerprint"));
        }
        else if (this.biometricEnabled && !DispatchHolder.isBiometricUsable(this))
        {
            // The field is cleared before the preference is written, so if that write reaches
            // onSharedPreferenceChanged the cached and stored values already agree and no further
            // transition is handled.
            this.biometricEnabled = false;
            UserSettings.setBiometricEnabled(this, false);
            // Redraws the screen so the switch shows the value just stored.
            settingsFragment.refresh();
        }
    }

    /**
     * Undoes a rejected sync choice by storing the previously accepted mode again, then redraws
     * the screen.
     */
    public final void restoreSyncState()
    {
        UserSettings.setSyncMode(this, this.syncMode);
        settingsFragment.refresh();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Caches the stored values so later preference changes can be compared against them.
        this.syncMode = UserSettings.getSyncMode(this);
        this.biometricEnabled = UserSettings.isBiometricEnabled(this);
        this.biometricDialogShowing = savedInstanceState != null && savedInstanceState.getBoolean("key_biometrics_dialog");

        // After recreation during a pending prompt, the shared holder is created if absent and its
        // payload pointed at this new instance, so the prompt's result reaches a live activity.
        if (this.biometricDialogShowing)
        {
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
        // Lets onCreate tell whether the activity is being rebuilt while a biometric prompt is
        // pending.
        outState.putBoolean("key_biometrics_dialog", this.biometricDialogShowing);
    }

    @Override
    public final void onSharedPreferenceChanged(android.content.SharedPreferences sharedPreferences, String key)
    {
        // A null key is ignored; a key not listed below matches no case and nothing happens.
        if (key != null) switch (key)
        {
            case "key_user_fingerprint":
                final boolean biometricEnabled = UserSettings.isBiometricEnabled(this);

                // Only a real transition against the cached field is handled; a value rewritten by
                // this method itself matches the cache and falls through.
                if (this.biometricEnabled != biometricEnabled)
                {
                    if (biometricEnabled)
                    {
                        // Biometrics can only be turned on when the device has them set up
                        if (!DispatchHolder.isBiometricUsable(this))
                        {
                            // Turning biometrics on is refused and reverted when
                            // isBiometricUsable fails.
                            Toast.makeText(this, R.string.activity_didgah_setting__error_biometrics_not_defined, Toast.LENGTH_LONG).show();

                            this.biometricEnabled = false;
                            UserSettings.setBiometricEnabled(this, false);
                            settingsFragment.refresh();
                            return;
                        }
                    }
                    // Keep biometrics on until the user confirms with a biometric prompt
                    else if (DispatchHolder.isBiometricUsable(this))
                    {
                        this.biometricDialogShowing = true;

                        // The field is set to true before the preference is rewritten, so the
                        // listener call caused by that write sees no transition.
                        this.biometricEnabled = true;
                        UserSettings.setBiometricEnabled(this, true);

                        if (DispatchHolder.instance == null)
                        {
                            DispatchHolder.instance = new DispatchHolder(26, false);
                        }
                        DispatchHolder holder = DispatchHolder.instance;
                        String title = getString(StringResources.dialog_biometrics__confirm_to_continue);
                        // Both the prompt callback and the fallback below find the activity
                        // through this payload.
                        holder.payload = this;
                        int status = BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);

                        prompt:
                        {
                            // A prompt is attempted only with hardware present,
                            // isBiometricUsable true, and a 1 in the first column of the
                            // provider's first row.
                            if (status != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE && status != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE
                                    && DispatchHolder.isBiometricUsable(this))
                            {
                                Cursor cursor = getContentResolver().query(ProviderContract.BIOMETRICS_URI, null, null, null, null);
                                boolean allowed;
                                if (cursor == null)
                                {
                                    allowed = false;
                                }
                                else
                                {
                                    allowed = cursor.moveToFirst() && cursor.getInt(0) == 1;
                                    // The cursor is closed once the single value has been read.
                                    cursor.close();
                                }

                                if (allowed)
                                {
                                    String negativeText = getString(StringResources.dialog_biometrics__button_negative);
                                    BiometricCallback callback = new BiometricCallback(holder, this);
                                    // The prompt reports to the callback; biometrics stay on until
                                    // it confirms.
                                    new BiometricPrompt(this, ContextCompat.getMainExecutor(this), callback)
                                            .authenticate(new BiometricPrompt.PromptInfo.Builder()
                                                    .setTitle(title)
                                                    .setNegativeButtonText(negativeText)
                                                    .build());
                                    // Leaves the labeled block so the fallback that turns
                                    // biometrics off is skipped while the prompt is open.
                                    break prompt;
                                }
                            }

                            // The prompt could not be shown, so biometrics are turned off
                            DidgahSettingsActivity activity = (DidgahSettingsActivity) holder.payload;
                            activity.biometricDialogShowing = false;
                            activity.biometricEnabled = false;
                            UserSettings.setBiometricEnabled(activity, false);
                            activity.settingsFragment.refresh();
                            holder.payload = null;
                        }

                        // Redraws in both cases: the switch shows on while the prompt is pending,
                        // or off after the fallback.
                        settingsFragment.refresh();
                        return;
                    }

                    // Reached when turning biometrics on passes the check, or when turning them
                    // off while isBiometricUsable fails; the new value is accepted as it stands.
                    this.biometricEnabled = biometricEnabled;
                }
                break;

            case "key_language":
                // At or below API 25 the activity recreates itself; on later versions it is
                // relaunched with FLAG_ACTIVITY_CLEAR_TOP instead.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
                {
                    recreate();
                    return;
                }

                Intent intent = new Intent(this, DidgahSettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case "key_sync":
                // The stored string is parsed, with "1" when it is missing; a non-numeric value
                // throws NumberFormatException.
                int mode = Integer.parseInt(sharedPreferences.getString(key, "1"));
                // Example: cached 0 and new "1" take this branch and run a SnoozeTask; cached 1
                // and new "0" take the next one; cached -1 and new "1" take the third; cached 1
                // and new "-1" take the last. Any other pair does nothing.
                if (this.syncMode == 0 && mode != 0)
                {
                    this.syncMode = mode;

                    SyncCallbacks workCallbacks = new SyncCallbacks(this, mode, 1);
                    SnoozeTask startWork = new SnoozeTask(this, true, this, workCallbacks, 1);
                    startWork.execute();
                }
                else if (this.syncMode != 0 && mode == 0)
                {
                    if (PlayServicesChecker.isAvailable(this, true))
                    {
                        FirebaseMessaging.getInstance()
                                .getToken()
                                .addOnCompleteListener(new SharedCallbacks(20, this));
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
                    SyncManager.startSync(this);
                }
                else if (this.syncMode == 1 && mode == -1)
                {
                    this.syncMode = mode;
                    // -1 is written back explicitly before sync is stopped.
                    UserSettings.setSyncMode(this, -1);
                    SyncManager.stopSync(this);
                }
                break;
        }
    }
}

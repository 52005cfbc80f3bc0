package auth;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import com.jaltetec.didgah.base.preferences.DidgahSettingsActivity;

import settings.UserSettings;
import version.info.DispatchHolder;

/**
 * Result of the biometric prompt that confirms turning biometrics off in the settings: success
 * turns them off; an error or cancel keeps them on.
 */
public final class BiometricCallback extends BiometricPrompt.AuthenticationCallback {
    public final DispatchHolder holder;
    public final DidgahSettingsActivity activity;

    public BiometricCallback(DispatchHolder holder, DidgahSettingsActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    /** The activity may have been recreated while the prompt was showing; the holder has the current one. */
    private DidgahSettingsActivity current() {
        return holder != null && holder.payload instanceof DidgahSettingsActivity
                ? (DidgahSettingsActivity) holder.payload : activity;
    }

    @Override
    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
        DidgahSettingsActivity settingsActivity = current();
        settingsActivity.biometricDialogShowing = false;
        settingsActivity.biometricEnabled = false;
        UserSettings.setBiometricEnabled(settingsActivity, false);
        settingsActivity.settingsFragment.refresh();
        if (holder != null) {
            holder.payload = null;
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
        DidgahSettingsActivity settingsActivity = current();
        settingsActivity.biometricDialogShowing = false;
        if (holder != null) {
            holder.payload = null;
        }
    }
}

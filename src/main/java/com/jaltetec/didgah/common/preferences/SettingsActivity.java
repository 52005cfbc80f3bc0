/*
 * Shows the settings screen as a SettingsFragment placed over android.R.id.content, with its
 * preferences stored in "client_persist_config". While the activity is resumed it listens to that
 * store, so the subclass's onSharedPreferenceChanged sees each change. The subclass also supplies
 * the title and adjusts the preferences through updatePreferences whenever the fragment builds or
 * refreshes them.
 */
package com.jaltetec.didgah.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.ui.BaseActivity;

/**
 * Base settings screen: shows the preferences (keys key_language, key_calendar_type, key_sync and
 * key_user_fingerprint, kept in "client_persist_config") and reports their changes to the subclass.
 */
public abstract class SettingsActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String PREFERENCES_NAME = "client_persist_config";

    public SettingsFragment settingsFragment;

    public abstract boolean shouldShowTitleBar();

    public abstract String getAppName();

    /** Adjusts the preferences once they are shown, and again after each refresh. */
    public abstract void updatePreferences(SettingsFragment fragment);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldShowTitleBar()) {
            setTitle(getAppName());
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // After recreation the fragment manager has already restored the fragment under this tag,
        // so a new one is made only when the lookup finds none; otherwise two preference lists
        // would be stacked.
        settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag("tag_settings_fragment");
        if (settingsFragment == null) {
            settingsFragment = new SettingsFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, settingsFragment, "tag_settings_fragment")
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as back and returns to the screen that opened settings.
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only between onResume and onPause, so changes made while the
        // screen is hidden are not reported.
        getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * The preference list of the settings screen.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // This is set before the resource is inflated, so every preference reads and writes
            // "client_persist_config" instead of the default store.
            getPreferenceManager().setSharedPreferencesName(PREFERENCES_NAME);
            setPreferencesFromResource(R.xml.preferences, rootKey);
            if (getActivity() instanceof SettingsActivity) {
                ((SettingsActivity) getActivity()).updatePreferences(this);
            }
        }

        /**
         * Rebuilds the preferences from storage, so every switch and list shows the stored value.
         */
        public void refresh() {
            if (getActivity() == null) {
                return;
            }
            // Clearing the screen first makes addPreferencesFromResource build fresh preferences
            // that read the current stored values, instead of adding a second copy to the old
            // screen.
            setPreferenceScreen(null);
            addPreferencesFromResource(R.xml.preferences);
            ((SettingsActivity) getActivity()).updatePreferences(this);
        }
    }
}

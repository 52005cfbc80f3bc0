/*
 * Changes each setting on the settings screen through real clicks and checks what it affects. The
 * settings cover stored preferences, the app's language, the calendar of the alert list, the
 * periodic sync work, the push token on the server, a Play Services error dialog and a fingerprint
 * switch guarded by a biometric prompt. Each test signs in against a local StandInServer, which is
 * stopped afterwards, then opens settings from the drawer and uses choose() for list settings. The
 * results are read from the "client_persist_config" preferences, from WorkManager and from the
 * server's maps.
 */
package drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.TwoStatePreference;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.common.SupportErrorDialogFragment;
import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.base.preferences.DidgahSettingsActivity;

import alert.AlertFragment;
import calendar.CalendarType;
import host.AndroidHost;
import host.Steps;
import utils.SyncManager;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** Drawer, settings: each setting changed on the screen as a user does, and what it changes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.HostAccountManager.class)
public class SettingsTest
{
    private StandInServer server;
    private MainActivity main;
    private DidgahSettingsActivity settings;
    /**
     * The application whose preferences and WorkManager instance the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception
    {
        server = new StandInServer(0, "stubs/server/data.json").start();
        main = (MainActivity) Steps.signIn(server.port(), "admin", "admin123");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    /**
     * The preferences file whose values the tests compare; opened in private mode like the app's
     * own.
     */
    private SharedPreferences stored()
    {
        return app.getSharedPreferences("client_persist_config", Context.MODE_PRIVATE);
    }

    private void openSettings()
    {
        // Opens settings from the drawer, settles main so the start is recorded, then takes the
        // started activity as the settings screen.
        main.navigationView.getMenu().performIdentifierAction(R.id.menu_navigation_drawer__item_settings, 0);
        AndroidHost.settle(main);
        settings = (DidgahSettingsActivity) AndroidHost.follow(main);
    }

    /** Taps the list setting and, in its dialog, the entry of the value. */
    private void choose(String key, String value)
    {
        // The key must name a ListPreference in the settings fragment, or the click below fails on
        // null.
        ListPreference list = settings.settingsFragment.findPreference(key);
        list.performClick();
        // Idling lets the preference library commit its dialog fragment, which it adds under this
        // fixed tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ListView entries = ((AlertDialog) dialog.getDialog()).getListView();
        // The entry is clicked at the index of the stored value, so callers pass values such as
        // "-1" or "fa", not the labels shown.
        entries.performItemClick(null, list.findIndexOfValue(value), 0);
        AndroidHost.settle(settings);
    }

    /**
     * True only if some work under the unique sync name is ENQUEUED; cancelled, finished or
     * missing work gives false.
     */
    private boolean syncScheduled() throws Exception
    {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncManager.SYNC_WORK).get().stream()
                .anyMatch(work -> work.getState() == WorkInfo.State.ENQUEUED);
    }

    @Test
    public void openingChangesNothingAndShowsTheLanguageInUse()
    {
        // A copy of every stored value, taken before opening, so the comparison shows that opening
        // settings writes nothing.
        HashMap<String, ?> before = new HashMap<>(stored().getAll());
        openSettings();

        assertEquals(before, stored().getAll());
        // getEntry gives the label of the current value, so this checks what the screen shows, not
        // only what is stored.
        assertEquals("English", String.valueOf(((ListPreference) settings.settingsFragment.findPreference("key_language")).getEntry()));
    }

    @Test
    public void persianSwitchesTheAppsTexts()
    {
        openSettings();
        choose("key_language", "fa");

        // Choosing Persian makes the settings screen start a new instance of itself; its texts are
        // printed if the check fails.
        DidgahSettingsActivity again = (DidgahSettingsActivity) AndroidHost.follow(settings);
        assertTrue(String.valueOf(AndroidHost.texts(again)), AndroidHost.texts(again).contains("زبان"));
        // Main's resources must switch to Persian too, not only the settings screen.
        assertEquals("تنظیمات", main.getString(R.string.menu_navigation_drawer__item_settings_title));
    }

    @Test
    public void theListsDatesFollowTheCalendar()
    {
        openSettings();
        // The value "0" must set the cartable list's calendarType to JALALI.
        choose("key_calendar_type", "0");

        AlertFragment list = (AlertFragment) main.getSupportFragmentManager().findFragmentByTag("cartable");
        assertEquals(CalendarType.JALALI, list.calendarType);
    }

    @Test
    public void syncOffStopsThePeriodicSyncAndPeriodicStartsIt() throws Exception
    {
        openSettings();
        // "-1" turns sync off and must leave no enqueued sync work; "1" must enqueue it again.
        choose("key_sync", "-1");
        assertFalse(syncScheduled());

        choose("key_sync", "1");
        assertTrue(syncScheduled());
    }

    @Test
    public void leavingPushClearsTheRegistrationOnTheServer() throws Exception
    {
        // commit writes "0" synchronously before the screen opens, so the test starts from that
        // mode with a token registered on the server.
        stored().edit().putString("key_sync", "0").commit();
        server.registrationIds.put("admin", "push-token-of-this-device");
        openSettings();
        // Leaving mode "0" for "1" must delete the server's token, store "1" and schedule the
        // periodic sync.
        choose("key_sync", "1");

        assertTrue(server.registrationIds.isEmpty());
        assertEquals("1", stored().getString("key_sync", null));
        assertTrue(syncScheduled());
    }

    @Test
    public void pushWithoutPlayServicesShowsGooglesDialogAndKeepsTheMode()
    {
        openSettings();
        String mode = stored().getString("key_sync", null);
        // Play Services is unavailable in this environment, so choosing "0" must show the
        // library's error dialog and keep the earlier stored mode.
        choose("key_sync", "0");

        assertTrue(settings.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SupportErrorDialogFragment));
        assertEquals(mode, stored().getString("key_sync", null));
    }

    @Test
    public void fingerprintTurnsOnAndTurnsOffOnlyAfterThePrompt()
    {
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        openSettings();
        ((TwoStatePreference) settings.settingsFragment.findPreference("key_user_fingerprint")).performClick();
        AndroidHost.settle(settings);
        // Turning the switch on needs no prompt and is stored at once.
        assertTrue(stored().getBoolean("key_user_fingerprint", false));

        ((TwoStatePreference) settings.settingsFragment.findPreference("key_user_fingerprint")).performClick();
        AndroidHost.settle(settings);
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        // Turning it off first shows a prompt, and the stored value stays true until the prompt
        // succeeds.
        assertTrue(stored().getBoolean("key_user_fingerprint", false));

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AndroidHost.settle(settings);
        assertFalse(stored().getBoolean("key_user_fingerprint", false));
    }
}

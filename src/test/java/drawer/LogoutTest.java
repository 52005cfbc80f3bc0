/*
 * Drives logout from the navigation drawer against a local StandInServer. Each test signs in,
 * opens the logout screen and presses logout or cancel through tap(). The checks cover the
 * server's session and push-token maps, the device account, the cached alerts, the notifications
 * table, the last sync time, the periodic sync work and the screen that follows. The server starts
 * before each test and stops after it; one test stops it before the tap to check logout with no
 * server reachable.
 */
package drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.base.account.DidgahAuthenticatorActivity;
import com.jaltetec.didgah.base.account.DidgahLogoutActivity;

import app.main.AlertDatabaseHelper;

import host.AndroidHost;
import host.Steps;

import loader.AlertLoadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

import sync.AlertSyncTest;
import sync.PushTest;

import utils.SyncManager;

/** Drawer, logout: the server forgets the device and the session, the account goes, the login screen shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AndroidHost.HostAccountManager.class, AndroidHost.HostJobScheduler.class})
public class LogoutTest
{
    // Created with port 0; sign-in reads the real port back through port().
    private StandInServer server;
    private MainActivity main;
    private DidgahLogoutActivity logout;

    @Before
    public void openLogout() throws Exception
    {
        server = new StandInServer(0, "stubs/server/data.json").start();
        AndroidHost.startProcess();
        main = (MainActivity) Steps.signIn(server.port(), "admin", "admin123");
        // Registers a push token for the signed-in user so the tests can check whether logout
        // removes it from the server.
        server.registrationIds.put("admin", "push-token-of-this-device");
        main.navigationView.getMenu().performIdentifierAction(R.id.menu_navigation_drawer__item_logout, 0);
        AndroidHost.settle(main);
        // The activity the drawer item started; tap() presses its buttons and passes its result
        // back to main.
        logout = (DidgahLogoutActivity) AndroidHost.follow(main);
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    /** Taps the button, then hands the logout screen's result back to the main screen, as Android does. */
    private void tap(int button)
    {
        logout.findViewById(button).performClick();
        // Three requests and the push token's deletion run in turn; a busy machine may need more time.
        AndroidHost.settleUntil(5, logout::isFinishing);
        // Asserted again after settling, so a logout that has not finished by then fails here
        // rather than in a later check.
        assertTrue(logout.isFinishing());
        // The result code and intent are the ones the logout screen set; main handles them during
        // the settle that follows.
        shadowOf(main).receiveResult(logout.getIntent(), shadowOf(logout).getResultCode(), shadowOf(logout).getResultIntent());
        AndroidHost.settle(main);
    }

    private boolean signedInOnDevice()
    {
        // Counts accounts of this type through the HostAccountManager shadow named in @Config; an
        // empty array means the account was removed.
        return AccountManager.get(main).getAccountsByType("ir.jaltetec.didgah").length > 0;
    }

    /** The main screen has closed and the launcher it started opens the login screen. */
    private void assertLoginScreenShown()
    {
        assertTrue(main.isFinishing());
        // The first follow gives the activity main started; the second gives the one that activity
        // started. The failure message names whatever activity came instead.
        Activity login = AndroidHost.follow(AndroidHost.follow(main));
        assertTrue(String.valueOf(login), login instanceof DidgahAuthenticatorActivity);
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToTheLoginScreen()
    {
        tap(R.id.activity_didgah_logout__button_logout);

        // Both server maps must be empty: the session ended and the device's push token deleted.
        assertTrue(server.sessions.isEmpty());
        assertTrue(server.registrationIds.isEmpty());
        assertFalse(signedInOnDevice());
        assertLoginScreenShown();
    }

    @Test
    public void nothingOfTheUserIsLeftForTheNextOne() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // The user's alerts and sync position, as the periodic sync leaves them, and a notification.
        AndroidHost.passPeriod(SyncManager.SYNC_WORK);
        AndroidHost.leave(main);
        PushTest.deliver(PushTest.message(AlertSyncTest.newAlert("enc-905"), false));
        // These preconditions make sure a cache and one notification row exist, so the empty
        // checks after logout prove that logout cleared them.
        assertFalse(AlertLoadTask.readCachedAlerts(app, null).isEmpty());
        assertEquals(1, DatabaseUtils.queryNumEntries(AlertDatabaseHelper.getInstance(app).getReadableDatabase(), "notifications"));

        tap(R.id.activity_didgah_logout__button_logout);

        assertTrue(AlertLoadTask.readCachedAlerts(app, null).isEmpty());
        assertEquals(0, DatabaseUtils.queryNumEntries(AlertDatabaseHelper.getInstance(app).getReadableDatabase(), "notifications"));
        // The stored last sync time must be gone, so the next user's sync does not resume from
        // this user's position.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("key_last_time", null));
        // The first WorkInfo of the unique sync work must be CANCELLED, not simply finished or
        // still queued.
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncManager.SYNC_WORK).get().get(0).getState());

        // A second user signing in afterwards must see exactly 3 alerts, so any of the first
        // user's cached alerts still shown would break this count.
        MainActivity next = (MainActivity) Steps.signIn(server.port(), "reza", "r3za-pass");
        assertEquals(3, Steps.alertIdsListed(next).size());
    }

    @Test
    public void withTheServerUnreachableTheAccountStillGoes()
    {
        // With the server stopped, every logout request fails; removing the account and moving to
        // the login screen must still happen.
        server.stop();
        tap(R.id.activity_didgah_logout__button_logout);

        assertFalse(signedInOnDevice());
        assertLoginScreenShown();
    }

    @Test
    public void cancelLeavesEverythingAsItWas()
    {
        // Cancel must keep the account, the main screen, the one server session and the one push
        // token, and return RESULT_CANCELED.
        tap(R.id.activity_didgah_logout__button_cancel);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(logout).getResultCode());
        assertFalse(main.isFinishing());
        assertTrue(signedInOnDevice());
        assertEquals(1, server.sessions.size());
        assertEquals(1, server.registrationIds.size());
    }
}

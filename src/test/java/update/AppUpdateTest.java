/*
 * Runs the app's update check end to end under Robolectric against StandInServer, which serves the
 * "appUpdates" releases from its data file. Each test starts the server on a free port, points the
 * "update.server" system property at it, and then drives the app through the Steps and AndroidHost
 * helpers. The tests cover four cases: the changes-history list surviving a rotation, the dialog
 * offered after sign-in, a forced update closing the screen, and an unreachable server. After each
 * test the property is set back to the value read when the test object was made.
 */
package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.history.ChangesHistoryFragment;

import app.update.AppUpdateDialogFragment;
import app.update.ReleaseNote;
import dialog.ErrorDialog;
import history.ReleaseHeaderItem;
import host.AndroidHost;
import host.Steps;

import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The update check against the stand-in update server (stubs/server, data.json "appUpdates"). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.HostAccountManager.class)
public class AppUpdateTest
{
    /**
     * JUnit makes a new instance per test, so this is read before startServer changes the property
     * and is what stopServer puts back.
     */
    private final String defaultUpdateServer = System.getProperty("update.server");
    private StandInServer server;

    @Before
    public void startServer() throws Exception
    {
        // Port 0 lets the system pick a free port; port() reports the bound one, used both here
        // and by every sign-in.
        server = new StandInServer(0, "stubs/server/data.json").start();
        // Set before any activity starts, so the check made at sign-in or onboarding reaches this
        // server.
        System.setProperty("update.server", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer()
    {
        server.stop();
        System.setProperty("update.server", defaultUpdateServer);
    }

    private MainActivity signIn()
    {
        return (MainActivity) Steps.signIn(server.port(), "admin", "admin123");
    }

    private static AppUpdateDialogFragment updateDialog(FragmentActivity activity)
    {
        // Null when no update dialog was added, which the unreachable-server test relies on.
        return (AppUpdateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("app_update");
    }

    @Test
    public void changesHistoryListsTheReleasesAndTheDrawerMarksANewerOne()
    {
        Activity history = Steps.openDrawerItem(signIn(), R.id.menu_navigation_drawer__item_changes_history);
        ChangesHistoryFragment fragment = (ChangesHistoryFragment) ((FragmentActivity) history).getSupportFragmentManager()
                .findFragmentById(R.id.activity_changes_history__content);

        // The server sends releases sorted by VersionNumber, newest first, so a header leads and
        // the notes run from 22800 at index 1 down to 22500 at the last index.
        List items = fragment.releasesRecyclerView.getItems();
        assertEquals(8, items.size());
        assertTrue(items.get(0) instanceof ReleaseHeaderItem);
        assertEquals(22800, ((ReleaseNote) items.get(1)).versionCode);
        assertEquals(22500, ((ReleaseNote) items.get(7)).versionCode);
        assertTrue(AndroidHost.texts(history).contains("\t- Changes history and new version notices\n\t- Sign in on the web with a QR code"));

        // Turned, the kept fragment lists the same releases in views of the new activity only.
        Activity turned = AndroidHost.rotate(history);
        // The same fragment instance is kept across the rotation, but its view must belong to the
        // new activity, or it would hold the destroyed one.
        assertSame(fragment, ((FragmentActivity) turned).getSupportFragmentManager().findFragmentById(R.id.activity_changes_history__content));
        assertSame(turned, fragment.getView().getContext());
        assertEquals(8, fragment.releasesRecyclerView.getItems().size());
        history = turned;

        // Shown because the server lists 22800, newer than the installed version; the click starts
        // a view intent for the first download's link.
        assertTrue(shadowOf(history).getOptionsMenu().findItem(R.id.menu_fragment_changes_history__item_get_new_version).isVisible());
        shadowOf(history).clickMenuItem(R.id.menu_fragment_changes_history__item_get_new_version);
        assertEquals("https://www.vendor.example/downloads/didgah.apk", shadowOf(history).getNextStartedActivity().getDataString());

        // A fresh launch follows through to the main screen, whose drawer item carries a badge
        // view made visible when a newer release exists.
        MainActivity again = (MainActivity) AndroidHost.follow(AndroidHost.launch());
        View badge = again.navigationView.getMenu().findItem(R.id.menu_navigation_drawer__item_changes_history).getActionView();
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void theFirstScreenAfterSignInOffersTheNewVersionAndDownloadOpensTheChosenDownload()
    {
        // The onboarding, a BaseActivity, runs the first check; the main screen's waits 8 hours.
        FragmentActivity main = (FragmentActivity) Steps.signInToOnBoarding(server.port(), "admin", "admin123");
        // The dialog lives on the onboarding activity, which runs the first check right after
        // sign-in.
        AlertDialog dialog = (AlertDialog) updateDialog(main).getDialog();
        assertEquals("A new Didgah version", ((TextView) dialog.findViewById(R.id.dialog_app_update__text_view_title)).getText().toString());
        // The changes of the releases newer than the installed 22600 only.
        String changes = ((TextView) dialog.findViewById(R.id.dialog_app_update__text_view_change_set)).getText().toString();
        assertTrue(changes, changes.contains("New features in the menu") && !changes.contains("several alerts"));

        ((Spinner) dialog.findViewById(R.id.dialog_app_update__spinner_downloads)).setSelection(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AndroidHost.settle(main);
        assertEquals("market://details?id=com.jaltetec.didgah.base", shadowOf(main).getNextStartedActivity().getDataString());
        // A download that is not forced leaves the screen open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aForcedUpdateClosesTheScreenWhenCancelled() throws Exception
    {
        // The installed version is below the server's MinForceUpdateVersion (22000).
        Application app = RuntimeEnvironment.getApplication();
        // Lowered before sign-in so the check compares 21900 with the minimum of 22000 and makes
        // the update forced.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 21900;

        MainActivity main = signIn();
        // Cancelling a forced dialog finishes the activity, which shows once pending work has run.
        updateDialog(main).getDialog().cancel();
        AndroidHost.settle(main);

        assertTrue(main.isFinishing());
    }

    @Test
    public void anUnreachableUpdateServerShowsAnErrorOnTheChangesHistory() throws Exception
    {
        // The socket is closed at once, so the port was free a moment ago and nothing listens on
        // it when the app connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("update.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        MainActivity main = signIn();
        // A failed check adds no dialog at sign-in; the failure shows only when the changes
        // history loads its releases.
        assertNull(updateDialog(main));

        FragmentActivity history = (FragmentActivity) Steps.openDrawerItem(main, R.id.menu_navigation_drawer__item_changes_history);
        assertTrue(history.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ErrorDialog));
    }
}

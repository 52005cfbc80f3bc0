/*
 * Drives the main screen after a real sign-in against a local server loaded from
 * stubs/server/data.json. For each test, signIn starts the server and signs in as admin, and
 * stopServer stops it afterwards. The alert list is read from the fragment tagged "cartable",
 * whose recycler items mix DateHeaderItem rows with AlertItem rows; alertsShown keeps only the
 * alerts. The tests compare that list with server.alertsOf, change the software filter through the
 * spinner, and break the server by clearing its sessions or stopping it, to check that an
 * ErrorDialog appears and the refresh indicator stops.
 */
package alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.R;

import dialog.ErrorDialog;

import host.AndroidHost;
import host.Steps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.HostAccountManager.class)
public class MainScreenTest
{
    /**
     * Reference software guid expected behind the "Document Manager" spinner entry; each server
     * alert's ReferenceSoftwareGuid is compared with it.
     */
    private static final String DOCUMENT_MANAGER = "5e0c1d1a-3f6b-4f7e-9d2a-6a1b2c3d4e5f";

    private StandInServer server;
    private MainActivity main;

    @Before
    public void signIn() throws Exception
    {
        server = new StandInServer(0, "stubs/server/data.json").start();
        Activity activity = Steps.signIn(server.port(), "admin", "admin123");
        // The activity's string form is the failure message, so a sign-in that lands on another
        // screen names the screen it reached.
        assertTrue(String.valueOf(activity), activity instanceof MainActivity);
        main = (MainActivity) activity;
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    private AlertFragment list()
    {
        return (AlertFragment) main.getSupportFragmentManager().findFragmentByTag("cartable");
    }

    private List<AlertItem> alertsShown()
    {
        List<AlertItem> alerts = new ArrayList<>();
        for (Object item : list().recyclerView.getItems()) {
            if (item instanceof AlertItem) {
                alerts.add((AlertItem) item);
            }
        }
        return alerts;
    }

    @Test
    public void listsTheServersAlertsNewestFirstUnderDateHeaders()
    {
        List items = list().recyclerView.getItems();
        assertTrue(items.get(0) instanceof DateHeaderItem);
        List<AlertItem> alerts = alertsShown();
        // Only the first page is listed after sign-in: 20 alerts, whose titles must match the
        // server's alerts index by index, in the server's order.
        assertEquals(20, alerts.size());
        List<JsonObject> onServer = server.alertsOf("admin");
        for (int i = 0; i < alerts.size(); i++) {
            assertEquals(onServer.get(i).get("Title").getAsString(), alerts.get(i).title);
        }
        long headers = items.stream().filter(item -> item instanceof DateHeaderItem).count();
        assertTrue(headers > 2);
        Set<String> texts = new HashSet<>();
        // A RecyclerView binds only the rows near its viewport, so the visible texts are gathered
        // over five scrolls of 500 pixels, with the main looper idled for 100 ms after each so
        // that new rows get laid out.
        for (int i = 0; i < 5; i++) {
            texts.addAll(AndroidHost.texts(main));
            list().recyclerView.getRecyclerView().scrollBy(0, 500);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(texts.contains(main.getString(R.string.list_item_alert_header__date_today)));
        assertTrue(texts.contains(main.getString(R.string.list_item_alert_header__date_yesterday)));
        // Older days are headed by their date in the user's calendar: the login chose Gregorian,
        // since the device's language is not Persian.
        assertTrue(String.valueOf(texts), texts.stream().anyMatch(text -> text.matches("20\\d\\d/\\d\\d/\\d\\d")));
        // The header's user name and avatar initials come from the signed-in account's display
        // name.
        assertEquals("Sara Ahmadi", main.userTitleView.getText().toString());
        assertEquals("S.A", main.avatarView.getText().toString());

        // Two alerts of one day, a few milliseconds apart, share its one header.
        AlertItem first = new AlertItem(null, null, null);
        AlertItem second = new AlertItem(null, null, null);
        // first is 100 ms later than second, so the list is passed newest first, as the screen
        // orders it; counting the DateHeaderItem entries in the result must give exactly one.
        first.alertDate = 1262347200200L;
        second.alertDate = 1262347200100L;
        assertEquals(1, AlertFragment.addDateHeaders(list(), List.of(first, second)).stream()
                .filter(item -> item instanceof DateHeaderItem).count());
    }

    @Test
    public void theAppOpenedAgainGoesStraightToTheMainScreen()
    {
        Activity again = AndroidHost.follow(AndroidHost.launch());
        assertTrue(String.valueOf(again), again instanceof MainActivity);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage()
    {
        // A scroll far past the end reaches the last row; after settle the shown count must equal
        // all of admin's alerts on the server, so the pages beyond the first must have loaded.
        list().recyclerView.getRecyclerView().scrollBy(0, 100000);
        AndroidHost.settle(main);

        assertEquals(server.alertsOf("admin").size(), alertsShown().size());
    }

    private void chooseSoftware(String title)
    {
        // Picks a spinner entry by a substring of its text and waits for the list that reloads for
        // it.
        Spinner spinner = main.findViewById(R.id.activity_main__spinner_software);
        int position = 0;
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
            if (String.valueOf(spinner.getAdapter().getItem(i - 1)).contains(title)) {
                position = i;
            }
        }
        // settle follows the selection so that callers read the list after the filtered load has
        // ended.
        spinner.setSelection(position);
        AndroidHost.settle(main);
    }

    private boolean errorShown()
    {
        // An ErrorDialog among the activity's fragments is how a failed load shows itself.
        return main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ErrorDialog);
    }

    @Test
    public void softwareFilterLimitsTheListToOneSoftware()
    {
        chooseSoftware("Document Manager");

        List<AlertItem> alerts = alertsShown();
        assertFalse(alerts.isEmpty());
        // The expected count is worked out from the server's own data: admin's alerts whose
        // ReferenceSoftwareGuid equals DOCUMENT_MANAGER.
        long expected = server.alertsOf("admin").stream()
                .filter(alert -> alert.get("ReferenceSoftwareGuid").getAsString().equals(DOCUMENT_MANAGER)).count();
        assertEquals(expected, alerts.size());
        alerts.forEach(alert -> assertEquals(DOCUMENT_MANAGER, alert.referenceSoftwareGuid));
    }

    @Test
    public void aServerErrorEndsTheLoadAndIsShown()
    {
        // With the server's session store emptied, the session from signIn is no longer known, so
        // the filtered reload gets an error answer instead of data.
        server.sessions.clear();
        chooseSoftware("Document Manager");

        assertTrue(errorShown());
        // refreshing must be false after the failure, so the load's end is reached on the error
        // path too.
        assertFalse(list().recyclerView.refreshing);
    }

    @Test
    public void offlineTheErrorAndTheEmptyListMessageAreShown()
    {
        // With the server stopped the reload cannot connect at all; as well as the error, the
        // list's emptyView must be visible and carry a message.
        server.stop();
        chooseSoftware("Document Manager");

        assertTrue(errorShown());
        assertFalse(list().recyclerView.refreshing);
        assertEquals(View.VISIBLE, list().recyclerView.emptyView.getVisibility());
        assertFalse(list().recyclerView.emptyView.getText().toString().isEmpty());
    }
}

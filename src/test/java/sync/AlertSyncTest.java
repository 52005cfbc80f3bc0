/*
 * Drives the periodic alert sync end to end under Robolectric. Each test starts a fresh process,
 * signs in against the test server, and then moves the unique sync work's period back with
 * AndroidHost.passPeriod so that WorkManager runs it on the calling thread. Results are read back
 * from the local alert cache through AlertLoadTask.readCachedAlerts and from the work's WorkInfo.
 * Changes made elsewhere are staged by editing the server's per-user alert list directly or by
 * posting to its dismiss endpoint with the user's session cookie.
 */
package sync;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;

import host.AndroidHost;
import host.StandIn;
import host.Steps;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import loader.AlertLoadTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

import utils.SyncManager;

/** The periodic alert sync (sync mode "periodic"): SyncWorker against GetAlertChanges. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.HostAccountManager.class)
public class AlertSyncTest
{
    /**
     * A new server on a free loopback port for each test, so alerts added or dismissed in one test
     * never reach another.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sorted so the assertions do not depend on the order in which the cache returns its rows.
     */
    private List<String> cachedIds()
    {
        return AlertLoadTask.readCachedAlerts(app, null).stream().map(alert -> alert.encAlertId).sorted().collect(Collectors.toList());
    }

    /**
     * Null when the unique work was never enqueued; otherwise the state of the first entry in the
     * list.
     */
    private WorkInfo.State syncState() throws Exception
    {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncManager.SYNC_WORK).get();
        return infos.isEmpty() ? null : infos.get(0).getState();
    }

    /** Another device of the user dismisses an alert on the server. */
    private void dismissElsewhere(String user, String id) throws Exception
    {
        // Finds the session cookie the server issued to this user at sign-in; get() throws if that
        // user never signed in.
        String session = standIn.server.sessions.entrySet().stream().filter(e -> e.getValue().equals(user)).findFirst().get().getKey();
        // Posts to the server's dismiss endpoint without going through the app, with a JSON array
        // holding the one id, so only the next sync can tell the app about it.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + standIn.server.port() + "/api/didgah/core/common/alert/alert/dismiss").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Cookie", "DidgahSession=" + session);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("[\"" + id + "\"]").getBytes(StandardCharsets.UTF_8));
        }
        // A failed dismiss stops the test here instead of surfacing later as a wrong cache.
        assertEquals(200, post.getResponseCode());
    }

    /**
     * Builds an alert in the server's JSON shape, also used by PushTest. The Guid takes the id
     * from its fifth character on, so "enc-104" gives "a00000104-0000-4000-8000-000000000099"; an
     * id shorter than four characters throws. Both dates are the current time in the server's
     * DATE_TIME format.
     */
    public static JsonObject newAlert(String id)
    {
        JsonObject alert = new JsonObject();
        alert.addProperty("ID", id);
        alert.addProperty("Guid", "a00000" + id.substring(4) + "-0000-4000-8000-000000000099");
        alert.addProperty("ReferenceSoftwareGuid", "b90f03a0-5b3b-4027-b9ec-247c2d6ddaac");
        alert.addProperty("ReferenceEntityType", "Letter");
        String now = LocalDateTime.now().format(StandInServer.DATE_TIME);
        alert.addProperty("AlertDate", now);
        alert.addProperty("Date", now);
        alert.addProperty("Title", "Letter " + id);
        alert.addProperty("SenderTitle", "Ali Moradi");
        alert.addProperty("PriorityId", 1);
        alert.addProperty("Unread", true);
        alert.addProperty("Dismissable", true);
        return alert;
    }

    /**
     * After sign-in, one period fills the cache with the server's three alerts; the next period
     * then both adds an alert that appeared on the server and drops one dismissed from another
     * device, and the work stays ENQUEUED for later periods.
     */
    @Test
    public void eachPeriodAppliesTheNewAndRemovedAlertsToTheTableTheListShowsOffline() throws Exception
    {
        // Without an account the first run ends at once and the work waits for its next period.
        AndroidHost.startProcess();
        assertEquals(WorkInfo.State.ENQUEUED, syncState());
        Steps.signIn(standIn.server.port(), "reza", "r3za-pass");
        AndroidHost.passPeriod(SyncManager.SYNC_WORK);
        assertEquals(List.of("enc-001", "enc-002", "enc-003"), cachedIds());

        // Index 0 puts the new alert at the head of the user's list on the server.
        standIn.server.alertsOf("reza").add(0, newAlert("enc-104"));
        dismissElsewhere("reza", "enc-002");
        AndroidHost.passPeriod(SyncManager.SYNC_WORK);

        assertEquals(List.of("enc-001", "enc-003", "enc-104"), cachedIds());
        assertEquals(WorkInfo.State.ENQUEUED, syncState());
    }

    /**
     * A database at version 1 with the alerts columns written here must be upgraded when the app
     * opens it, and a sync must still fill it with the server's three alerts.
     */
    @Test
    public void aFirstVersionDatabaseIsUpgradedAndTheSyncFillsIt() throws Exception
    {
        // The upgrade is only exercised if this is the file the app's database helper opens.
        File file = app.getDatabasePath("didgah_db.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE alerts (_id INTEGER PRIMARY KEY, enc_alert_id TEXT, flag INTEGER, dismissable INTEGER, "
                + "enc_reference_id TEXT, enc_reference_guid TEXT, reference_entity_type TEXT, reference_software_guid TEXT, "
                + "body TEXT, is_new INTEGER, sender_title TEXT, title TEXT, date REAL, alert_date REAL, priority_id INTEGER, "
                + "dismissed INTEGER, deleted INTEGER, trace_person_id TEXT, icon INTEGER)");
        // Stamping version 1 marks the file as a first-version database; closing it releases the
        // file before the app opens it.
        old.setVersion(1);
        old.close();

        // startProcess sets AlertDatabaseHelper.instance to null, so the app opens this file
        // afresh instead of reusing a helper from an earlier test.
        AndroidHost.startProcess();
        Steps.signIn(standIn.server.port(), "reza", "r3za-pass");
        AndroidHost.passPeriod(SyncManager.SYNC_WORK);
        assertEquals(List.of("enc-001", "enc-002", "enc-003"), cachedIds());
    }

    /**
     * With the server unreachable, a period leaves the cached alerts as they were and keeps the
     * work enqueued with one counted attempt.
     */
    @Test
    public void anUnreachableServerLeavesTheTableAndRetries() throws Exception
    {
        AndroidHost.startProcess();
        Steps.signIn(standIn.server.port(), "reza", "r3za-pass");
        AndroidHost.passPeriod(SyncManager.SYNC_WORK);
        // The first period above already filled the cache, so the failed run has something to
        // keep.
        standIn.server.stop();
        AndroidHost.passPeriod(SyncManager.SYNC_WORK);

        assertEquals(List.of("enc-001", "enc-002", "enc-003"), cachedIds());
        WorkInfo info = WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncManager.SYNC_WORK).get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        // A run attempt count of 1 means the failed run asked WorkManager to retry instead of
        // ending as a success or a failure.
        assertEquals(1, info.getRunAttemptCount());
    }
}

/*
 * Tests the push path. Before each test the app is started in a new process and signed in as
 * admin; each test then calls DidgahFirebaseMessagingService directly with a new token or a built
 * RemoteMessage and settles the main looper. The checks cover the token the server registered, the
 * sync mode, the unique sync work, the main screen's list, the local cache and the notifications
 * posted. The messages nest the alert JSON as a string in Data, which is itself a string field of
 * the extraData JSON.
 */
package sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.sync.DidgahFirebaseMessagingService;


import host.AndroidHost;
import host.StandIn;
import host.Steps;

import java.util.List;
import java.util.stream.Collectors;

import loader.AlertLoadTask;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import settings.UserSettings;
import utils.SyncManager;

/** Push: the FCM host's part (a new token, a message) is played by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.HostAccountManager.class)
public class PushTest
{
    @Rule
    public final StandIn standIn = new StandIn();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of this manager records the notifications posted and cancelled, which
     * the tests count.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * The screen opened after onboarding; the cast fails unless sign-in lands on MainActivity.
     */
    private MainActivity main;

    @Before
    public void signIn()
    {
        // A new process first, so the sign-in below uses a WorkManager and helpers made for this
        // test's application.
        AndroidHost.startProcess();
        main = (MainActivity) Steps.signIn(standIn.server.port(), "admin", "admin123");
    }

    /**
     * Creates a new service for each message, then settles so that the service's background work
     * and its main-thread posts can finish before the test checks results.
     */
    public static void deliver(RemoteMessage message)
    {
        Robolectric.buildService(DidgahFirebaseMessagingService.class).create().get().onMessageReceived(message);
        AndroidHost.settle(message);
    }

    /** A data message with the alert, or its change, as Plain JSON in extraData's Data. */
    public static RemoteMessage message(JsonObject plain, boolean background)
    {
        // The payload is JSON text nested twice: the alert in Plain, Plain inside Data, and Data
        // inside extraData.
        JsonObject data = new JsonObject();
        data.addProperty("Plain", plain.toString());
        JsonObject extra = new JsonObject();
        extra.addProperty("Type", 1);
        extra.addProperty("Data", data.toString());
        extra.addProperty("IsBackground", background);
        // The message has no notification part, only the extraData entry.
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("extraData", extra.toString()).build();
    }

    /** The server has a new alert for the user and pushes it. */
    private JsonObject pushNewAlert(String id)
    {
        // The server gets the alert first, so a reload of the list also finds it there; the push
        // carries the same JSON.
        JsonObject alert = AlertSyncTest.newAlert(id);
        standIn.server.alertsOf("admin").add(0, alert);
        deliver(message(alert, false));
        return alert;
    }

    /**
     * Unlike the helper in AlertSyncTest, this reads the last entry and has no empty case, so an
     * empty list throws.
     */
    private WorkInfo.State syncState() throws Exception
    {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncManager.SYNC_WORK).get();
        return infos.get(infos.size() - 1).getState();
    }

    /**
     * Left unsorted, in the cache's own order.
     */
    private List<String> idsStored()
    {
        return AlertLoadTask.readCachedAlerts(app, null).stream().map(alert -> alert.encAlertId).collect(Collectors.toList());
    }

    /**
     * A new token is registered for the signed-in user, after which the sync mode is 0 and the
     * sync work is cancelled; once the server is down, the next registration fails and the mode
     * goes back to 1 with the work enqueued again.
     */
    @Test
    public void aNewTokenIsRegisteredAndPollingStopsUntilARegistrationFails() throws Exception
    {
        // Built here instead of through deliver because onNewToken, not onMessageReceived, is
        // under test.
        DidgahFirebaseMessagingService service = Robolectric.buildService(DidgahFirebaseMessagingService.class).create().get();
        service.onNewToken("token-1");
        AndroidHost.settle(service);
        assertEquals("token-1", standIn.server.registrationIds.get("admin"));
        assertEquals(0, UserSettings.getSyncMode(app));
        assertEquals(WorkInfo.State.CANCELLED, syncState());

        // A stopped server makes the second token's registration fail.
        standIn.server.stop();
        service.onNewToken("token-2");
        AndroidHost.settle(service);
        assertEquals(1, UserSettings.getSyncMode(app));
        assertEquals(WorkInfo.State.ENQUEUED, syncState());
    }

    @Test
    public void anAlertWhileTheListIsShownReloadsItWithoutANotification()
    {
        pushNewAlert("enc-901");

        // Index 0 works because the alert was added at the head of the server's list and the shown
        // list reloads from it.
        assertEquals("enc-901", Steps.alertIdsListed(main).get(0));
        assertTrue(idsStored().contains("enc-901"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Nothing was stored to be shown again after a boot.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        AndroidHost.settle(app);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /**
     * Once the main screen is paused and stopped, a new alert is notified: exactly one
     * notification with the alert's title, on a channel the app has created.
     */
    @Test
    public void anAlertWhileTheListIsNotShownIsNotifiedOnItsChannelAndATapOpensTheApp() throws Exception
    {
        AndroidHost.leave(main);
        pushNewAlert("enc-902");

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Letter enc-902", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("NotificationChannelCorrespondence", shown.get(0).getChannelId());
        // getNotificationChannel returns null for a channel that was never created, so this checks
        // that the app registered it.
        assertNotNull(notifications.getNotificationChannel(shown.get(0).getChannelId()));

        // The letters app is not installed, so the tap opens this app's launcher.
        shown.get(0).contentIntent.send();
        // Settling lets the PendingIntent's start run before the started activity is read.
        AndroidHost.settle(main);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Only the components are compared, since the intent's flags and extras may differ from a
        // fresh launch intent.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), opened.getComponent());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /**
     * A change that names the alert only by Guid, with Removed true and sent as a background
     * message, must drop it from the cache and take its notification away.
     */
    @Test
    public void aRemovedAlertLeavesTheTableAndItsNotificationGoes()
    {
        AndroidHost.leave(main);
        JsonObject alert = pushNewAlert("enc-903");
        assertEquals(1, shadowOf(notifications).size());

        JsonObject change = new JsonObject();
        change.addProperty("Guid", alert.get("Guid").getAsString());
        change.addProperty("Removed", true);
        change.addProperty("Unread", true);
        change.addProperty("AlertDate", alert.get("AlertDate").getAsString());
        deliver(message(change, true));

        assertFalse(idsStored().contains("enc-903"));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void afterABootTheStoredNotificationsAreShownAgain()
    {
        AndroidHost.leave(main);
        pushNewAlert("enc-904");
        // Clears only what is on screen, so whatever the app stored for the alert is still there.
        notifications.cancelAll();

        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        AndroidHost.settle(app);

        assertEquals(1, shadowOf(notifications).size());
    }

    /**
     * One message whose extraData is not JSON and one without extraData at all: neither posts a
     * notification or changes the list, which still shows the 20 alerts it showed after sign-in.
     */
    @Test
    public void aMessageTheCodeCannotReadIsDropped()
    {
        AndroidHost.leave(main);
        deliver(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("extraData", "{not json").build());
        deliver(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message", "hello").build());

        assertEquals(0, shadowOf(notifications).size());
        assertEquals(20, Steps.alertIdsListed(main).size());
    }
}

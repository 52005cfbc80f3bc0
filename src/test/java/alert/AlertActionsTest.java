/*
 * Robolectric tests that sign in as admin against a local server and then drive the alert list as
 * a user would: swipes, long-press selection, action bar and toolbar menus, and taps. Each test
 * checks both what the list shows and what the server still holds. Helpers find rows by alert ID
 * and call AndroidHost.settle after each action before anything is asserted. Queued request URLs
 * are recorded so tests can tell whether a dismiss call was sent at all.
 */
package alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClient;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.R;

import dialog.ConfirmDialog;

import host.AndroidHost;
import host.Steps;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.HostAccountManager.class)
public class AlertActionsTest
{
    private StandInServer server;
    private MainActivity main;
    /** The URLs of the requests the app queued since sign-in. */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void signIn() throws Exception
    {
        // A new server is built from the same stub data before every test, so a dismissal or
        // snooze in one test never carries into the next.
        server = new StandInServer(0, "stubs/server/data.json").start();
        Activity activity = Steps.signIn(server.port(), "admin", "admin123");
        // The failure message names whatever activity sign-in actually ended on.
        assertTrue(String.valueOf(activity), activity instanceof MainActivity);
        main = (MainActivity) activity;
        // The listener is added only after sign-in, so requests shows only the traffic caused by
        // the test itself.
        HttpClient.getInstance(main).requestQueue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                requests.add(request.getUrl());
            }
        });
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

    private List<String> idsOnServer()
    {
        // Each alert's ID field is compared with AlertItem.encAlertId in the list.
        return server.alertsOf("admin").stream().map(alert -> alert.get("ID").getAsString()).collect(Collectors.toList());
    }

    /** The list position of the alert with this ID. */
    private int positionOf(String id)
    {
        List items = list().recyclerView.getItems();
        for (int i = 0; i < items.size(); i++) {
            // Entries that are not AlertItem are skipped but still counted, so the index stays a
            // true adapter position.
            if (items.get(i) instanceof AlertItem && ((AlertItem) items.get(i)).encAlertId.equals(id)) {
                return i;
            }
        }
        // Throwing here, rather than returning -1, makes a missing row fail with its ID in the
        // message.
        throw new AssertionError(id + " is not listed");
    }

    private AlertViewHolder row(String id)
    {
        RecyclerView recycler = list().recyclerView.getRecyclerView();
        return (AlertViewHolder) recycler.findViewHolderForAdapterPosition(positionOf(id));
    }

    /**
     * Moves a finger on the row to the left, 8% of its width per step, and the list draws
     * that frame; the finger stays down. Gives the finger's last point.
     */
    private MotionEvent drag(String id, int steps)
    {
        RecyclerView recycler = list().recyclerView.getRecyclerView();
        View view = row(id).itemView;
        // The finger starts at 90% of the row's width. With a width of 1000 and 10 steps, x goes
        // 900, 820 and so on down to 100, which is 80% of the width.
        float x = view.getWidth() * 0.9f;
        float y = view.getTop() + view.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            x -= view.getWidth() * 0.08f;
            // Each move is 16 ms after the last and shares the same down time, so together they
            // form a single gesture.
            recycler.dispatchTouchEvent(MotionEvent.obtain(start, start + 16 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The draw pass runs on a throwaway bitmap. Only its effect on the rows matters.
        recycler.draw(new Canvas(Bitmap.createBitmap(recycler.getWidth(), recycler.getHeight(), Bitmap.Config.ARGB_8888)));
        // The UP event is built but not sent. swipeOpen dispatches it, while a bare drag leaves
        // the finger down.
        return MotionEvent.obtain(start, start + 16 * (steps + 1), MotionEvent.ACTION_UP, x, y, 0);
    }

    /** Swipes the row to the left with the finger, as a user opens its snooze and dismiss buttons. */
    private AlertViewHolder swipeOpen(String id)
    {
        list().recyclerView.getRecyclerView().dispatchTouchEvent(drag(id, 10));
        AndroidHost.settle(main);
        AlertViewHolder holder = row(id);
        assertEquals(View.VISIBLE, holder.extraView.getVisibility());
        // Once the finger is lifted the row rests at translation 0, and the open state shows only
        // through the visible extra view.
        assertEquals(0f, holder.itemView.getTranslationX(), 0f);
        return holder;
    }

    private AlertDialog latestDialog()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // String.valueOf puts the dialog, or null, into the failure message.
        assertTrue(String.valueOf(dialog), dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /** Picks the snooze length at this row of the snooze dialog. */
    private void chooseSnooze(int choice)
    {
        AlertDialog dialog = latestDialog();
        // The snooze dialog offers 14 lengths. The tests use row 0 for 5 minutes, row 4 for 60
        // minutes and row 13 for 20160 minutes.
        assertEquals(14, dialog.getListView().getAdapter().getCount());
        dialog.getListView().performItemClick(null, choice, choice);
        AndroidHost.settle(main);
    }

    private void toolbarMenu(int itemId)
    {
        Toolbar toolbar = main.findViewById(R.id.activity_main__app_bar__toolbar);
        // Fails the test when the menu does not handle the item.
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        AndroidHost.settle(main);
    }

    private void select(String... ids)
    {
        // A long press starts selection mode, and each later click toggles one more row. Clicking
        // a row twice therefore deselects it.
        row(ids[0]).itemView.performLongClick();
        for (int i = 1; i < ids.length; i++) {
            row(ids[i]).itemView.performClick();
        }
        AndroidHost.settle(main);
    }

    private void cabMenu(int itemId)
    {
        assertTrue(list().recyclerView.getCabMenu().performIdentifierAction(itemId, 0));
        AndroidHost.settle(main);
    }

    /** Taps the alert's row, after clearing what the screen started before. */
    private void tap(String id)
    {
        // Drains activities started earlier, so the next getNextStartedActivity call returns only
        // what this tap started.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        row(id).itemView.performClick();
        AndroidHost.settle(main);
    }

    private void assertSnoozedFor(long minutes, String id)
    {
        long until = server.snoozedUntil.get(id);
        long expected = System.currentTimeMillis() + minutes * 60_000L;
        // The check allows up to one minute either way. For 60 minutes it expects now plus
        // 3,600,000 ms, give or take 60,000.
        assertTrue(id + " snoozed until " + until, Math.abs(until - expected) < 60_000L);
    }

    @Test
    public void aSwipedRowIsSnoozedForTheChosenTime()
    {
        swipeOpen("enc-001").snoozeButton.performClick();
        // Row 4 is 60 minutes, matching the check below.
        chooseSnooze(4);

        assertFalse(Steps.alertIdsListed(main).contains("enc-001"));
        // Snoozing hides the alert locally, but the server still keeps it.
        assertTrue(idsOnServer().contains("enc-001"));
        assertSnoozedFor(60, "enc-001");
    }

    @Test
    public void aSwipedRowIsDismissedHereAndOnTheServer()
    {
        swipeOpen("enc-002").dismissButton.performClick();
        AndroidHost.settle(main);

        assertFalse(Steps.alertIdsListed(main).contains("enc-002"));
        assertFalse(idsOnServer().contains("enc-002"));
        // The stub data holds 25 alerts, so one dismissal leaves 24.
        assertEquals(24, idsOnServer().size());
    }

    @Test
    public void rowsSelectedByLongPressAreSnoozedFromTheActionBar()
    {
        select("enc-001", "enc-003", "enc-004");
        assertEquals("3 selected", list().recyclerView.adapter.actionMode.title.toString());
        cabMenu(R.id.menu_fragment_alert_cab__item_snooze);
        // Row 0 is 5 minutes.
        chooseSnooze(0);

        List<String> shown = Steps.alertIdsListed(main);
        assertFalse(shown.contains("enc-001") || shown.contains("enc-003") || shown.contains("enc-004"));
        assertTrue(shown.contains("enc-002"));
        assertSnoozedFor(5, "enc-001");
        assertSnoozedFor(5, "enc-004");
        // Acting on the selection also ends the action mode.
        assertFalse(list().recyclerView.adapter.actionMode.active);
    }

    @Test
    public void rowsSelectedByLongPressAreDismissedFromTheActionBarExceptTheNotDismissable()
    {
        select("enc-001", "enc-003", "enc-004");
        cabMenu(R.id.menu_fragment_alert_cab__item_dismiss);

        // enc-004 cannot be dismissed, so the toast appears, but the dismiss request for the other
        // two rows is still sent.
        assertEquals(main.getString(R.string.fragment_alert__message_alert_not_dismissable), ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(requests), requests.stream().anyMatch(url -> url.endsWith("/alert/alert/dismiss")));
        List<String> shown = Steps.alertIdsListed(main);
        assertFalse(shown.contains("enc-001") || shown.contains("enc-003"));
        assertTrue(shown.contains("enc-004"));
        List<String> onServer = idsOnServer();
        assertFalse(onServer.contains("enc-001") || onServer.contains("enc-003"));
        assertTrue(onServer.contains("enc-004"));
        assertFalse(list().recyclerView.adapter.actionMode.active);
    }

    @Test
    public void aRowSwipedAfterAnotherShowsItsOwnActionsAcrossTheUncoveredStrip()
    {
        swipeOpen("enc-001");
        // A second, shorter drag of 4 steps, 32% of the width, is made while the first row is
        // still open. Its finger is never lifted.
        drag("enc-004", 4);

        AlertViewHolder holder = row("enc-004");
        assertFalse(holder.dismissButton.isEnabled());
        // The strip revealed under enc-004 is laid out at the extra view's full measured width.
        assertEquals(holder.extraView.getWidth(), holder.extraView.getMeasuredWidth());
    }

    @Test
    public void aNotDismissableAlertIsNeverSentForDismissal()
    {
        // A row that cannot be dismissed shows its dismiss button disabled.
        assertFalse(swipeOpen("enc-004").dismissButton.isEnabled());

        // Only enc-004 stays selected; the dismiss item was enabled by the first pick.
        select("enc-003", "enc-004", "enc-003");
        cabMenu(R.id.menu_fragment_alert_cab__item_dismiss);

        assertEquals(main.getString(R.string.fragment_alert__message_alert_not_dismissable), ShadowToast.getTextOfLatestToast());
        // noneMatch shows the app itself holds back the request, rather than leaving the server to
        // refuse it.
        assertTrue(String.valueOf(requests), requests.stream().noneMatch(url -> url.contains("/alert/alert/dismiss")));
        assertTrue(Steps.alertIdsListed(main).contains("enc-004"));
        // All 25 stub alerts remain on the server.
        assertEquals(25, idsOnServer().size());
    }

    @Test
    public void snoozeAllHidesEveryAlertForTheChosenTime()
    {
        toolbarMenu(R.id.menu_fragment_cartable__item_snooze_all);
        // Row 13 is 20160 minutes, which is 14 days.
        chooseSnooze(13);

        assertTrue(Steps.alertIdsListed(main).isEmpty());
        // With every row gone, the list shows its empty view.
        assertEquals(View.VISIBLE, list().recyclerView.emptyView.getVisibility());
        assertEquals(25, idsOnServer().size());
        // Snooze all keeps all 25 alerts on the server but sets an end time on each one.
        idsOnServer().forEach(id -> assertSnoozedFor(20160, id));
    }

    @Test
    public void dismissAllAfterConfirmLeavesOnlyTheNotDismissable()
    {
        toolbarMenu(R.id.menu_fragment_cartable__item_dismiss_all);
        // The positive button confirms the dismiss-all prompt.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidHost.settle(main);

        List<JsonObject> onServer = server.alertsOf("admin");
        // Six of the 25 stub alerts cannot be dismissed, so 19 are removed.
        assertEquals(6, onServer.size());
        onServer.forEach(alert -> assertFalse(alert.get("Dismissable").getAsBoolean()));
        // List equality also checks that the app lists the remaining alerts in the server's order.
        assertEquals(idsOnServer(), Steps.alertIdsListed(main));
    }

    @Test
    public void tappingAnAlertOpensItInItsAppAndRemovesItLocally()
    {
        ComponentName letters = new ComponentName("com.jaltetec.didgah.correspondence", "com.jaltetec.didgah.correspondence.MainActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(letters);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_DEFAULT);
        // The launcher filter lets the package manager resolve the target activity, so its app
        // counts as installed.
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(letters, launcher);

        tap("enc-001");

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(letters, opened.getComponent());
        // The started intent carries the alert's reference GUID in the key_reference_guid extra.
        assertEquals("r0000001-0000-4000-8000-000000000001", opened.getStringExtra("key_reference_guid"));
        assertFalse(Steps.alertIdsListed(main).contains("enc-001"));
        // Opening an alert removes it from the list only. The server keeps it.
        assertTrue(idsOnServer().contains("enc-001"));
    }

    @Test
    public void anAlertWhoseAppIsNotInstalledOffersTheStoreLink()
    {
        // Here the target app is not registered with the package manager, so tapping prompts the
        // confirm dialog instead of opening the alert.
        tap("enc-001");

        ConfirmDialog confirm = (ConfirmDialog) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConfirmDialog).findFirst().orElse(null);
        assertNotNull(confirm);
        assertEquals(main.getString(R.string.fragment_alert__dialog_destination_app_not_installed_message), confirm.message);
        confirm.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidHost.settle(main);

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Confirming opens the store page for the missing app's package.
        assertEquals("https://play.google.com/store/apps/details?id=com.jaltetec.didgah.correspondence", store.getDataString());
        // The alert stays listed, since it was never opened.
        assertTrue(Steps.alertIdsListed(main).contains("enc-001"));
    }
}

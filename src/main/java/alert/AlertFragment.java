/*
 * Shows the user's alerts as a paged list grouped under per-day headers, with snooze and dismiss
 * actions for one row, a selection or every alert. Loading goes through loadItems, which needs a
 * configuration first; without one it revalidates the cache and returns. Row and menu actions end
 * in dismissItems or snoozeItems, which start background tasks whose callbacks get a row index, or
 * -1 for a selection. minSortKey acts as a load generation that changeSoftware bumps before
 * reloading. onStart and onStop write a notification flag through a content provider, keyed by
 * which fragment instance started last.
 */
package alert;

import android.app.Application;
import android.content.ContentValues;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.SnoozeTask;
import app.main.DidgahErrorMessageProvider;
import app.selection.ItemType;
import app.selection.SelectionAdapter;
import app.support.MultiDelegate;
import app.util.AndroidUtils;

import async.AsyncOperationFailure;

import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.base.account.AccountRequestCallback;
import com.jaltetec.didgah.base.alert.model.SnoozeRequestModel;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.configuration.Software;
import com.jaltetec.didgah.common.preferences.ClientCachedData;
import com.jaltetec.didgah.customrecyclerview.CustomRecyclerView;

import onboarding.trial.ui.ConfigurationCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import calendar.CalendarType;
import action.AlertActionTask;
import loader.AlertLoadTask;
import loader.CacheValidationCallback;
import loader.CacheValidationMode;
import provider.AlertContract;
import settings.UserSettings;
import actionmode.SelectionActionMode;

public class AlertFragment extends Fragment {

    /**
     * Static, so every instance shares it; changeSoftware increments it and passes the new value
     * to loadItems as the key of a fresh first-page load.
     */
    public static int minSortKey = Integer.MIN_VALUE;
    public static int maxSortKey = Integer.MAX_VALUE;
    /**
     * Source of fragmentId; each created instance takes the current value and bumps it, so the
     * first gets 0 and the next gets 1.
     */
    public static int instanceCounter = 0;
    /**
     * Holds every header already emitted, across all pages, so a day that continues onto a later
     * page gets no second header.
     */
    public final HashSet<DateHeaderItem> dateHeaders = new HashSet<>();
    public final DidgahErrorMessageProvider errorMessageProvider = new DidgahErrorMessageProvider();
    public final MultiDelegate recyclerViewListener = new MultiDelegate(2, this);
    public final AlertLoaderCallback refreshListener = new AlertLoaderCallback(this, 2);
    public CustomRecyclerView recyclerView;
    public ArrayList<Integer> selectedIndexes;
    public Software software;
    public int fragmentId;
    public Configuration configuration;
    public CalendarType calendarType;

    /**
     * Shows the snooze choices for the given alerts; index is passed on to SnoozeDialogListener
     * along with the list.
     */
    public static void showSnoozeDialog(AlertFragment fragment, ArrayList<AlertItem> alerts, int index) {

        if (fragment.getActivity() == null) return;

        String[] snoozeItems = fragment.getResources().getStringArray(R.array.fragment_cartable__dialog_snooze_items);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getActivity());
        dialogBuilder.setTitle(R.string.fragment_alert__dialog_snooze_title);
        dialogBuilder.setItems(snoozeItems, new SnoozeDialogListener(fragment, alerts, index));
        dialogBuilder.create().show();
    }

    /**
     * Interleaves day headers into a page of alerts in the order given, so a header is inserted
     * right before the first alert of each new day; a null page yields null.
     */
    public static ArrayList<ItemType> addDateHeaders(AlertFragment fragment, List<AlertItem> items) {

        HashSet<DateHeaderItem> dateHeaders = fragment.dateHeaders;

        if (items == null) return null;

        ArrayList<ItemType> itemList = new ArrayList<>();

        for (AlertItem item : items) {

            // Builds a candidate header per item; DateHeaderItem equality is by timestamp only, so
            // the set lookup below matches any header already made for the same day.
            DateHeaderItem dateHeader = new DateHeaderItem();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(item.alertDate);
            // Hour, minute, second and millisecond are set to 23:59:59.999 of the item's day in the
            // default time zone, e.g. an alert at 09:15:30.250 gets a header stamped 23:59:59.999
            // that day.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);

            dateHeader.timestamp = calendar.getTimeInMillis();
            // For alerts on day A, A, B (none seen before) the output is header A, alert, alert,
            // header B, alert; on the next page another day-A alert gets no header.
            if (!dateHeaders.contains(dateHeader)) {
                dateHeaders.add(dateHeader);
                itemList.add(dateHeader);
            }
            itemList.add(item);
        }

        return itemList;
    }

    /**
     * index is the row being acted on, or -1 when acting on a selection; the callback uses it to
     * decide what to update.
     */
    public final void dismissItems(int index, ArrayList<AlertItem> dismissedItems) {

        if (getActivity() == null) return;

        // no items given: dismiss all alerts
        if (dismissedItems == null) {
            FragmentActivity activity = getActivity();
            new AccountRequestCallback(activity, activity, new AlertLoaderCallback(this, 0)).execute();
            return;
        }

        // Any non-dismissable item triggers one warning toast; the dismissable ones are still
        // processed below.
        boolean dismissError = false;
        for (AlertItem item : dismissedItems) {
            if (!item.dismissable) {
                dismissError = true;
                break;
            }
        }
        if (dismissError) {
            Toast.makeText(getActivity(), R.string.fragment_alert__message_alert_not_dismissable, Toast.LENGTH_SHORT).show();
        }

        FragmentActivity activity = getActivity();
        AlertActionCallback callback = new AlertActionCallback(this, index, 0);
        // An empty list skips the request and reports success straight away.
        if (dismissedItems.isEmpty()) {
            callback.onAlertsDismissed();
            return;
        }
        // Drops the non-dismissable items from the caller's own list, so the task and callback see
        // only the items actually sent.
        Iterator<AlertItem> iterator = dismissedItems.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().dismissable) {
                iterator.remove();
            }
        }
        // With no dismissable item left no request is sent. A selection still ends its action
        // mode; a single row stays listed.
        if (dismissedItems.isEmpty()) {
            if (index == -1) callback.onAlertsDismissed();
            return;
        }
        // Only the ids of the remaining items go to the server; the items themselves go along for
        // the callback.
        ArrayList guids = AlertItem.extractIds(dismissedItems);
        new AlertActionTask(activity, activity, guids, callback, dismissedItems, 2).execute();
    }

    /**
     * With no configuration yet, the cache is revalidated instead and nothing is loaded in this call.
     */
    public final void loadItems(final int key, Software software, boolean refresh) {

        if (getActivity() == null) return;

        if (configuration == null) {
            MainActivity mainactivity = (MainActivity) getActivity();
            Application application = mainactivity.getApplication();
            ClientCachedData.validateCache(1, application, new CacheValidationCallback(mainactivity, application, new ConfigurationCallback(3, mainactivity)), CacheValidationMode.DEFAULT);
            return;
        }

        FragmentActivity activity = getActivity();
        ArrayList<AlertItem> holder = null;
        // Fresh loads, whose key equals the current minSortKey, and first pages start empty; any
        // other load hands the task the alerts already listed, skipping header rows, so new
        // results can be merged with them.
        if (key != minSortKey && recyclerView.getPageNumber() != 1) {
            holder = new ArrayList<>();

            List<ItemType> list = recyclerView.getItems();
            for (Object object : list) {
                if (object instanceof AlertItem) holder.add((AlertItem) object);
            }
        }
        // refresh and key pass through unchanged; results come back through refreshListener.
        new AlertLoadTask(activity, activity, software, holder, refreshListener, key, refresh).execute();
    }

    /**
     * Returns null when the view was never created; as a side effect it saves the current
     * selection positions in selectedIndexes.
     */
    public final ArrayList<AlertItem> getSelectedItems() {

        if (recyclerView == null) return null;

        ArrayList<AlertItem> selectedItems = new ArrayList<>();
        selectedIndexes = recyclerView.getSelectedIndexes();
        for (int index : selectedIndexes)
            selectedItems.add((AlertItem) recyclerView.getItem(index));

        return selectedItems;
    }

    /**
     * Sets calendarType only when still unset, falling back to the Jalali calendar when no
     * activity is attached or no setting exists.
     */
    public final void setConfiguration(Configuration configuration) {

        if (calendarType == null)
            calendarType = getActivity() != null ? UserSettings.getCalendarType(getActivity(), CalendarType.JALALI) : CalendarType.JALALI;

        if (configuration != null) {
            this.configuration = configuration;
        } else {
            // A null configuration ends loading with an empty result and turns the refresh indicator
            // off.
            recyclerView.finishLoading();
            recyclerView.addItems(null, true);
            recyclerView.setRefreshing(false);
        }
    }

    /**
     * Order matters: the list is cleared and scrolled to the top, and minSortKey bumped before
     * loading, so the load counts as a fresh first page for the new software.
     */
    public final void changeSoftware(Software software) {

        if (getActivity() == null) return;

        recyclerView.reset();
        this.software = software;
        RecyclerView recyclerView = this.recyclerView.getRecyclerView();
        if (recyclerView != null) recyclerView.scrollToPosition(0);
        minSortKey++;

        loadItems(minSortKey, this.software, true);

        android.content.Context context = getActivity();
        // The chosen software's guid, or null when none is chosen, is committed synchronously
        // under key_last_software.
        String softwareGuid = (software != null ? software.guid : null);
        if (context != null) {
            android.content.SharedPreferences clientConfig;
            if (TextUtils.isEmpty("client_config"))
                clientConfig = PreferenceManager.getDefaultSharedPreferences(context);
            else
                clientConfig = context.getSharedPreferences("client_config", android.content.Context.MODE_PRIVATE);
            clientConfig.edit().putString("key_last_software", softwareGuid).commit();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both menu items are rebuilt in onCreateOptionsMenu.
        setHasOptionsMenu(true);

        // Keeps recyclerView, dateHeaders and configuration across configuration changes. onCreateView
        // relies on this to reuse the existing list.
        setRetainInstance(true);

        // Gives the instance a unique id used by onStart and onStop to tell instances apart.
        fragmentId = instanceCounter++;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing first stops the two items from being added twice when the menu is rebuilt.
        menu.clear();

        MenuItem snoozeAllMenuItem = menu.add(1, R.id.menu_fragment_cartable__item_snooze_all, Menu.NONE, R.string.menu_fragment_cartable__item_snooze_all_title);
        snoozeAllMenuItem.setIcon(R.drawable.ic_snooze_all);
        snoozeAllMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Snooze-all and dismiss-all are enabled only while the list holds at least one item.
        snoozeAllMenuItem.setEnabled(recyclerView != null && recyclerView.getItems() != null && !recyclerView.getItems().isEmpty());

        MenuItem dismissAllMenuItem = menu.add(1, R.id.menu_fragment_cartable__item_dismiss_all, Menu.NONE, R.string.menu_fragment_cartable__item_dismiss_all_title);
        dismissAllMenuItem.setIcon(R.drawable.ic_dismiss_all);
        dismissAllMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        dismissAllMenuItem.setEnabled(recyclerView != null && recyclerView.getItems() != null && !recyclerView.getItems().isEmpty());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A retained instance already has its list, so inflation, reset and listener setup run
        // only once per fragment.
        if (recyclerView == null) {
            recyclerView = (CustomRecyclerView) inflater.inflate(R.layout.fragment_alert, container, false);
            recyclerView.reset();
            recyclerView.setCustomRecyclerViewListener(recyclerViewListener);
        }

        // Re-read on every view creation so a changed calendar setting takes effect; it can be
        // null here, unlike the Jalali default in setConfiguration.
        calendarType = UserSettings.getCalendarType(getActivity(), null);

        return recyclerView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        item.setChecked(!item.isChecked());

        SelectionAdapter selectionAdapter = recyclerView.adapter;
        // Any open selection mode is finished before either bulk action, so selected rows and the
        // bulk dialog never act together.
        if (selectionAdapter != null && selectionAdapter.actionMode != null) selectionAdapter.actionMode.finish();

        int itemId = item.getItemId();
        if (item.getItemId() == R.id.menu_fragment_cartable__item_snooze_all) {
            if (getActivity() != null) {
                String[] snoozeItems = getResources().getStringArray(R.array.fragment_cartable__dialog_snooze_items);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle(R.string.fragment_alert__dialog_snooze_title);
                // Both bulk actions share AlertDialogClickListener, told apart by its int
                // argument: 1 here for snooze-all and 0 for dismiss-all below.
                dialogBuilder.setItems(snoozeItems, new AlertDialogClickListener(this, 1));
                dialogBuilder.create().show();
            }
        } else if (itemId == R.id.menu_fragment_cartable__item_dismiss_all) {
            if (getActivity() != null) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setMessage(AndroidUtils.createLinkSpannableFromResource(getActivity(), R.string.fragment_cartable__dialog_dismiss_all_message));
                dialogBuilder.setPositiveButton(R.string.fragment_cartable__dialog_dismiss_all_button_positive, new AlertDialogClickListener(this, 0));
                // A null listener makes the negative button just close the dialog.
                dialogBuilder.setNegativeButton(R.string.fragment_cartable__dialog_dismiss_all_button_negative, null);
                dialogBuilder.create().show();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        SelectionAdapter adapter = recyclerView.adapter;
        if (adapter != null) {
            SelectionActionMode state = adapter.actionMode;
            if (state != null) {
                // The selection action mode is saved as a Serializable and read back under the
                // same key in onViewStateRestored.
                outState.putSerializable("[mcab_state]", state);
            }
        }
    }

    @Override
    public final void onStart() {

        super.onStart();

        // Records this instance as the last one started and inserts show_notification = 0 while it
        // is visible.
        if (getActivity() != null) {
            android.content.Context context = getActivity();
            int lastFragmentId = fragmentId;
            if (context != null) {
                android.content.SharedPreferences sharedPreferences;
                if (TextUtils.isEmpty("client_persist_config"))
                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                else
                    sharedPreferences = context.getSharedPreferences("client_persist_config", android.content.Context.MODE_PRIVATE);
                // commit writes synchronously, so the value is stored before any onStop reads it.
                sharedPreferences.edit().putInt("key_last_fragment", lastFragmentId).commit();
            }

            android.content.Context context2 = getActivity();
            if (context2 != null) {
                ContentValues values = new ContentValues();
                values.put("show_notification", 0);
                context2.getContentResolver().insert(AlertContract.NOTIFICATION_URI, values);
            }
        }
    }

    @Override
    public final void onStop() {

        super.onStop();

        if (getActivity() != null) {
            android.content.Context context = getActivity();
            int fragmentId = this.fragmentId;
            int lastFragmentId = -1;
            if (context != null) {
                android.content.SharedPreferences sharedPreferences;
                if (TextUtils.isEmpty("client_persist_config"))
                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                else
                    sharedPreferences = context.getSharedPreferences("client_persist_config", android.content.Context.MODE_PRIVATE);
                lastFragmentId = sharedPreferences.getInt("key_last_fragment", -1);
            }
            // Only the last-started instance writes show_notification = 1. If instance 0 stops
            // after instance 1 has started, the stored id is 1 and instance 0 writes nothing, so
            // instance 1 keeps its 0.
            if (lastFragmentId == fragmentId) {
                android.content.Context context2 = getActivity();
                if (context2 != null) {
                    ContentValues values = new ContentValues();
                    values.put("show_notification", 1);
                    context2.getContentResolver().insert(AlertContract.NOTIFICATION_URI, values);
                }
            }

        }
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {

        super.onViewStateRestored(savedInstanceState);

        SelectionAdapter adapter = recyclerView.adapter;
        // Restoring happens only when the adapter already has an action mode; the saved copy
        // replaces it and is given the current host activity.
        if (adapter != null && adapter.actionMode != null) {

            AppCompatActivity activity = adapter.callback.getHostActivity();
            SelectionActionMode state = adapter.actionMode;
            if (savedInstanceState != null && savedInstanceState.containsKey("[mcab_state]")) {
                state = ((SelectionActionMode) savedInstanceState.getSerializable("[mcab_state]"));
                if (state != null) {
                    state.activity = activity;
                    // Only a mode that was active when saved is started again; an inactive one is
                    // just kept as the adapter's state.
                    if (state.active) {
                        state.start(adapter);
                    }
                }
            }

            adapter.actionMode = state;
        }
    }

    /**
     * minute is the snooze length in minutes; index follows the same row-or--1 convention as
     * dismissItems.
     */
    public final void snoozeItems(List<AlertItem> snoozeItems, int minute, int index) {

        if (getActivity() == null) return;

        // no items given: snooze all alerts
        if (snoozeItems == null) {
            FragmentActivity activity = getActivity();
            new SnoozeTask(activity, activity, minute, new AlertLoaderCallback(this, 1)).execute();
            return;
        }

        FragmentActivity activity = getActivity();
        AlertActionCallback callback = new AlertActionCallback(this, index, 1);
        // A zero or negative length is reported to the callback as a failure with code 3, and
        // nothing is sent.
        if (minute <= 0) {
            callback.onExceptionOccurred(3, new AsyncOperationFailure(new IllegalArgumentException("Invalid snooze minute: " + minute)));
            return;
        }
        if (snoozeItems.isEmpty()) {
            callback.onAlertsSnoozed();
            return;
        }
        // The request carries only the minute count and the alert ids; the items go along for the
        // callback.
        SnoozeRequestModel model = new SnoozeRequestModel(minute, AlertItem.extractIds(snoozeItems));
        new AlertActionTask(activity, activity, model, callback, snoozeItems, 1).execute();
    }
}

package loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.FragmentActivity;

import com.jaltetec.didgah.base.alert.model.AlertPagingQueryViewModel;
import com.jaltetec.didgah.base.alert.model.AlertViewModel;
import com.jaltetec.didgah.base.alert.model.UserPagedAlertViewModel;
import com.jaltetec.didgah.common.configuration.Software;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import alert.AlertItem;
import alert.AlertLoaderCallback;
import app.http.AsyncRequestTask;
import app.http.HttpClient;
import app.main.AlertDatabaseHelper;
import async.AsyncOperationFailure;

/**
 * Loads one page of alerts, optionally of one software, from the server (POST
 * ServiceUrls.commonUrl + "/alert/alert/GetUserPagedAlerts", AlertPagingQueryViewModel →
 * UserPagedAlertViewModel). loadedItems are the alerts already listed; the page after the last of
 * them is asked for. For the first page of a refresh, the alerts kept in the local table (filled
 * by the alert sync) are handed to onCachedItemsLoaded first, so the list is not empty while the
 * server answers. Results
 * carry the key the caller gave, so a stale answer can be told apart.
 */
public final class AlertLoadTask extends AsyncRequestTask {

    public static final int PAGE_SIZE = 20;
    public static final String URL_PATH = "/alert/alert/GetUserPagedAlerts";

    public final FragmentActivity activity;
    public final Software software;
    public final ArrayList<AlertItem> loadedItems;
    public final AlertLoaderCallback callback;
    public final int key;
    public final boolean refresh;

    public AlertLoadTask(FragmentActivity context, FragmentActivity activity, Software software,
                         ArrayList<AlertItem> loadedItems, AlertLoaderCallback callback, int key, boolean refresh) {
        super(context);
        this.activity = activity;
        this.software = software;
        this.loadedItems = loadedItems;
        this.callback = callback;
        this.key = key;
        this.refresh = refresh;
    }

    @Override
    public void sendRequest() {
        boolean firstPage = loadedItems == null || loadedItems.isEmpty();
        if (firstPage && refresh) {
            // Without cached alerts the refresh indicator stays on until the server answers.
            ArrayList<AlertItem> cached = readCachedAlerts(activity, software);
            if (!cached.isEmpty()) callback.onCachedItemsLoaded(key, cached);
        }
        AlertPagingQueryViewModel query = new AlertPagingQueryViewModel();
        query.PageSize = PAGE_SIZE;
        query.ReferenceSoftwareGuid = software != null ? software.guid : null;
        if (!firstPage) {
            AlertItem last = loadedItems.get(loadedItems.size() - 1);
            query.LastGuid = last.guid;
            query.LastAlertDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(last.alertDate));
        }
        HttpClient.getInstance(activity).postObject(com.jaltetec.didgah.common.version.ServiceUrls.commonUrl + URL_PATH,
                query, UserPagedAlertViewModel.class, this, this);
    }

    @Override
    public void onSuccess(Object result) {
        UserPagedAlertViewModel page = (UserPagedAlertViewModel) result;
        ArrayList<AlertItem> items = new ArrayList<>();
        if (page != null && page.Alerts != null) {
            for (AlertViewModel model : page.Alerts) {
                if (model != null) items.add(new AlertItem(model));
            }
        }
        // A page shorter than PAGE_SIZE is the last one.
        boolean hasMore = items.size() >= PAGE_SIZE;
        callback.onItemsLoaded(key, items, hasMore, false);
    }

    @Override
    public void onError(Exception e) {
        callback.onExceptionOccurred(key, new AsyncOperationFailure(e));
    }

    /**
     * The newest PAGE_SIZE alerts of the local table that are neither dismissed nor deleted.
     */
    public static ArrayList<AlertItem> readCachedAlerts(Context context, Software software) {
        ArrayList<AlertItem> items = new ArrayList<>();
        SQLiteDatabase db = AlertDatabaseHelper.getInstance(context).getReadableDatabase();
        String selection = "dismissed = 0 AND deleted = 0";
        String[] args = null;
        if (software != null && software.guid != null) {
            selection += " AND reference_software_guid = ? COLLATE NOCASE";
            args = new String[]{software.guid};
        }
        Cursor cursor = db.query("alerts", AlertItem.COLUMNS, selection, args, null, null, "alert_date DESC", String.valueOf(PAGE_SIZE));
        try {
            while (cursor.moveToNext()) {
                items.add(new AlertItem(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}

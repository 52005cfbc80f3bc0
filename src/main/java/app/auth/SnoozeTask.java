/*
 * Runs one of two requests, chosen by mode: mode 0 fetches the clear-registration-id URL and
 * reports to a ResultCallback; mode 1 posts a snooze id to the alert service and then reloads the
 * alert fragment from its first page. The callback field is typed as ExceptionListener and cast to
 * ResultCallback or AlertLoaderCallback according to mode, so the constructor that set the mode
 * decides which casts are valid.
 */
package app.auth;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ResultCallback;

import async.ExceptionListener;
import async.AsyncOperationFailure;

import app.http.HttpClient;
import app.http.AsyncRequestTask;

import alert.AlertLoaderCallback;
import alert.AlertFragment;

public final class SnoozeTask extends AsyncRequestTask {

    // 0: clear registration id, other: snooze all alerts
    public final int mode;
    public final Context context;
    public final ExceptionListener callback;
    /**
     * In mode 1 this is the value posted to the alert service.
     */
    public final int snoozeId;

    public SnoozeTask(Context context, boolean isActivityMode, Context targetContext,
                      ResultCallback resultCallback, int taskId) {
        super(context, isActivityMode);
        mode = 0;
        this.context = targetContext;
        this.callback = resultCallback;
        // In mode 0 this holds the task id, which onError passes back as the error code.
        snoozeId = taskId;
    }

    /**
     * Always builds a mode-1 task and passes true as the base task's activity flag.
     */
    public SnoozeTask(FragmentActivity context,
                      FragmentActivity targetActivity, int snoozeId,
                      AlertLoaderCallback listener) {
        super(context, true);
        mode = 1;
        this.context = targetActivity;
        this.snoozeId = snoozeId;
        this.callback = listener;
    }

    @Override
    public final void sendRequest() {
        Context context = this.context;
        switch (mode) {
            case 0: {
                // region url
                var url = com.jaltetec.didgah.common.version.ServiceUrls.kernelUrl
                        + "/mobile/authentication/clearregistrationid";
                // endregion
                HttpClient.getInstance(context).fetchString(url, this, this);
            } break;
            // The body is the id as a string, so a snoozeId of 7 is sent as "7".
            default: {
                // region url
                var url = com.jaltetec.didgah.common.version.ServiceUrls.commonUrl
                        + "/alert/alert/snoozeall";
                // endregion
                HttpClient.getInstance(context)
                        .postJsonString(url, String.valueOf(snoozeId), this, this);
            }
            break;
        }
    }

    @Override
    public final void onSuccess(Object body) {
        switch (mode) {
            case 0: {
                ((ResultCallback) callback).onRegistrationIdCleared();
            } break;
            default: {
                AlertLoaderCallback callback = (AlertLoaderCallback) this.callback;
                AlertFragment fragment = callback.fragment;
                FragmentActivity activity = fragment.getActivity();
                // A null activity means the fragment is no longer attached, and the refresh is
                // skipped.
                if (activity != null) {
                    RecyclerView recyclerView = fragment.recyclerView.getRecyclerView();
                    // The inner RecyclerView may be null, and in that case only the scroll to the
                    // top is skipped.
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                    // Date headers are cleared and the page is reset to 1 before loading, so the
                    // list is rebuilt from the start instead of being appended to.
                    fragment.dateHeaders.clear();
                    fragment.recyclerView.setPageNumber(1);
                    // Pre-increments the static AlertFragment.minSortKey, which every fragment
                    // shares, and passes the new value; for example, 4 becomes 5 before loadItems
                    // runs.
                    fragment.loadItems(++AlertFragment.minSortKey, fragment.software, true);
                }
            }
            break;
        }
    }

    @Override
    public final void onError(Exception exception) {
        switch (mode) {
            case 0: {
                ((ResultCallback) callback)
                        .onExceptionOccurred(snoozeId, new AsyncOperationFailure(exception));
            } break;
            // Mode 1 failures always use code 2, while mode 0 uses the stored task id.
            default: {
                AlertLoaderCallback callback = (AlertLoaderCallback) this.callback;
                callback.onExceptionOccurred(
                        2,
                        new AsyncOperationFailure(exception));
            } break;
        }
    }
}

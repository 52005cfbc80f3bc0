/*
 * Receives results of the alert list load and of the dismiss-all and snooze-all requests for an
 * AlertFragment. kind 0 and 1 only report failures under their own labels; kind 2 fills the list.
 * Results are applied only for request codes equal to AlertFragment.minSortKey or maxSortKey and
 * only while the fragment has an activity. Each applied load ends the loading state, adds the
 * alerts with date headers through addDateHeaders, stops the refresh indicator and refreshes the
 * options menu.
 */
package alert;

import android.util.Log;

import java.util.ArrayList;

import loader.AlertLoadTask;

import analytics.AnalyticsProvider;

import async.AsyncOperationFailure;

import notifications.NotificationCallback;

public final class AlertLoaderCallback extends NotificationCallback {
    public final int kind;
    public final AlertFragment fragment;

    public AlertLoaderCallback(AlertFragment alertFragment, int kind) {
        super(0);
        this.kind = kind;
        this.fragment = alertFragment;
    }

    @Override
    public final void onExceptionOccurred(int requestCode, AsyncOperationFailure asyncOperationFailure) {
        switch (this.kind) {
            case 0: {
                AlertFragment alertFragment = this.fragment;
                alertFragment.errorMessageProvider.handleException(alertFragment.getActivity(), asyncOperationFailure, ".dismissAllAlerts()");
                return;
            }
            case 1: {
                AlertFragment alertFragment = this.fragment;
                alertFragment.errorMessageProvider.handleException(alertFragment.getActivity(), asyncOperationFailure, ".snoozeAllAlerts()");
                return;
            }
            default:
                // Failures for any other kind are handled only for the two list request codes;
                // others are dropped.
                if (requestCode == AlertFragment.minSortKey || requestCode == AlertFragment.maxSortKey) {
                    // The error is logged before the activity check, so it is recorded even when
                    // the fragment is detached.
                    AnalyticsProvider.getInstance().logError("AlertFragment.fillListItems()", Log.getStackTraceString(asyncOperationFailure));
                    AlertFragment alertFragment = this.fragment;
                    if (alertFragment.getActivity() != null) {
                        alertFragment.recyclerView.finishLoading();
                        alertFragment.recyclerView.addItems(null, true);
                        alertFragment.recyclerView.setRefreshing(false);
                        alertFragment.errorMessageProvider.handleException(alertFragment.getActivity(), asyncOperationFailure, null);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public void onItemsLoaded(int requestCode, ArrayList alerts, boolean hasMore, boolean fromCache) {
        switch (this.kind) {
            case 2:
                AlertFragment alertFragment = this.fragment;
                // Unrelated request codes and a detached fragment leave the list untouched.
                if (alertFragment.getActivity() == null || (requestCode != AlertFragment.minSortKey && requestCode != AlertFragment.maxSortKey)) {
                    return;
                }
                // Only a minSortKey result clears dateHeaders and resets the page number to 1
                // before adding, so headers are built afresh for that batch; a maxSortKey result
                // keeps the existing ones.
                if (requestCode == AlertFragment.minSortKey) {
                    alertFragment.dateHeaders.clear();
                    alertFragment.recyclerView.setPageNumber(1);
                }
                alertFragment.recyclerView.finishLoading();
                alertFragment.recyclerView.addItems(AlertFragment.addDateHeaders(alertFragment, alerts), hasMore);
                alertFragment.recyclerView.setRefreshing(false);
                alertFragment.getActivity().invalidateOptionsMenu();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCachedItemsLoaded(int requestCode, ArrayList alerts) {
        AlertFragment alertFragment;
        switch (this.kind) {
            case 2:
                alertFragment = this.fragment;
                if (alertFragment.getActivity() == null || (requestCode != AlertFragment.minSortKey && requestCode != AlertFragment.maxSortKey)) {
                    return;
                }
                alertFragment.recyclerView.finishLoading();
                // Cached alerts are shown only while the list is on page 1; on later pages the
                // cached batch is ignored, though loading and refreshing still stop. This handler
                // never clears dateHeaders.
                if (alertFragment.recyclerView.getPageNumber() == 1) {
                    boolean hasMore = true;
                    // a short page means there is nothing more to load
                    if (alerts != null && alerts.size() < AlertLoadTask.PAGE_SIZE) hasMore = false;
                    // hasMore is false only for a non-null batch shorter than PAGE_SIZE; a null
                    // batch keeps it true.
                    alertFragment.recyclerView.addItems(AlertFragment.addDateHeaders(alertFragment, alerts), hasMore);
                }
                alertFragment.recyclerView.setRefreshing(false);
                alertFragment.getActivity().invalidateOptionsMenu();
                return;
            default:
                return;
        }
    }
}

/*
 * Reacts to the outcome of dismissing or snoozing alerts shown in an AlertFragment. A position
 * other than -1 names one swiped row, which is removed and the swipe state cleared; -1 means the
 * batch held in the fragment's selectedIndexes, which is removed row by row before the selection
 * action mode is finished. kind picks the failure label: 0 for dismiss, 1 for snooze. Each success
 * path ends by invalidating the options menu so it matches the shortened list.
 */
package alert;

import java.util.Collections;
import java.util.Iterator;

import actionmode.SelectionActionMode;

import async.AsyncOperationFailure;

import app.selection.SelectionAdapter;

import notifications.NotificationCallback;

public final class AlertActionCallback extends NotificationCallback {
    public final int kind;
    public final AlertFragment fragment;
    public final int position;

    public AlertActionCallback(AlertFragment alertFragment, int position, int kind) {
        super(0);
        this.kind = kind;
        this.fragment = alertFragment;
        this.position = position;
    }

    public void onAlertsDismissed() {
        AlertFragment alertFragment = this.fragment;
        // A fragment with no activity is detached, so the list is left untouched and nothing is
        // refreshed.
        if (alertFragment.getActivity() == null) {
            return;
        }
        // -1 is the marker for batch mode; any other value is taken as a list index.
        int position = this.position;
        if (position != -1) {
            alertFragment.recyclerView.removeItemAt(position);
            alertFragment.recyclerView.setSwipingPosition(-1);
        } else {
            // remove from the highest index down so earlier indexes stay valid
            Collections.sort(alertFragment.selectedIndexes);
            // Sorting then reversing gives descending order in place, so selectedIndexes itself is
            // changed: [2, 5, 3] becomes [5, 3, 2], and removing 5 first leaves rows 3 and 2 where
            // they were.
            Collections.reverse(alertFragment.selectedIndexes);
            Iterator it = alertFragment.selectedIndexes.iterator();
            while (it.hasNext()) {
                int index = ((Integer) it.next()).intValue();
                // Rows whose AlertItem is not dismissable stay in the list; the snooze path has no
                // such check and removes every selected index.
                if (((AlertItem) alertFragment.recyclerView.getItem(index)).dismissable) {
                    alertFragment.recyclerView.removeItemAt(index);
                }
            }
            // With no adapter or no active action mode there is nothing to finish, so both are
            // checked for null.
            SelectionAdapter selectionHelper = alertFragment.recyclerView.adapter;
            if (selectionHelper != null) {
                SelectionActionMode actionModeHelper = selectionHelper.actionMode;
                if (actionModeHelper != null) {
                    actionModeHelper.finish();
                }
            }
        }
        alertFragment.getActivity().invalidateOptionsMenu();
    }

    public void onAlertsSnoozed() {
        AlertFragment alertFragment = this.fragment;
        if (alertFragment.getActivity() == null) {
            return;
        }
        int position = this.position;
        if (position != -1) {
            alertFragment.recyclerView.removeItemAt(position);
            alertFragment.recyclerView.setSwipingPosition(-1);
        } else {
            // remove from the highest index down so earlier indexes stay valid
            Collections.sort(alertFragment.selectedIndexes);
            Collections.reverse(alertFragment.selectedIndexes);
            Iterator it = alertFragment.selectedIndexes.iterator();
            while (it.hasNext()) {
                alertFragment.recyclerView.removeItemAt(((Integer) it.next()).intValue());
            }
            SelectionAdapter selectionHelper = alertFragment.recyclerView.adapter;
            if (selectionHelper != null) {
                SelectionActionMode actionModeHelper = selectionHelper.actionMode;
                if (actionModeHelper != null) {
                    actionModeHelper.finish();
                }
            }
        }
        alertFragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onExceptionOccurred(int requestCode, AsyncOperationFailure asyncOperationFailure) {
        // Any kind other than 0 or 1 drops the failure; the third argument is only a label passed
        // to the error handler.
        switch (this.kind) {
            case 0: {
                AlertFragment alertFragment = this.fragment;
                alertFragment.errorMessageProvider.handleException(alertFragment.getActivity(), asyncOperationFailure, ".dismissAlerts()");
                return;
            }
            case 1: {
                AlertFragment alertFragment = this.fragment;
                alertFragment.errorMessageProvider.handleException(alertFragment.getActivity(), asyncOperationFailure, ".snoozeAlerts()");
                return;
            }
            default:
                return;
        }
    }
}

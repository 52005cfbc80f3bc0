/*
 * Click handler for a row's two swipe buttons, bound to one list position: mode 0 opens the snooze
 * dialog for that alert, and every other mode dismisses it at once. Either way the alert is read
 * from the owner's fragment at click time and wrapped in a single-item list, with its position
 * kept as the index for the callback.
 */
package alert;

import android.view.View;

import app.support.MultiDelegate;

import java.util.ArrayList;

public final class AlertItemClickListener implements View.OnClickListener {

    public final MultiDelegate owner;
    public final int position;
    public final int mode;

    public AlertItemClickListener(MultiDelegate owner, int position, int mode) {

        this.mode = mode;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {

        switch (mode) {
            case 0:
                // owner.value is cast to AlertFragment, so the delegate must wrap that fragment.
                AlertFragment snoozeFragment = (AlertFragment) owner.value;
                // The item is fetched when clicked, not when bound, so it reflects the list's
                // current contents at position.
                AlertItem snoozeItem = (AlertItem) snoozeFragment.recyclerView.getItem(position);
                ArrayList<AlertItem> snoozeAlerts = new ArrayList<>();
                snoozeAlerts.add(snoozeItem);
                AlertFragment.showSnoozeDialog(snoozeFragment, snoozeAlerts, position);
                break;
            default:
                AlertFragment dismissFragment = (AlertFragment) owner.value;
                AlertItem dismissItem = (AlertItem) dismissFragment.recyclerView.getItem(position);
                ArrayList<AlertItem> dismissAlerts = new ArrayList<>();
                dismissAlerts.add(dismissItem);
                dismissFragment.dismissItems(position, dismissAlerts);
                break;
        }
    }
}

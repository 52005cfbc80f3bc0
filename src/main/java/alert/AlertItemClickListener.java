package alert;

import android.view.View;

import app.support.MultiDelegate;

import java.util.ArrayList;

/**
 * Click handler for an alert row's swipe buttons. Mode 0 opens the snooze dialog and any other
 * mode dismisses. Either way only the item at position is acted on, wrapped in a one-element list.
 */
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
                AlertFragment f1 = (AlertFragment) owner.value;
                AlertItem item1 = (AlertItem) f1.recyclerView.getItem(position);
                ArrayList<AlertItem> alerts1 = new ArrayList<>();
                alerts1.add(item1);
                AlertFragment.showSnoozeDialog(f1, alerts1, position);
                break;
            default:
                AlertFragment f2 = (AlertFragment) owner.value;
                AlertItem item2 = (AlertItem) f2.recyclerView.getItem(position);
                ArrayList<AlertItem> alerts2 = new ArrayList<>();
                alerts2.add(item2);
                f2.dismissItems(position, alerts2);
                break;
        }
    }
}

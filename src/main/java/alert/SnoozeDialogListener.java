/*
 * Snoozes the given items for the duration picked in a dialog, then closes the dialog.
 */
package alert;

import android.content.DialogInterface;

import java.util.List;

public final class SnoozeDialogListener implements DialogInterface.OnClickListener {
    public final AlertFragment fragment;
    public final List items;
    public final int snoozeIndex;

    public SnoozeDialogListener(AlertFragment alertFragment, List list, int position) {
        this.fragment = alertFragment;
        this.items = list;
        this.snoozeIndex = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which indexes SNOOZE_MINUTES, so row 0 gives 5 minutes; snoozeIndex is passed on as the
        // position argument.
        this.fragment.snoozeItems(this.items, ((Integer) AlertItem.SNOOZE_MINUTES.get(which)).intValue(), this.snoozeIndex);
        dialog.dismiss();
    }
}

/*
 * Handles a choice in the dismiss or snooze dialog for the fragment's current selection.
 */
package alert;

import android.content.DialogInterface;

public final class AlertDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AlertFragment fragment;

    public AlertDialogClickListener(AlertFragment alertFragment, int kind) {
        this.kind = kind;
        this.fragment = alertFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                this.fragment.dismissItems(-1, null);
                dialog.dismiss();
                return;
            default:
                // which is the clicked row, used as an index into SNOOZE_MINUTES, so the dialog
                // rows must follow that list's order: row 3 gives 30 minutes.
                this.fragment.snoozeItems(null, ((Integer) AlertItem.SNOOZE_MINUTES.get(which)).intValue(), -1);
                return;
        }
    }
}

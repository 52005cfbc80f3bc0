/*
 * Shows an indeterminate progress dialog with the text in message. The caller sets message before
 * showing the dialog, and it is saved and restored across recreation.
 */
package dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A non-cancelable progress dialog shown under "tag_progress_dialog" while a request runs.
 */
public class ProgressDialogFragment extends DialogFragment {
    public String message;
    public ProgressDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A recreated fragment starts with a null message, so the saved text is put back before
        // the dialog is built.
        if (savedInstanceState != null) message = savedInstanceState.getString("message");
        // Both back-key and outside-touch cancel are blocked, so the dialog closes only when it is
        // dismissed in code.
        setCancelable(false);
        dialog = new ProgressDialog(requireActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog reference is dropped once the view is gone, so callers must check it for null
        // before updating the dialog.
        dialog = null;
    }
}

/*
 * Creates an error dialog whose message travels in the fragment arguments. It builds an alert with
 * a fixed title, that message, and an OK button that only closes it.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jaltetec.didgah.base.R;

/**
 * Shows an error message with an OK button. The message is kept in the arguments, so the dialog
 * survives recreation.
 */
public class ErrorDialog extends DialogFragment {

    public static final String KEY_MESSAGE = "key_message";

    /**
     * Use this factory rather than the plain constructor, so the message is stored in the
     * arguments.
     */
    public static ErrorDialog newInstance(String message) {
        ErrorDialog dialog = new ErrorDialog();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    public String getMessage() {
        // Returns null when no arguments were set, and the alert then has no message text.
        return getArguments() != null ? getArguments().getString(KEY_MESSAGE) : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.error_dialog_title)
                .setMessage(getMessage())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

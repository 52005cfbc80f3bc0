/*
 * Builds either a message dialog with optional positive and negative buttons, or a tappable item
 * list, from public fields the caller sets before showing it. onSaveInstanceState and onCreate
 * carry the texts, flags, type and mode across recreation. onCreateDialog reads these fields to
 * build the AlertDialog kept in alertDialog. Each handler reads its listener field at click time,
 * so listeners assigned after the dialog is built still take effect.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A confirm dialog (mode MESSAGE) or a pick-one list (mode ITEMS) over an AppCompat AlertDialog.
 * Listeners are plain fields, so a screen that finds the dialog again by tag after recreation
 * rewires them.
 */
public class ConfirmDialog extends DialogFragment {

    public enum Mode { MESSAGE, ITEMS }

    /**
     * This one flag drives both back-key cancel and cancel on a touch outside the dialog.
     */
    public boolean cancelable;
    public String message;
    /**
     * Used only when message is null or empty.
     */
    public int messageResId;
    public int titleResId;
    public String[] items;
    public boolean dismissOnItemClick;
    /** 0 is a plain confirm dialog. */
    public int type;
    /**
     * Defaults to MESSAGE. Its ordinal is what gets saved across recreation.
     */
    public Mode mode = Mode.MESSAGE;
    public String positiveButtonTitle;
    public DialogInterface.OnClickListener positiveButtonListener;
    public String negativeButtonTitle;
    public DialogInterface.OnClickListener negativeButtonListener;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnClickListener itemClickListener;
    /**
     * Set in onCreateDialog and null before it runs.
     */
    public AlertDialog alertDialog;

    /**
     * Sets the positive listener, and rewires the positive button of a dialog already showing.
     */
    public void setCallback(DialogInterface.OnClickListener listener) {
        positiveButtonListener = listener;
        // If the dialog is not built yet, or its button does not exist yet, only the field
        // changes. The builder's handler then picks up the new listener at click time.
        if (alertDialog != null && alertDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            // Replacing the button's own click listener bypasses the alert's usual dismissal,
            // hence the explicit dismiss() after the listener runs.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (positiveButtonListener != null)
                    positiveButtonListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                dismiss();
            });
        }
    }

    /**
     * The texts and flags survive recreation; listeners do not, so screens rewire them by tag.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no bundle, so the fields keep whatever the caller set.
        if (savedInstanceState != null) {
            cancelable = savedInstanceState.getBoolean("cancelable");
            message = savedInstanceState.getString("message");
            messageResId = savedInstanceState.getInt("messageResId");
            titleResId = savedInstanceState.getInt("titleResId");
            items = savedInstanceState.getStringArray("items");
            dismissOnItemClick = savedInstanceState.getBoolean("dismissOnItemClick");
            type = savedInstanceState.getInt("type");
            // The mode is restored from its saved ordinal, so the order of the Mode constants must
            // stay stable.
            mode = Mode.values()[savedInstanceState.getInt("mode")];
            positiveButtonTitle = savedInstanceState.getString("positiveButtonTitle");
            negativeButtonTitle = savedInstanceState.getString("negativeButtonTitle");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("cancelable", cancelable);
        outState.putString("message", message);
        outState.putInt("messageResId", messageResId);
        outState.putInt("titleResId", titleResId);
        outState.putStringArray("items", items);
        outState.putBoolean("dismissOnItemClick", dismissOnItemClick);
        outState.putInt("type", type);
        outState.putInt("mode", mode.ordinal());
        outState.putString("positiveButtonTitle", positiveButtonTitle);
        outState.putString("negativeButtonTitle", negativeButtonTitle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment's flag controls back-key cancel. setCanceledOnTouchOutside below applies
        // the same flag to outside touches.
        setCancelable(cancelable);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // A title id of 0 means the dialog has no title.
        if (titleResId != 0) builder.setTitle(titleResId);

        if (mode == Mode.ITEMS) {
            // In list mode there is no message and no buttons. The item listener receives the
            // tapped index as which; for example, 0 for the first entry of items.
            builder.setItems(items, (dialog, which) -> {
                if (itemClickListener != null) itemClickListener.onClick(dialog, which);
                if (dismissOnItemClick) dismiss();
            });
        } else {
            // A non-empty message string wins over messageResId. With neither, the dialog has no
            // message.
            if (!TextUtils.isEmpty(message)) builder.setMessage(message);
            else if (messageResId != 0) builder.setMessage(messageResId);
            // A null title omits the button entirely.
            if (positiveButtonTitle != null)
                builder.setPositiveButton(positiveButtonTitle, (dialog, which) -> {
                    if (positiveButtonListener != null) positiveButtonListener.onClick(dialog, which);
                });
            if (negativeButtonTitle != null)
                builder.setNegativeButton(negativeButtonTitle, (dialog, which) -> {
                    if (negativeButtonListener != null) negativeButtonListener.onClick(dialog, which);
                });
        }

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(cancelable);
        return alertDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs when the dialog is cancelled by the back key or an outside touch, not when a button
        // is clicked.
        if (cancelListener != null) cancelListener.onCancel(dialog);
    }
}

/*
 * Builds the app update dialog from an AppUpdateInfo passed in the arguments under key_app_update.
 * The dialog shows a title, a description of changes and a spinner of download choices, with
 * negative and positive buttons. The instance is retained across configuration changes. The
 * updateHolder field is set from outside and is what onCancel reads to finish the activity when
 * the update is forced. Without update info, only the bare layout is shown, with no buttons or
 * cancel listener.
 */
package app.update;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.util.AndroidUtils;

import com.jaltetec.didgah.base.account.DialogCancelHandler;
import com.jaltetec.didgah.common.ui.BaseActivity;

import dialogs.UpdateInfoHolder;

import java.util.ArrayList;

import onboarding.trial.ui.DialogClickListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import resources.IdResources;
import resources.LayoutResources;
import resources.StringResources;

@SuppressWarnings({"unused", "WeakerAccess", "Convert2Diamond"})
public class AppUpdateDialogFragment extends DialogFragment {

    public UpdateInfoHolder updateHolder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Retaining the instance keeps updateHolder across configuration changes, and
        // onDestroyView checks this same flag.
        setRetainInstance(true);
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());

        View view = View.inflate(getActivity(), LayoutResources.dialog_app_update, null);

        AppUpdateInfo updateInfo = null;
        if (getArguments() != null)
            updateInfo = (AppUpdateInfo) getArguments().getSerializable("key_app_update");

        TextView txtViewTitle = view.findViewById(IdResources.dialog_app_update__text_view_title);
        TextView txtViewChangeSet = view.findViewById(IdResources.dialog_app_update__text_view_change_set);
        Spinner spinnerDownloads = view.findViewById(IdResources.dialog_app_update__spinner_downloads);

        builder.setView(view);

        if (updateInfo != null) {
            {   // Set title
                String title = updateInfo.title;
                // A null title from the server falls back to the default title string.
                if (title == null)
                    title = requireActivity().getString(StringResources.dialog_app_update__title);
                txtViewTitle.setText(title);
            }

            {   // Set description and changes of the new version
                ArrayList<ReleaseNote> notes = updateInfo.releases;

                String description = updateInfo.description;
                // A description is built from the release notes only when the server sends none.
                // Each visible note with changes adds its version name, a colon line and its
                // tab-dash change lines; for example, versionCode 10203 is named 1.2.3.
                if (description == null) {
                    description = "";
                    if (!AndroidUtils.isNullOrEmpty(notes)) {
                        StringBuilder builderStr = new StringBuilder();
                        for (ReleaseNote note : notes)
                            if (!AndroidUtils.isNullOrEmpty(note.changes) && note.visible)
                                builderStr.append(note.getVersionName()).append(":\n").append(note.getChangesText()).append("\n");
                        description = builderStr.toString();
                    }
                }

                txtViewChangeSet.setText(description);
            }

            {   // Set items list in download spinner
                // The spinner shows each ReleaseDownload through the array adapter's default text.
                // The same spinner is handed to the positive button's listener.
                ArrayAdapter<ReleaseDownload> adapter = new ArrayAdapter<ReleaseDownload>(requireActivity(), android.R.layout.simple_spinner_item, updateInfo.downloads);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerDownloads.setAdapter(adapter);
            }

            // Dismisses, and finishes the activity as a cancel does when the update is forced.
            builder.setNegativeButton(getString(StringResources.dialog_app_update__button_negative_title), (dialog, which) -> {
                // Dismissing alone would not fire the cancel listener, so onCancel is called
                // directly to apply the forced-update finish.
                dismiss();
                onCancel(dialog);
            });
            builder.setPositiveButton(getString(StringResources.dialog_app_update__button_positive_title), new DialogClickListener(2, this, spinnerDownloads));

            builder.setOnCancelListener(new DialogCancelHandler(2, this));
        }

        Dialog dialog = builder.create();
        // Touches outside the dialog do not cancel it, so tapping away cannot get past a forced
        // update.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Only a holder whose update info is forced finishes its activity; with no holder,
        // cancelling just closes the dialog.
        UpdateInfoHolder holder = updateHolder;
        if (holder != null && ((AppUpdateInfo) holder.updateInfo).forceUpdate) {
            ((BaseActivity) holder.activity).finish();
        }
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // For a retained dialog fragment, clearing the dismiss message stops the dialog from
        // sending it while the view is destroyed, for example on rotation, which would otherwise
        // dismiss it.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }
}

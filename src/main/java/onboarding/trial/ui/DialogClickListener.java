/*
 * Runs one of four dialog button actions, chosen by an integer type, on an untyped target with an
 * untyped argument that each branch casts to the class it expects. Type 0 saves the on-boarding
 * opt-out checkbox and closes the fragment. Type 1 opens a URL and finishes the activity. Type 2
 * opens the download selected in an update dialog's spinner, and any other type opens an alert
 * item's store URL. The which argument is never read, so the same action runs for whichever button
 * the listener is attached to.
 */
package onboarding.trial.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.Spinner;

import alert.AlertFragment;
import alert.AlertItem;

import dialogs.UpdateInfoHolder;

import com.jaltetec.didgah.common.onboarding.trial.TrialOnBoardingFragment;
import com.jaltetec.didgah.common.ui.BaseActivity;

import app.update.AppUpdateDialogFragment;
import app.update.AppUpdateInfo;
import app.update.ReleaseDownload;

/**
 * Dialog button click listener.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Only 0, 1 and 2 have their own branches; any other value opens the store link.
     */
    public final int type;
    public final Object target;
    public final Object argument;

    /**
     * @param type     Selects the action to run.
     * @param target   Object the action works on.
     * @param argument Additional value of the action.
     */
    public DialogClickListener(final int type, final Object target, final Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (type) {
            case 0: {
                TrialOnBoardingFragment fragment = (TrialOnBoardingFragment) target;
                Context activity = fragment.getActivity();
                // The fragment is closed even when it is detached and the preference cannot be
                // written.
                boolean checked = ((CheckBox) argument).isChecked();
                // Remember whether the trial on-boarding should no longer be shown
                if (activity != null) {
                    (TextUtils.isEmpty("client_config") ? PreferenceManager.getDefaultSharedPreferences(activity)
                            : activity.getSharedPreferences("client_config", 0)).edit()
                            .putBoolean("key_trial_on_boarding_canceled", checked).commit();
                }
                fragment.close();
                break;
            }
            case 1:
                // Open the URL and close the current activity
                ((BaseActivity) target).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) argument)));
                ((BaseActivity) target).finish();
                break;
            case 2:
                UpdateInfoHolder holder;
                // Without an update holder the click does nothing. The spinner's adapter must hold
                // ReleaseDownload items, because the selected entry is cast to get its URL. For a
                // forced update, finish is called before the download is started from the same
                // activity.
                if ((holder = ((AppUpdateDialogFragment) target).updateHolder) != null) {
                    Spinner spinner = (Spinner) argument;
                    ReleaseDownload item = (ReleaseDownload) spinner.getAdapter().getItem(spinner.getSelectedItemPosition());
                    // A forced update closes the current activity
                    if (((AppUpdateInfo) holder.updateInfo).forceUpdate)
                        ((BaseActivity) holder.activity).finish();
                    // Open the selected download source
                    ((BaseActivity) holder.activity).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
                }
                break;
            default:
                ((AlertFragment) target).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((AlertItem) argument).alertType.getStoreUrl())));
        }
    }
}

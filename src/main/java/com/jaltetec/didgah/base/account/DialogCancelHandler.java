/*
 * Reacts to a dialog being cancelled, with one listener class serving three callers chosen by
 * kind. Each kind casts target to a different type, so a mismatched pair fails with a
 * ClassCastException only when the dialog is cancelled.
 */
package com.jaltetec.didgah.base.account;

import android.app.Activity;
import android.content.DialogInterface;

import com.jaltetec.didgah.common.ui.BaseActivity;

import dialogs.UpdateInfoHolder;
import app.update.AppUpdateDialogFragment;
import app.update.AppUpdateInfo;

public final class DialogCancelHandler implements DialogInterface.OnCancelListener {
    public final int kind;

    public final Object target;

    public DialogCancelHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Object target = this.target;
        switch (kind) {
            case 0:
                DidgahAuthenticatorActivity didgahAuthenticatorActivity = (DidgahAuthenticatorActivity) target;
                // Returning to step 1 and dropping the login response, its info and the versions
                // leaves the authenticator as if no login reply had arrived yet.
                didgahAuthenticatorActivity.step = 1;
                didgahAuthenticatorActivity.loginResponse = null;
                didgahAuthenticatorActivity.loginResponseInfo = null;
                didgahAuthenticatorActivity.versions = null;
                return;
            case 1:
                Activity activity = (BaseActivity) target;
                activity.finish();
                return;
            default:
                AppUpdateDialogFragment appUpdateDialogFragment = (AppUpdateDialogFragment) target;
                UpdateInfoHolder updateHolder = appUpdateDialogFragment.updateHolder;
                // Only a forced update closes the hosting activity; cancelling an optional update,
                // or one with no holder, just dismisses the dialog.
                if (updateHolder != null && ((AppUpdateInfo) updateHolder.updateInfo).forceUpdate) {
                    ((BaseActivity) updateHolder.activity).finish();
                }
                return;
        }
    }
}

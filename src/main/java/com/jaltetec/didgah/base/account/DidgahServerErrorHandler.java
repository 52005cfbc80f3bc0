/*
 * Turns three kinds of failed server call during authenticator login into the next step of the
 * flow rather than an error dialog, writing shared login state back to the activity it was built
 * with. getDialog returns null whenever it has handled the failure itself, by showing a chooser,
 * showing a snackbar or starting another activity. Every other failure falls through to the
 * inherited message provider. Request codes 3 and 4 route the launched screens back to the
 * activity's result handling.
 */
package com.jaltetec.didgah.base.account;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.base.account.model.ActiveSessionModel;
import com.jaltetec.didgah.base.account.model.OtpConfigModel;
import com.jaltetec.didgah.common.async.AsyncOperationException;

import java.util.ArrayList;

import analytics.AnalyticsProvider;
import async.AsyncOperationFailure;
import dialog.ConfirmDialog;
import dialog.ErrorDialog;
import app.main.DidgahErrorMessageProvider;
import json.JsonHelper;
import notice.SnackbarMessage;
import app.util.AndroidUtils;
import app.util.Exchanger;

public final class DidgahServerErrorHandler extends DidgahErrorMessageProvider {
    public final DidgahAuthenticatorActivity activity;

    public DidgahServerErrorHandler(DidgahAuthenticatorActivity didgahAuthenticatorActivity) {
        this.activity = didgahAuthenticatorActivity;
    }

    @Override
    public final ErrorDialog getDialog(FragmentActivity fragmentActivity, AsyncOperationFailure asyncOperationFailure) {
        AsyncOperationException.ServerError serverError = asyncOperationFailure.serverError;
        DidgahAuthenticatorActivity didgahAuthenticatorActivity = this.activity;
        // Code 36 is matched without the GUID test that codes 25 and 24 need. returnValue is
        // round-tripped through JSON to turn the loosely typed value into a String array.
        if (serverError != null && serverError.referenceCode == 36) {
            String[] users = serverError == null ? null : (String[]) new JsonHelper().fromJson(String[].class, new JsonHelper().toJson(asyncOperationFailure.serverError.returnValue));
            // The activity's user list is replaced even when it comes back null or empty, so a
            // list from an earlier attempt does not survive.
            didgahAuthenticatorActivity.authenticatorUsers = users;
            // With two user names, for example, a cancelable item list offers both. Picking one
            // goes to authenticatorUsersListener and cancelling goes to itemSelectedListener.
            if (users != null && users.length != 0) {
                ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.cancelable = true;
                confirmDialog.cancelListener = didgahAuthenticatorActivity.itemSelectedListener;
                confirmDialog.titleResId = R.string.activity_didgah_authenticator__dialog_authentication_users_title;
                confirmDialog.message = null;
                AccountDialogClickListener accountDialogClickListener = didgahAuthenticatorActivity.authenticatorUsersListener;
                confirmDialog.items = users;
                confirmDialog.itemClickListener = accountDialogClickListener;
                confirmDialog.mode = ConfirmDialog.Mode.ITEMS;
                confirmDialog.show(didgahAuthenticatorActivity.getSupportFragmentManager(), "tag_dialog_authenticator_users");
                return null;
            }
            // When there are no users to choose from, a login user error is shown instead.
            SnackbarMessage.make(R.string.activity_didgah_authenticator__login_user_error, didgahAuthenticatorActivity.findViewById(android.R.id.content)).show();
            return null;
        } else if (serverError != null && AndroidUtils.isSameTextIgnoreCase(serverError.referenceSoftwareGuid, "00000000-0000-0000-0000-000000000000") && serverError.referenceCode == 25) {
            try {
                Exchanger[] array = (Exchanger[]) (serverError == null ? null : new JsonHelper().fromJson(ActiveSessionModel[].class, new JsonHelper().toJson(asyncOperationFailure.serverError.returnValue)));
                ArrayList activeSessions = AndroidUtils.exchangeArray(array);
                // An empty or null session list opens nothing and shows no message, and null is
                // still returned, so no dialog appears either.
                if (activeSessions != null && !activeSessions.isEmpty()) {
                    Intent intent = new Intent(didgahAuthenticatorActivity, ChooseSessionForLogoutActivity.class);
                    intent.putExtra("sessions", activeSessions);
                    didgahAuthenticatorActivity.startActivityForResult(intent, 3);
                    return null;
                }
                return null;
            } catch (Exception e) {
                // Any parse or launch failure is logged and swallowed, so the caller treats the
                // failure as handled.
                AnalyticsProvider.getInstance().logException("DidgahAuthenticatorActivity.$DidgahServerErrorHandler.getDialog()", e);
                return null;
            }
        } else if (serverError != null && AndroidUtils.isSameTextIgnoreCase(serverError.referenceSoftwareGuid, "00000000-0000-0000-0000-000000000000") && serverError.referenceCode == 24) {
            Object returnValue = serverError.returnValue;
            OtpConfig otpConfig = null;
            if (returnValue != null) {
                String returnValueJson = new JsonHelper().toJson(returnValue);
                try {
                    OtpConfigModel otpConfigDTO = (OtpConfigModel) new JsonHelper().fromJson(OtpConfigModel.class, returnValueJson);
                    OtpConfig otpConfig2 = new OtpConfig();
                    otpConfig2.digitCount = otpConfigDTO.DigitCount;
                    otpConfig = otpConfig2;
                } catch (Exception e) {
                    // A parse failure leaves otpConfig null, so only a digit count from a
                    // successful parse is passed on.
                    AnalyticsProvider.getInstance().logException("OtpConfig.fromReturnValue()", e);
                }
            }
            Intent intent = new Intent(didgahAuthenticatorActivity, OtpActivity.class);
            if (otpConfig != null) {
                intent.putExtra("key_otp_config", otpConfig);
            }
            didgahAuthenticatorActivity.startActivityForResult(intent, 4);
            return null;
        } else {
            // For failures at step 1, the pending login response, its info and the versions are
            // cleared before the generic error dialog is built.
            if (didgahAuthenticatorActivity.step == 1) {
                didgahAuthenticatorActivity.loginResponse = null;
                didgahAuthenticatorActivity.loginResponseInfo = null;
                didgahAuthenticatorActivity.versions = null;
            }
            return super.getDialog(fragmentActivity, asyncOperationFailure);
        }
    }
}

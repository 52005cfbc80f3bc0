/*
 * Shows the result of a hardware-token error on the authenticator screen, after
 * DastineErrorCallback posts it to the main thread. It hides the keyboard first. Code 18 only
 * dismisses any current snackbar. Every other code is mapped to an error message that is shown in
 * a long snackbar kept on the activity, and code 10001 also adds an install action.
 */
package com.jaltetec.didgah.base.account;

import app.util.AndroidUtils;
import com.jaltetec.didgah.base.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Runs UI work, and kind picks the job: 0 shows a hardware-token error.
 */
public final class AuthResultRunnable implements Runnable
{
    public final int kind;
    public final Object target;
    /**
     * The result code from the token client, which selects the message in run.
     */
    public final int code;

    /**
     * The first argument is the code and the second is the kind, which is not the order of the
     * fields.
     */
    public AuthResultRunnable(final int code,final int kind, final Object target)
    {
        this.kind = kind;
        this.target = target;
        this.code = code;
    }

    @Override
    public void run()
    {
        switch (kind)
        {
            case 0:
                // With kind 0 the target must be a DastineErrorCallback, and its activity receives
                // every UI change.
                final DastineErrorCallback dastineCallback = (DastineErrorCallback)target;

                final DidgahAuthenticatorActivity activity = dastineCallback.activity;

                AndroidUtils.hideKeyboard(activity);

                int message;
                // Code 18 shows no message. It only dismisses a snackbar that is still displayed
                // and drops the reference to it.
                if (code == 18)
                {
                    if (activity.snackbar != null)
                    {
                        activity.snackbar.dismiss();
                        activity.snackbar = null;
                    }
                }
                else
                {
                    // Several codes share a message: 23 and 25 both give certificate not found; 31
                    // to 34, 56 and 57 all give the sign error; 10002 and 10003 give the service
                    // problem. A code that is not listed, such as 99, falls to the unknown-error
                    // text.
                    switch (code)
                    {
                        case 11:
                            message = R.string.error_login_by_hardware_token__certificate_not_selected;
                            break;
                        case 23:
                            message = R.string.error_login_by_hardware_token__certificate_not_found;
                            break;
                        case 25:
                            message = R.string.error_login_by_hardware_token__certificate_not_found;
                            break;
                        case 26:
                            message = R.string.error_login_by_hardware_token__wrong_certificate_password;
                            break;
                        case 29:
                            message = R.string.error_login_by_hardware_token__pin_blocked;
                            break;
                        case 31:
                        case 32:
                        case 33:
                        case 34:
                            message = R.string.error_login_by_hardware_token__sign_error;
                            break;
                        case 14:
                            message = R.string.error_login_by_hardware_token__wrong_pin;
                            break;
                        case 10000:
                            message = R.string.error_login_by_hardware_token__below_marshmallow;
                            break;
                        case 10001:
                            message = R.string.error_login_by_hardware_token__m_key_one_not_installed;
                            break;
                        case 10002:
                        case 10003:
                            message = R.string.error_login_by_hardware_token__m_key_one_service_problem;
                            break;
                        case 56:
                        case 57:
                            message = R.string.error_login_by_hardware_token__sign_error;
                            break;
                        default:
                            message = R.string.error_login_by_hardware_token__dastine_unknown_error;
                            break;
                    }
                    final Snackbar noticeBar = Snackbar.make(activity.findViewById(android.R.id.content), activity.getText(message), Snackbar.LENGTH_LONG);
                    // Keeping the snackbar on the activity lets a later code 18 dismiss it.
                    activity.snackbar = noticeBar;

                    if (code == 10001)
                    {
                        // Only code 10001, the not-installed message, gets an action button.
                        final AccountClickListener onClickListener = new AccountClickListener(activity, 1);
                        // setAction shows the button only when its title text is non-empty.
                        noticeBar.setAction(R.string.action_install_m_key_one_title, onClickListener);
                    }
                    activity.snackbar.show();
                }
                return;
        }

    }
}

/*
 * Handles the logout screen's buttons. Kind 0 cancels by setting result 0 and finishing the
 * activity. Any other kind hides the message and both buttons, shows the progress bar, and runs a
 * SnoozeTask with a kind 0 RegistrationCallback.
 */
package com.jaltetec.didgah.base.account;

import android.view.View;

import app.auth.SnoozeTask;

public final class LogoutClickListener implements View.OnClickListener
{
    public final int kind;
    public final DidgahLogoutActivity activity;

    public LogoutClickListener(final DidgahLogoutActivity activity, final int kind)
    {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        switch (kind)
        {
            case 0:
                // Result 0 equals Activity.RESULT_CANCELED, so the caller sees a cancelled logout.
                activity.setResult(0);
                activity.finish();
                return;
            default:
                activity.messageView.setVisibility(View.INVISIBLE);
                activity.logoutButton.setVisibility(View.INVISIBLE);
                activity.cancelButton.setVisibility(View.INVISIBLE);
                activity.progressBar.setVisibility(View.VISIBLE);
                new SnoozeTask(activity, false, activity, new RegistrationCallback(activity, 0), 2).execute();
        }
    }
}

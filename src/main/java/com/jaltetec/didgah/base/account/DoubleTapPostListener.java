/*
 * Handles double-tap gestures for the authenticator activity. During a double-tap event it posts a
 * task to the password field's queue and reports the event as consumed. It returns false for the
 * double tap itself and for a confirmed single tap.
 */
package com.jaltetec.didgah.base.account;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class DoubleTapPostListener implements GestureDetector.OnDoubleTapListener
{
    public final DidgahAuthenticatorActivity activity;

    public DoubleTapPostListener(final DidgahAuthenticatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onDoubleTap(final MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent e)
    {
        activity.passwordField.post(() -> {
            // The posted runnable does nothing.
        });
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e)
    {
        return false;
    }
}

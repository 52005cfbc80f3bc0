/*
 * Handles the keyboard's editor actions for the login fields and the one-time code field, with the
 * target chosen by a kind code. Kinds 0 and 1 both treat the target as the authenticator activity
 * and behave the same way. Any other kind treats it as an OtpFragment. Only IME_ACTION_DONE is
 * consumed, and it returns true; every other action returns false, so the editor's default
 * handling runs.
 */
package com.jaltetec.didgah.base.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltetec.didgah.base.R;

public final class EditorActionHandler implements TextView.OnEditorActionListener
{
    public final int kind;
    /**
     * Holds either the activity or the fragment, depending on kind; the wrong pairing throws
     * ClassCastException on the first editor action.
     */
    public final Object target;

    public EditorActionHandler( int kind, Object target )
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction( TextView v, int actionId, KeyEvent event )
    {
        int kind = this.kind;
        switch( kind )
        {
            case 0:
                DidgahAuthenticatorActivity activity = (DidgahAuthenticatorActivity) this.target;
                boolean handled = false;
                if( actionId == EditorInfo.IME_ACTION_DONE )
                {
                    // The login button's enabled state gates the action: when enabled, login
                    // proceeds; otherwise a toast asks for the empty fields, and Done is still
                    // consumed.
                    boolean enabled = activity.loginButton.isEnabled();
                    if( enabled )
                    {
                        activity.proceed();
                    } else
                    {
                        Toast.makeText( activity, R.string.activity_didgah_authenticator__login_empty_fields, Toast.LENGTH_SHORT ).show();
                    }
                    handled = true;
                    return handled;
                } else
                {
                    activity.getClass();
                }
                // Any action other than Done is left to the editor, for example moving focus on
                // Next.
                return handled;
            case 1:
                activity = (DidgahAuthenticatorActivity) this.target;
                handled = false;
                if( actionId == EditorInfo.IME_ACTION_DONE )
                {
                    boolean enabled = activity.loginButton.isEnabled();
                    if( enabled )
                    {
                        activity.proceed();
                    } else
                    {
                        Toast.makeText( activity, R.string.activity_didgah_authenticator__login_empty_fields, Toast.LENGTH_SHORT ).show();
                    }
                    handled = true;
                    return handled;
                } else
                {
                    activity.getClass();
                }
                return handled;
            default:
                // Every kind other than 0 and 1 lands here, so those targets must be OtpFragment.
                OtpFragment fragment = (OtpFragment) this.target;
                handled = false;
                if( actionId == EditorInfo.IME_ACTION_DONE )
                {
                    // submitOtp checks for empty input itself, so Done on an empty field shows the
                    // field error and sends nothing.
                    fragment.submitOtp();
                    handled = true;
                    return handled;
                } else
                {
                    fragment.getClass();
                }
                return handled;
        }
    }
}

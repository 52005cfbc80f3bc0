/*
 * Handles dialog clicks for the authenticator activity, with the action picked by a kind code
 * given at construction. Kind 0 opens this app's system settings page, kind 1 retries the login,
 * kind 2 takes the chosen login type from a list, and kind 3 logs in as a listed user. Any other
 * kind shows progress and starts an authentication flow. The list kinds use the clicked position
 * to index arrays held by the activity.
 */
package com.jaltetec.didgah.base.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import app.http.DialogMode;

public final class AccountDialogClickListener implements DialogInterface.OnClickListener
{
    public final int kind;
    public final DidgahAuthenticatorActivity activity;

    public AccountDialogClickListener( DidgahAuthenticatorActivity activity, int kind )
    {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        int kind = this.kind;
        DidgahAuthenticatorActivity activity = this.activity;
        switch( kind )
        {
            case 0:
                Intent intent = new Intent( "android.settings.APPLICATION_DETAILS_SETTINGS" );
                Uri uri = Uri.fromParts( "package", activity.getPackageName(), null );
                intent.setData( uri );
                // The activity gets the return from the settings page under request code 1.
                int requestCode = 1;
                activity.startActivityForResult( intent, requestCode );
                break;
            case 1:
                activity.login();
                break;
            case 2:
                List entries = activity.loginResponseInfo.entries;
                // which is the tapped row, so entries must be in the same order as the rows shown;
                // a non-LoginType entry fails the cast.
                LoginType type = (LoginType) entries.get( which );
                if( type == LoginType.OAUTH )
                {
                    // OAuth clears the stored username before the chosen type is passed on.
                    activity.username = "";
                }
                activity.onLoginTypeSelected( type );
                dialog.dismiss();
                break;
            case 3:
                // which indexes authenticatorUsers, so that array must match the order of the list
                // rows.
                String user = activity.authenticatorUsers[which];
                new LoginRequestCallback( activity, activity, DialogMode.DISMISS_AUTOMATICALLY, user, 3 ).execute();
                dialog.dismiss();
                break;
            default:
                activity.showProgressDialog();
                new AuthFlowCallback( 0, activity, activity ).execute();
                break;
        }
    }
}

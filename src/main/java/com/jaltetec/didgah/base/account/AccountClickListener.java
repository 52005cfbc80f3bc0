/*
 * Handles taps on the authenticator activity's buttons, with the action picked by a kind code
 * fixed at construction and read again on each click. Kind 0 moves the login forward, kind 1 opens
 * a help page in an external viewer, and any other kind acts on the activity's current step. That
 * step reading happens at click time, so one listener can swap the app language at step 1 and go
 * back at step 2. Every action reads or changes fields and views owned by the activity.
 */
package com.jaltetec.didgah.base.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.BaseApplication;

import locale.LanguageUtils;

public final class AccountClickListener implements View.OnClickListener
{
    /**
     * Only 0 and 1 pick fixed actions; any other value, negative ones included, falls to the
     * step-based default branch.
     */
    public final int kind;
    public final DidgahAuthenticatorActivity activity;

    public AccountClickListener( DidgahAuthenticatorActivity activity, int kind )
    {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick( View view )
    {
        int kind = this.kind;
        DidgahAuthenticatorActivity activity = this.activity;
        switch( kind )
        {
            case 0:
                activity.proceed();
                break;
            case 1:
                activity.getClass();
                Intent intent = new Intent( "android.intent.action.VIEW", Uri.parse( "https://account-help.example/page2608" ) );
                activity.startActivity( intent );
                break;
            default:
                // Steps other than 1 and 2 make the click do nothing.
                int step = activity.step;
                if( step == 1 )
                {
                    // Toggle between the first and second configured languages
                    Resources resources = activity.getResources();
                    String[] languageValues = resources.getStringArray( R.array.preferences_language_values_array );
                    String currentLanguage = LanguageUtils.getCurrentLanguage( activity );
                    // Toggle by index: with values [a, b], a current language of a picks b, and
                    // any other current language, b included, picks a.
                    boolean persian = currentLanguage.equals( languageValues[0] );
                    String language = languageValues[persian ? 1 : 0];
                    String fileName = "client_persist_config";
                    // The file name is a non-empty literal, so the named preferences file is used
                    // and the default-preferences branch is not taken.
                    SharedPreferences persistSharedPref = TextUtils.isEmpty( fileName ) ? PreferenceManager
                            .getDefaultSharedPreferences( activity ) : activity.getSharedPreferences( fileName, 0 );
                    // commit writes synchronously, so the new language is stored before the locale
                    // is applied and the activity is recreated.
                    persistSharedPref.edit().putString( "key_language", language ).commit();

                    BaseApplication.applyLocale( activity, null );
                    activity.recreate();

                    // The switch title and the three field hints are set again from resources once
                    // the new locale has been applied.
                    activity.sslSwitch.setText( R.string.activity_didgah_authenticator__switch_ssl_title );
                    activity.serverContainer.setHint( R.string.activity_didgah_authenticator__hint_server );
                    activity.usernameContainer.setHint( R.string.activity_didgah_authenticator__hint_username );
                    activity.passwordContainer.setHint( R.string.activity_didgah_authenticator__hint_password );
                } else if( step == 2 )
                {
                    activity.onBackPressed();
                }
                break;
        }
    }
}

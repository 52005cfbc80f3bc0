/*
 * A bound service that returns the binder of a DidgahAuthenticator created on the application for
 * each onBind call.
 */
package com.jaltetec.didgah.base.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DidgahAuthenticatorService extends Service
{
    @Override
    public final IBinder onBind(Intent intent)
    {
        DidgahAuthenticator authenticator = new DidgahAuthenticator(getApplication());
        return authenticator.getIBinder();
    }
}

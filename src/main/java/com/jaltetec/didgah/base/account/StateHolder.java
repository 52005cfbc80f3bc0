/*
 * Collects device details into the five slots for kind 0. The given id goes to first, and a
 * lasting device id goes to second. Brand and model go to third, a fixed number as text to fourth,
 * and the SDK level to fifth. The lasting id comes from the stored preference if present.
 * Otherwise it is the platform ANDROID_ID, or a random UUID when that is empty or any step throws,
 * and a newly found id is saved to default preferences.
 */
package com.jaltetec.didgah.base.account;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * What the five slots hold depends on kind, which the constructor sets: 0 device info for
 * RequestLoginInfoModel (the CKEditor views of kind 1 are now databinding.FragmentCkeditorBinding).
 */
public final class StateHolder
{
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public Object fourth;
    public Object fifth;

    public StateHolder( Application application, String deviceId )
    {
        this.kind = 0;
        this.first = deviceId;
        // The parameter is reused to hold the resolved id; its incoming value is already kept in
        // first.
        deviceId = null;

        resolved:
        {
            try
            {
                // The file name is null, so TextUtils.isEmpty is true and default preferences are
                // used; a null application gives no preferences at all.
                SharedPreferences sharedPref = application == null ? null :
                        (TextUtils.isEmpty( null ) ? PreferenceManager.getDefaultSharedPreferences( application )
                                : application.getSharedPreferences( (String) null, 0 ));

                if( sharedPref != null )
                {
                    deviceId = sharedPref
                            .getString( "key_device_id", null );
                }

                // An id stored earlier is used as is and not written again
                if( !TextUtils.isEmpty( deviceId ) )
                {
                    // Leaving the block here skips the save below.
                    break resolved;
                }

                // With a null application this call throws, the catch supplies a random UUID, and
                // the save is skipped, so that id is not kept.
                deviceId = Settings.Secure.getString(
                        application.getContentResolver(),
                        Settings.Secure.ANDROID_ID );

                if( TextUtils.isEmpty( deviceId ) )
                {
                    deviceId = UUID.randomUUID().toString();
                }
            } catch( Exception e )
            {
                // Any failure while reading preferences or settings falls back to a new random
                // UUID, which is then saved.
                deviceId = UUID.randomUUID().toString();
            }

            if( application != null )
            {
                SharedPreferences sharedPref = TextUtils.isEmpty( null )
                        ? PreferenceManager.getDefaultSharedPreferences( application )
                        : application.getSharedPreferences( (String) null, 0 );
                // commit writes synchronously, so the next construction reads this id back and the
                // id stays the same across runs.
                sharedPref.edit().putString( "key_device_id", deviceId ).commit();
            }
        }

        this.second = deviceId;
        this.third = Build.BRAND + " " + Build.MODEL;
        // A fixed number stored as its decimal string, as is the SDK level below.
        this.fourth = String.valueOf( 22600 );
        this.fifth = String.valueOf( android.os.Build.VERSION.SDK_INT );
    }
}

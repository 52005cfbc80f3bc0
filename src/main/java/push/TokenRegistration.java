/*
 * Builds a registration model from the push token, the device's Settings.Secure ANDROID_ID and a
 * device label, then starts a RegistrationTask that reports to callback.
 */
package push;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.auth.RegistrationTask;
import app.callbacks.ResultCallback;

import com.jaltetec.didgah.sync.model.DeviceApplicationRegistrationInfoModel;

/**
 * Sends the device's push token to the server.
 */
public final class TokenRegistration {

    private TokenRegistration() {
    }

    public static void registerToken(Context context, boolean showProgress, String token, ResultCallback callback) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The label is brand and model joined by one space, e.g. brand X and model Y give "X Y".
        DeviceApplicationRegistrationInfoModel model =
                new DeviceApplicationRegistrationInfoModel(token, deviceId, Build.BRAND + " " + Build.MODEL);
        new RegistrationTask(context, showProgress, context, model, callback).execute();
    }
}

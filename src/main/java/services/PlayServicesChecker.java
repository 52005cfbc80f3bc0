package services;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Whether Google Play services, which push messages need, can be used.
 */
public final class PlayServicesChecker {

    /**
     * Request code of the Play services error dialog.
     */
    public static final int RESOLUTION_REQUEST_CODE = 9000;

    private PlayServicesChecker() {
    }

    /**
     * With showDialog and an Activity, a user-resolvable problem also shows Google's dialog.
     */
    public static boolean isAvailable(Context context, boolean showDialog) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(context);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        }
        if (showDialog && context instanceof Activity && availability.isUserResolvableError(status)) {
            availability.showErrorDialogFragment((Activity) context, status, RESOLUTION_REQUEST_CODE);
        }
        return false;
    }
}

package provider;

import android.net.Uri;

/**
 * CommonProvider address for the show-notification switch: insert "show_notification" 1 or 0.
 */
public final class AlertContract {

    public static final Uri NOTIFICATION_URI = Uri.withAppendedPath(ProviderContract.CONTENT_URI, "show_notification");

    private AlertContract() {
    }
}

/*
 * Alert type for item requests that belong to one fixed software id. It recognizes an alert by its
 * reference software guid and opens the related app, passing on the alert's encrypted reference
 * guid. It also gives the app's store page for when the app cannot be opened.
 */
package alert;

import android.content.Context;
import android.content.Intent;

import app.notification.NotificationType;
import app.util.AndroidUtils;

public final class EssItemRequestHandler implements AlertType {

    @Override
    public final NotificationType getAction() {

        return NotificationType.ITEM_REQUEST;
    }

    @Override
    public final boolean canHandle(AlertItem item) {

        // Case-insensitive match against a fixed software guid; a null guid gives false.
        return "c27421b8-0f80-4e67-8fec-d49cec05a251".equalsIgnoreCase(item.referenceSoftwareGuid);
    }

    @Override
    public final Intent createIntent(Context context, AlertItem model) {

        // Returns null when the target app has no launch intent or when the AndroidUtils.isEssCompatible check fails.
        // Otherwise the alert's encReferenceGuid is added as an extra.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.jaltetec.didgah.ess");

        if (intent != null) {
            if (!AndroidUtils.isEssCompatible(context)) {
                return null;
            }
            // The target app reads the reference under key_item_request_reference_guid.
            intent.putExtra("key_item_request_reference_guid", model.encReferenceGuid);
        }

        return intent;
    }

    @Override
    public final boolean isSnoozable() {

        // Alerts of this type always offer snoozing.
        return true;
    }

    @Override
    public final String getStoreUrl() {

        // Store page of the target app, for use when no launch intent is found.
        return "https://play.google.com/store/apps/details?id=com.jaltetec.didgah.ess";
    }
}

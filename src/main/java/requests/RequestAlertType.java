package requests;

import android.content.Context;
import android.content.Intent;

import alert.AlertItem;
import alert.AlertType;

import app.notification.NotificationType;

/**
 * Request alerts: kind 17 messages, 18 leave requests, 19 stocktaking.
 * The alert is opened in the Didgah module app of its kind (g: the package names other than
 * com.jaltetec.didgah.ess are not known from the code). An app that is not installed makes
 * createIntent return null, and the caller offers the store page from getTypeName.
 */
public final class RequestAlertType implements AlertType {

    public final int kind;

    public RequestAlertType(int kind) {
        this.kind = kind;
    }

    @Override
    public final NotificationType getAction() {
        switch (kind) {
            case 17:
                return NotificationType.MESSAGE;
            case 18:
                return NotificationType.LEAVE;
            default:
                return NotificationType.STOCKTAKING;
        }
    }

    @Override
    public final boolean canHandle(AlertItem item) {
        return getAction() != NotificationType.OTHER;
    }

    @Override
    public final Intent createIntent(Context context, AlertItem item) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.putExtra("key_reference_guid", item.encReferenceGuid);
            intent.putExtra("key_reference_id", item.encReferenceId);
            intent.putExtra("key_reference_entity_type", item.referenceEntityType);
        }
        return intent;
    }

    @Override
    public final boolean isSnoozable() {
        return true;
    }

    @Override
    public final String getTypeName() {
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    public final String getPackageName() {
        switch (getAction()) {
            case LETTER:
            case DRAFT:
            case MESSAGE:
                return "com.jaltetec.didgah.correspondence";
            case MEETING:
                return "com.jaltetec.didgah.meeting";
            case OTHER:
                return "com.jaltetec.didgah.base";
            default:
                return "com.jaltetec.didgah.ess";
        }
    }
}

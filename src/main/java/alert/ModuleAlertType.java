package alert;

import android.content.Context;
import android.content.Intent;

import app.notification.NotificationType;

/**
 * An alert opened in the Didgah module app of its notification type. An app that is not installed makes
 * createIntent return null, and the caller offers the store page from getStoreUrl. OTHER alerts
 * cannot be opened from Didgah.
 */
public abstract class ModuleAlertType implements AlertType {

    public final int kind;

    protected ModuleAlertType(int kind) {
        this.kind = kind;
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
    public final String getStoreUrl() {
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

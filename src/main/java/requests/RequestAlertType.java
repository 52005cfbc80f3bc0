/*
 * Maps a request alert's kind to the notification type that handles it.
 */
package requests;

import alert.ModuleAlertType;

import app.notification.NotificationType;

/**
 * Request alerts: kind 17 messages, 18 leave requests, 19 stocktaking.
 */
public final class RequestAlertType extends ModuleAlertType {

    public RequestAlertType(int kind) {
        super(kind);
    }

    @Override
    public final NotificationType getAction() {
        // Only 17 and 18 are matched; any other kind, e.g. 5, also yields STOCKTAKING.
        switch (kind) {
            case 17:
                return NotificationType.MESSAGE;
            case 18:
                return NotificationType.LEAVE;
            default:
                return NotificationType.STOCKTAKING;
        }
    }
}

package general;

import alert.ModuleAlertType;

import app.notification.NotificationType;

/**
 * General alerts: kind 16 letters, 17 forgotten-log requests, 18 remote-work requests, 19 any other alert (which Didgah cannot open).
 */
public final class GeneralAlertType extends ModuleAlertType {

    public GeneralAlertType(int kind) {
        super(kind);
    }

    @Override
    public final NotificationType getAction() {
        switch (kind) {
            case 16:
                return NotificationType.LETTER;
            case 17:
                return NotificationType.FORGOTTEN_LOG;
            case 18:
                return NotificationType.REMOTE_WORK;
            default:
                return NotificationType.OTHER;
        }
    }
}

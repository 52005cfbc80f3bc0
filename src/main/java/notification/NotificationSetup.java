package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

import app.notification.NotificationType;

/**
 * Runs before the app creates its notification channels.
 */
public final class NotificationSetup {

    private NotificationSetup() {
    }

    /**
     * Deletes channels left by older versions, i.e. every channel whose id is none of the
     * NotificationType channel ids.
     */
    public static void prepareChannels(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Set<String> ids = new HashSet<>();
        for (NotificationType type : NotificationType.values()) {
            ids.add(type.getNotificationChannelId());
        }
        for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
            if (!ids.contains(channel.getId())) {
                notificationManager.deleteNotificationChannel(channel.getId());
            }
        }
    }
}

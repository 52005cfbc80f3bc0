/*
 * Contract each alert handler meets: whether it handles an item, the Intent that opens it, its
 * notification action, store URL and snooze support.
 */
package alert;

import android.content.Context;
import android.content.Intent;

import app.notification.NotificationType;

public interface AlertType {
    boolean canHandle(AlertItem alertItem);

    Intent createIntent(Context context, AlertItem alertItem);

    NotificationType getAction();

    String getStoreUrl();

    boolean isSnoozable();
}

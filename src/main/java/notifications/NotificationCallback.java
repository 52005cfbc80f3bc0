package notifications;

import java.util.ArrayList;

import async.ExceptionListener;

/**
 * Receives alert lists: fresh from the server, or from the local cache first.
 */
public abstract class NotificationCallback implements ExceptionListener {

    public final int requestCode;

    public NotificationCallback(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * hasMore: another page exists; changed: the server reported new or changed alerts.
     * Callbacks that only act on errors keep this no-op.
     */
    public void onItemsLoaded(int requestCode, ArrayList items, boolean hasMore, boolean changed) {
    }

    public void onCachedItemsLoaded(int requestCode, ArrayList items) {
    }
}

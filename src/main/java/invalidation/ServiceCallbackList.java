/*
 * Keeps the service's registered callbacks. When a callback's hosting process dies, it removes
 * that callback's Integer cookie from the service's q collection.
 */
package invalidation;

import android.os.RemoteCallbackList;

import androidx.room.MultiInstanceInvalidationService;

import ob.g_2;

public final class ServiceCallbackList extends RemoteCallbackList<MultiInstanceInvalidationCallback> {
    public final MultiInstanceInvalidationService this$0;

    public ServiceCallbackList(MultiInstanceInvalidationService this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onCallbackDied(MultiInstanceInvalidationCallback callback, Object cookie) {
        g_2.e(callback, "callback");
        g_2.e(cookie, "cookie");

        // The cookie must be the Integer supplied at registration; any other type throws
        // ClassCastException here.
        this.this$0.q.remove((Integer) cookie);
    }
}

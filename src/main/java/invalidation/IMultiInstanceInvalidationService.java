/*
 * Declares the service-side binder interface that receives table-invalidation broadcasts from a
 * client id.
 */
package invalidation;

import android.os.IInterface;

public interface IMultiInstanceInvalidationService extends IInterface {
    /**
     * The literal contains no '$', so the replace call leaves it unchanged.
     */
    String DESCRIPTOR = "androidx.room.IMultiInstanceInvalidationService".replace('$', '.');

    void broadcastTablesInvalidated(String[] tables, int clientId);
}

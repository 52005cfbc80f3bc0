/*
 * Declares the client callback that is told which tables were invalidated; DESCRIPTOR is the token
 * the proxy writes.
 */
package invalidation;

import android.os.IInterface;
import android.os.RemoteException;

public interface MultiInstanceInvalidationCallback extends IInterface {
    String DESCRIPTOR = "androidx.room.IMultiInstanceInvalidationCallback".replace('$', '.');

    void onTablesInvalidated(String[] tables) throws RemoteException;
}

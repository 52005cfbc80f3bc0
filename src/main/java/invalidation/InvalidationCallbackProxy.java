/*
 * Client-side proxy that forwards table invalidations over a binder. Each call packs the interface
 * token and table names into a parcel and sends transaction code 1 one-way.
 */
package invalidation;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class InvalidationCallbackProxy implements MultiInstanceInvalidationCallback {
    /**
     * Must be set before onTablesInvalidated is called, because the proxy transacts through it.
     */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void onTablesInvalidated(String[] tables) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken(DESCRIPTOR);
            parcel.writeStringArray(tables);
            // Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is passed and the call does not
            // wait for the receiver.
            this.remote.transact(1, parcel, null, 1);
        } finally {
            // Runs even when transact throws, so the obtained parcel goes back to the pool.
            parcel.recycle();
        }
    }
}

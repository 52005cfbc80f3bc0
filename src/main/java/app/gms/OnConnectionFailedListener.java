/*
 * Receives the ConnectionResult when a connection attempt fails.
 */
package app.gms;

import com.google.android.gms.common.ConnectionResult;

public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
}

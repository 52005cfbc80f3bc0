/*
 * Callbacks for a connection becoming ready or being suspended with an int code.
 */
package app.gms;

public interface ConnectionCallbacks {
    void onConnectionReady();

    void onConnectionSuspended(int code);
}

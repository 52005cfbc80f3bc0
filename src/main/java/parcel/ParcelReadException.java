/*
 * Unchecked read error whose message adds the parcel's current position and data size.
 */
package parcel;

import android.os.Parcel;

public final class ParcelReadException extends RuntimeException {

    public ParcelReadException(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}

/*
 * Rebuilds four parcelable types from a Parcel, chosen by the type code in each instance: 0 for
 * ApiMetadata, 1 for ComplianceOptions, 2 for Scope, and any other code for Status. Each branch
 * reads an object header giving the end position, loops over fields using the low 16 bits of each
 * field header as the field id, skips unknown ids, and checks that reading stopped at end.
 * newArray follows the same codes. Only the type-0 creator is exposed as a shared instance here.
 */
package app.gms;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.ComplianceOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import app.parcel.ParcelReader;

// Creator for ApiMetadata (0), ComplianceOptions (1), Scope (2) and Status (other).
public final class ParcelCreator implements Parcelable.Creator {

    public final int type;

    public ParcelCreator(int type) {
        this.type = type;
    }

    public static final ParcelCreator apiMetadataCreator = new ParcelCreator(0);

    @Override
    public final Object createFromParcel(Parcel in) {
        switch (type) {
            case 0: {
                int dataPosition = in.dataPosition();
                ApiMetadata metadata;
                // ApiMetadata data starts with a fixed marker int. If the first int differs, no
                // fields are read and the shared default ApiMetadata.s is returned.
                if (in.readInt() == -204102970) {
                    int end = ParcelReader.readHeader(in);
                    boolean flag = false;
                    ComplianceOptions complianceOptions = null;
                    while (in.dataPosition() < end) {
                        int header = in.readInt();
                        // The cast to char keeps only the low 16 bits, so a header such as
                        // 0x00080002 selects field 2.
                        switch ((char) header) {
                            case 1: {
                                complianceOptions = (ComplianceOptions) ParcelReader.readParcelable(in, header,
                                        ComplianceOptions.CREATOR);
                            } break;
                            case 2: {
                                flag = ParcelReader.readBoolean(in, header);
                            } break;
                            default: ParcelReader.skipField(in, header); break;
                        }
                    }
                    // Confirms that the field reads ended exactly at the end position from the
                    // object header.
                    ParcelReader.ensureAtEnd(in, end);
                    metadata = new ApiMetadata(complianceOptions, flag);
                } else {
                    dataPosition -= 4;
                    in.setDataPosition(dataPosition);
                    metadata = ApiMetadata.s;
                }
                return metadata;
            }
            case 1: {
                int end = ParcelReader.readHeader(in);
                int first = 0;
                // Fields missing from the parcel keep these defaults: the flag is true and the
                // three ints are 0.
                boolean flag = true;
                int second = 0;
                int third = 0;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch ((char) header) {
                        case 1: { first = ParcelReader.readInt(in, header); } break;
                        case 2: { second = ParcelReader.readInt(in, header); } break;
                        case 3: { third = ParcelReader.readInt(in, header); } break;
                        case 4: { flag = ParcelReader.readBoolean(in, header); } break;
                        default: { ParcelReader.skipField(in, header); } break;
                    }
                }
                ParcelReader.ensureAtEnd(in, end);
                return new ComplianceOptions(first, second, third, flag);
            }
            case 2: {
                int end = ParcelReader.readHeader(in);
                // A Scope with no field 2 is built with a null URI and version 0.
                String scopeUri = null;
                int version = 0;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch ((char) header) {
                        case 1: { version = ParcelReader.readInt(in, header); } break;
                        case 2: { scopeUri = ParcelReader.readString(in, header); } break;
                        default: { ParcelReader.skipField(in, header); } break;
                    }
                }
                ParcelReader.ensureAtEnd(in, end);
                return new Scope(version, scopeUri);
            }
            // Status fields 1 to 4 are the code, message, PendingIntent and ConnectionResult.
            // Absent fields stay at 0 or null.
            default: {
                int end = ParcelReader.readHeader(in);
                String statusMessage = null;
                ConnectionResult connectionResult = null;
                int statusCode = 0;
                PendingIntent pendingIntent = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch ((char) header) {
                        case 1: { statusCode = ParcelReader.readInt(in, header); } break;
                        case 2: { statusMessage = ParcelReader.readString(in, header); } break;
                        case 3: {
                            pendingIntent = (PendingIntent) ParcelReader.readParcelable(in, header,
                                    PendingIntent.CREATOR);
                        } break;
                        case 4: {
                            connectionResult = (ConnectionResult) ParcelReader.readParcelable(in, header,
                                    ConnectionResult.CREATOR);
                        } break;
                        default: { ParcelReader.skipField(in, header); } break;
                    }
                }
                ParcelReader.ensureAtEnd(in, end);
                return new Status(statusCode, statusMessage, pendingIntent, connectionResult);
            }
        }
    }

    /**
     * Array types match the branch codes used in createFromParcel.
     */
    @Override
    public final Object[] newArray(int size) {
        switch (type) {
            case 0: return new ApiMetadata[size];
            case 1: return new ComplianceOptions[size];
            case 2: return new Scope[size];
            default: return new Status[size];
        }
    }
}

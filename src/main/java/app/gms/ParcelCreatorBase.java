/*
 * Empty abstract base for Parcelable.Creator implementations that adds no members.
 */
package app.gms;

import android.os.Parcelable;

public abstract class ParcelCreatorBase implements Parcelable.Creator {}

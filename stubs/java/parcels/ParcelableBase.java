/*
 * Stand-in for play-services' AbstractSafeParcelable under the name that the library copies in
 * location/* extend.
 */
package parcels;

import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}

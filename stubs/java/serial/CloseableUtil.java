/*
 * Stand-in for play-services' SafeParcelWriter under the name that the library copy
 * location/LocationResult uses: beginObject(parcel, 20293) = beginObjectHeader, finishObject =
 * finishObjectHeader. Only the members the code calls; no behaviour.
 */
package serial;

import android.os.Parcel;
import android.os.Parcelable;

public final class CloseableUtil {
    public static int beginObject(Parcel parcel, int header) {
        return 0;
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
    }

    public static void finishObject(Parcel parcel, int start) {
    }
}

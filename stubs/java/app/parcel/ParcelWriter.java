/*
 * Stand-in for play-services' SafeParcelWriter under the name that the library branches of app/support/MultiTypeHolder (the location request
 * binder) use. Only the members the code calls; no behaviour.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelWriter {
    public static int beginObject(Parcel parcel, int header) {
        return 0;
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
    }

    public static void writeBinder(Parcel parcel, int id, IBinder value) {
    }

    public static void writeString(Parcel parcel, int id, String value) {
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
    }

    public static void finishObject(Parcel parcel, int start) {
    }
}

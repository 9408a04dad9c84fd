/*
 * Stand-in for play-services' parcel helper (com.google.android.gms.internal.location.zzc) under
 * the name that the library copy location/FusedLocationCallbackStub uses. No behaviour.
 */
package location;

import android.os.Parcel;

public final class ParcelChecks {
    public static int initToken;

    public static void checkNoDataLeft(Parcel parcel) {
    }
}

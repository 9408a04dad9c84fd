/*
 * Stand-in for play-services-location's LocationRequestInternal (zzdf) under the name that the library branches of app/support/MultiTypeHolder
 * use. No behaviour.
 */
package location;

import android.os.Parcel;

import com.google.android.gms.location.LocationRequest;

import java.util.List;

import parcels.ParcelableBase;

public class ServiceLocationRequest extends ParcelableBase {
    public ServiceLocationRequest(LocationRequest request, List clients, boolean hideFromAppOps, boolean forceCoarse, boolean exemptFromThrottle, boolean bypass, long maxAge) {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}

/*
 * Parcelable carrier for a single Status, read back through CREATOR and written as one framed
 * object.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import parcels.ParcelableBase;

import serial.CloseableUtil;

public final class LocationResult extends ParcelableBase {
    public static final Parcelable.Creator<LocationResult> CREATOR = new com.google.android.material.datepicker.c_2(23);
    public final Status status;

    public LocationResult(Status status) {
        this.status = status;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The status is written as field 1 between beginObject and finishObject, and finishObject
        // gets the start position that beginObject returned.
        int start = CloseableUtil.beginObject(parcel, 20293);
        CloseableUtil.writeParcelable(parcel, 1, this.status, flags);
        CloseableUtil.finishObject(parcel, start);
    }
}

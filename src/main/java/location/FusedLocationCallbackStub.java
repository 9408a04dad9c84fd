/*
 * Turns incoming binder transactions on the location callback interface into onResult or
 * onFinished calls, which a subclass implements.
 */
package location;

import android.os.Parcel;

public abstract class FusedLocationCallbackStub extends binder.BaseBinderStub implements LocationCallback {
    public FusedLocationCallbackStub() {
        super(2, "com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    public final boolean dispatchTransaction(Parcel parcel, int code) {
        if (code == 1) {
            int token = ParcelChecks.initToken;
            // A leading int of 0 marks a null result; any other value means a LocationResult
            // follows in the parcel.
            LocationResult locationResult = (LocationResult) (parcel.readInt() == 0 ? null : LocationResult.CREATOR.createFromParcel(parcel));
            ParcelChecks.checkNoDataLeft(parcel);
            onResult(locationResult);
            return true;
        }
        // Codes other than 1 and 2 return false, so the transaction is not treated as handled
        // here.
        if (code != 2) {
            return false;
        }
        onFinished();
        return true;
    }
}

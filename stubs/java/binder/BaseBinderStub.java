/*
 * Stand-in for play-services' binder stub base (com.google.android.gms.internal.location.zzb)
 * under the name that the library copy location/FusedLocationCallbackStub extends:
 * dispatchTransaction(data, code) handles one incoming call. No behaviour.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public abstract class BaseBinderStub extends Binder {
    public BaseBinderStub(int mode, String descriptor) {
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean dispatchTransaction(Parcel parcel, int code) {
        return false;
    }
}

/*
 * Stand-in for play-services' binder proxy base (com.google.android.gms.internal.location.zza)
 * under the name that the library copies in location/* extend. It also carries the two
 * IFusedLocationProviderCallback methods that location/CallbackProxy (a final proxy class)
 * does not declare. No behaviour.
 */
package binder;

import android.os.IBinder;

import app.binder.RemoteProxy;

public class BaseBinderProxy extends RemoteProxy {
    public final IBinder remote;

    public BaseBinderProxy(IBinder remote, String descriptor, int mode) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    public IBinder asBinder() {
        return remote;
    }

    public void onResult(location.LocationResult locationResult) {
    }

    public void onFinished() {
    }
}

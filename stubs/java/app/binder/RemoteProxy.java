/*
 * Stand-in for play-services' binder proxy base (com.google.android.gms.internal.location.zza)
 * under the second name the library code in app/support/MultiTypeHolder uses for it:
 * descriptor = interface token, transact(data, code) = one-way call. No behaviour.
 */
package app.binder;

import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy {
    public String descriptor;

    public void transact(Parcel data, int code) throws RemoteException {
    }
}

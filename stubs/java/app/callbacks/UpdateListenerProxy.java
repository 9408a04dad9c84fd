/*
 * Stand-in for play-services' ILocationCallback proxy under the name that the library branches of app/support/MultiTypeHolder use. No
 * behaviour.
 */
package app.callbacks;

import android.os.IBinder;

public class UpdateListenerProxy extends binder.BaseBinderProxy implements UpdateListener {
    public UpdateListenerProxy(IBinder remote, String descriptor, int mode) {
        super(remote, descriptor, mode);
    }
}

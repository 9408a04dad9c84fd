/*
 * Client-side binder proxy typed as LocationCallback; it only forwards its constructor arguments.
 */
package location;

import android.os.IBinder;

public final class CallbackProxy extends binder.BaseBinderProxy implements LocationCallback {
    public CallbackProxy(IBinder binder, String descriptor, int mode) {
        super(binder, descriptor, mode);
    }
}

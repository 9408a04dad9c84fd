/*
 * Plain binder proxy that adds nothing beyond its base constructor.
 */
package location;

import android.os.IBinder;

public final class ServiceProxy extends binder.BaseBinderProxy {
    public ServiceProxy(IBinder binder, String descriptor, int mode) {
        super(binder, descriptor, mode);
    }
}

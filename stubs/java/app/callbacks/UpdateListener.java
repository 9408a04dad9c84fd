/*
 * Stand-in for play-services' ILocationCallback binder interface under the name that the library branches of app/support/MultiTypeHolder
 * (the location request binder) use.
 */
package app.callbacks;

import android.os.IInterface;

public interface UpdateListener extends IInterface {
}

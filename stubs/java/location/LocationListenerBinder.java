/*
 * Stand-in for play-services-location's LocationCallback binder (zzdv) under the name that
 * the library branches of app/support/MultiTypeHolder use. No behaviour.
 */
package location;

import android.os.Binder;

import app.tasks.CallbackHolder;

public class LocationListenerBinder extends Binder {
    public static int tag;

    public final CallbackHolder holder;

    public LocationListenerBinder(CallbackHolder holder) {
        this.holder = holder;
    }
}

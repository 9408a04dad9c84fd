/*
 * When the system reports a usable network, this posts ActionRunnable in mode 5 to the activity's
 * main handler. Its work then runs on that handler's thread instead of inside the network
 * callback.
 */
package app.survey;

import android.net.ConnectivityManager;
import android.net.Network;

import cl.catastropoc.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public NetworkAvailableCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAvailable(Network network) {
        P2.h.e("network", network);
        MainActivity activity = this.activity;
        activity.mainHandler.post(new ActionRunnable(activity, 5));
    }
}

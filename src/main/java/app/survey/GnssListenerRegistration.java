/*
 * Keeps one optional fused-location callback and a lazily built FusedLocationProviderClient for a
 * context. unregister detaches the callback and clears the slot.
 */
package app.survey;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;

import app.capture.ChangeNotifier;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class GnssListenerRegistration {
    public final Context context;
    public LocationCallback listener;
    public final Lazy manager;

    public GnssListenerRegistration(Context context) {
        P2.h.e("context", context);
        this.context = context;
        // The client is created by ChangeNotifier(7, this) only on first getValue, so unregister
        // with no listener never builds it.
        this.manager = LazyKt.lazy(new ChangeNotifier(7, this));
    }

    public final void unregister() {
        LocationCallback currentListener = this.listener;
        if (currentListener != null) {
            FusedLocationProviderClient client = (FusedLocationProviderClient) this.manager.getValue();
            client.getClass();
            // LocationCallback's simple name is non-empty, so this check passes.
            String className = LocationCallback.class.getSimpleName();
            if (TextUtils.isEmpty(className)) {
                throw new IllegalArgumentException("Listener type must not be empty");
            }
            client.removeLocationUpdates(currentListener);
        }
        // The slot is cleared even when no listener was set, so repeated calls are harmless.
        this.listener = null;
    }
}

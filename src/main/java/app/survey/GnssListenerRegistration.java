package app.survey;

import android.content.Context;
import android.text.TextUtils;

import app.capture.ChangeNotifier;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds at most one listener. unregister() always clears it, even when it was already null.
 */
public final class GnssListenerRegistration {
    public final Context context;
    public CompatWrapper listener;
    public final Lazy manager;

    public GnssListenerRegistration(Context context) {
        P2.h.e("context", context);
        this.context = context;
        this.manager = LazyKt.lazy(new ChangeNotifier(7, this));
    }

    public final void unregister() {
        CompatWrapper currentListener = this.listener;
        if (currentListener != null) {
            m1.f_2 client = (y1.a_2) this.manager.getValue();
            client.getClass();
            // The removal key is built from the simple class name, so an empty name is rejected
            // before any removal request is made.
            String className = CompatWrapper.class.getSimpleName();
            if (TextUtils.isEmpty(className)) {
                throw new IllegalArgumentException("Listener type must not be empty");
            }
            n1.g_2 key = new n1.g_2(className, currentListener);
            D1.j_2 task = client.b(key, 2418);
            D1.j_2 unregisterTask = new D1.j_2();
            task.b.u(new D1.f_2(unregisterTask));
            task.e();
        }
        // Cleared on every path, so a second call skips the removal entirely.
        this.listener = null;
    }
}

/*
 * Base class for a back-button handler. Subclasses implement handleBackPress and may override the
 * started, progressed and cancelled hooks, which do nothing by default. The handlers list holds
 * the BackHandle registrations, and setEnabled stores the flag and pushes it into each of them.
 */
package app.core;

import A.Q_2;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callback del botón atrás, con sus registros.
 *
 * @see BackHandle
 */
public abstract class BackPressedCallback {

    public final CopyOnWriteArrayList cancelListeners;

    public final ArrayList handlers = new ArrayList();

    public boolean enabled;

    public BackPressedCallback(boolean enabled) {
        this.enabled = enabled;
        this.cancelListeners = new CopyOnWriteArrayList<>();
    }

    public abstract void handleBackPress();

    public void onBackStarted(BackEvent backEvent) {
    }

    public void onBackProgressed(BackEvent backEvent) {
    }

    public void onBackCancelled() {
    }

    /**
     * Actualiza el estado de cada registro y avisa a su despachador si cambió.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        for (Object handle : handlers) {
            BackHandle handle1 = (BackHandle) handle;
            // A handle stays off while its own pending request is false. The dispatcher's b() is
            // called only for handles whose value actually changes and that still have a registry.
            boolean enabled2 = handle1.pendingEnabled && enabled;
            if (handle1.enabled == enabled2) continue;
            handle1.enabled = enabled2;
            Q_2 registry = handle1.dispatcher;
            if (registry != null) {
                W0.e dispatcher = (W0.e) registry.b;
                if (dispatcher != null) {
                    dispatcher.b();
                }
            }
        }
    }
}

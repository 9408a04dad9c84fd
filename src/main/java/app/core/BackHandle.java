/*
 * Tracks one registration of a BackPressedCallback. The enabled flag is the handle's requested
 * state ANDed with the callback's flag, and each change calls b() on the W0.e reached through the
 * Q_2 registry. unregister detaches the handle from that registry and from the W0.e's collections.
 */
package app.core;

import A.Q_2;

import java.util.LinkedHashSet;

/**
 * Registro de una {@link BackPressedCallback}; guarda si está habilitada.
 *
 * @see BackPressedCallback
 */
public final class BackHandle {

    public final BackCallbackInfo owner;

    public final BackPressedCallback callback;

    public boolean enabled;

    public boolean pendingEnabled;

    public Q_2 dispatcher;

    public BackHandle(BackPressedCallback callback, BackCallbackInfo owner) {
        // A new handle's request defaults to true, so it starts enabled exactly when its callback
        // is.
        boolean au = callback.enabled;
        this.owner = owner;
        this.enabled = au;
        this.callback = callback;
        this.pendingEnabled = true;
    }

    /**
     * Quita el registro; si era la callback en curso, la cancela primero.
     */
    public final void unregister() {
        Q_2 registry = this.dispatcher;
        if (registry != null && ((LinkedHashSet) registry.c).remove(this)) {
            W0.e dispatcher = (W0.e) registry.b;
            if (equals(dispatcher.f)) {
                if (dispatcher.g == -1) {
                    callback.onBackCancelled();
                }
                dispatcher.f = null;
                dispatcher.g = 0;
                dispatcher.h_2 = null;
            }
            dispatcher.d.remove(this);
            dispatcher.e.remove(this);
            this.dispatcher = null;
            dispatcher.b();
        }
    }

    public final void updateEnabled(boolean Update) {
        pendingEnabled = Update;
        // Example: updateEnabled(true) while callback.enabled is false leaves enabled false but
        // keeps pendingEnabled true, so a later callback.setEnabled(true) turns the handle on.
        Update = Update && callback.enabled;
        if (enabled == Update) return;
        enabled = Update;
        Q_2 registry = this.dispatcher;
        if (registry == null) return;
        W0.e dispatcher = (W0.e) registry.b;
        if (dispatcher == null) return;
        dispatcher.b();
    }
}

package app.survey;

import app.capture.ErrorCallback;

/**
 * Passes each value to the callback. Equality and hashCode follow the callback, so two observers
 * that wrap equal callbacks count as the same observer.
 */
public final class LiveDataObserver implements androidx.lifecycle.z_2 {
    public final ErrorCallback callback;

    public LiveDataObserver(ErrorCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void a(Object value) {
        this.callback.h(value);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof androidx.lifecycle.z_2) || !(other instanceof LiveDataObserver)) {
            return false;
        }
        LiveDataObserver that = (LiveDataObserver) other;
        return this.callback.equals(that.callback);
    }

    @Override
    public final int hashCode() {
        return this.callback.hashCode();
    }
}

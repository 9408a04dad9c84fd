/*
 * Adapts an ErrorCallback to a LiveData Observer by passing each changed value straight to the
 * callback.
 */
package app.survey;

import app.capture.ErrorCallback;
import androidx.lifecycle.Observer;

public final class LiveDataObserver implements Observer {
    public final ErrorCallback callback;

    public LiveDataObserver(ErrorCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object value) {
        this.callback.invoke(value);
    }

    @Override
    public final boolean equals(Object other) {
        // Equality and hashCode both depend only on the wrapped callback, so two observers that
        // wrap equal callbacks compare and hash alike.
        if (!(other instanceof Observer) || !(other instanceof LiveDataObserver)) {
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

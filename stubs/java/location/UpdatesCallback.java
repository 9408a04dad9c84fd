/*
 * Stand-in for play-services-location's fused-provider callback binder under the name that the library branches of app/support/MultiTypeHolder
 * use. No behaviour.
 */
package location;

import android.os.Binder;

import app.tasks.CompletionSource;

public class UpdatesCallback extends Binder {
    public UpdatesCallback(CompletionSource completion, LocationListenerBinder listener) {
    }
}

/*
 * Stand-in for play-services-location's status callback binder under the name that the library branches of app/support/MultiTypeHolder use.
 * No behaviour.
 */
package location;

import android.os.Binder;

import app.tasks.CompletionSource;

public class StatusCallback extends Binder {
    public StatusCallback(Object result, CompletionSource completion) {
    }
}

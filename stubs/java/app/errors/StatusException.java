/*
 * Stand-in for play-services' ApiException (built from a Status) under the name that the library branches of app/support/MultiTypeHolder
 * use.
 */
package app.errors;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        this.status = status;
    }
}

/*
 * Declares the two callbacks the stub dispatches to: a location result and a finished signal.
 */
package location;

import android.os.IInterface;

public interface LocationCallback extends IInterface {
    void onResult(LocationResult locationResult);

    void onFinished();
}

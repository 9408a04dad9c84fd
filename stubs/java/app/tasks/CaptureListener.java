/*
 * Stand-in for CameraX's SessionProcessor.CaptureCallback under the name the code uses
 * (app.tasks.CaptureListener): onCompleted / onFailed(request id, value), as
 * app/camera/DispatchRunnable.java (kind 7 and default, library code) calls it.
 */
package app.tasks;

import app.failures.FailureRecord;
import app.session.CaptureRecord;

public interface CaptureListener {
    void onCompleted(int requestId, CaptureRecord record);

    void onFailed(int requestId, FailureRecord record);
}

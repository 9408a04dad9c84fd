/*
 * Stand-in for CameraX's CaptureRequestFuture / RequestWithCallback under the name the code uses
 * (app.capture.ActiveRequest), with the fields that the retry in app/camera/TaskDispatcher.java
 * (library code) reads and sets.
 */
package app.capture;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import app.concurrent.CaptureFuture;
import com.google.common.util.concurrent.ListenableFuture;

public class ActiveRequest {
    public ListenableFuture captureFuture;
    public boolean aborted;
    public CaptureFuture pendingFuture;
    public CallbackToFutureAdapter.Completer captureCompleter;
    public CallbackToFutureAdapter.Completer processCompleter;
    public PictureRequest request;
    public RequestQueue owner;
}

/*
 * Stand-in for camera-camera2-pipe's camera backend under the name the code uses in app.capture
 * (app.capture.CameraController; not the app's camera holder): context (CameraManager provider),
 * threads (executor), commands (command channel), as camera-camera2-pipe's device manager in
 * app/capture/*.kt (library code) reads it.
 */
package app.capture;

import java.util.concurrent.Executor;
import java.util.function.Supplier;
import kotlinx.coroutines.channels.SendChannel;

public class CameraController {
    public Supplier<Object> context;
    public Threads threads;
    public SendChannel<Object> commands;

    /** The backend's threads (threads): executor. */
    public static class Threads {
        public Executor executor;
    }
}

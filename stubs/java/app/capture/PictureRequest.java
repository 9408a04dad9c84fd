/*
 * Stand-in for CameraX's TakePictureRequest under the name the code uses
 * (app.capture.PictureRequest), which app/camera/TaskDispatcher.java (library code) re-queues.
 */
package app.capture;

public class PictureRequest {
}

/*
 * Stand-in for an unidentified camera-pipe / CameraX exception carrying an int error code, under
 * the name that the coroutine Deferred settle in app/survey/HistoryLambda.java (kind >= 2, library
 * code) checks (error 3 = retry). Only the member it reads.
 */
package app.camera;

public class ImageEncodeException extends Exception {
    public int error;
}

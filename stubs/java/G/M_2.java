/*
 * Stand-in for camera-core's ImageCaptureException under the name the code uses (G.M_2), which
 * the JPEG-encoding code in app/survey/CompatWrapper.kt (library code) throws: (error code,
 * message, cause).
 */
package G;

public class M_2 extends Exception {
    public M_2(int code, String message, Throwable cause) {
        super(message, cause);
    }
}

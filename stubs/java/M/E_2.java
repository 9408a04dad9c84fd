/*
 * Stand-in for camera-core's CameraInfoInternal under the name the code uses (M.E_2), as the
 * feature-group code in app/survey/CompatWrapper.kt (library code) holds it. The app's own code
 * uses the real androidx.camera.core.CameraInfo.
 */
package M;

public interface E_2 {
}

/*
 * Stand-in for camera-core's Preview under the name the code uses (G.Z_2), as the feature-group
 * code in app/survey/CompatWrapper.kt (library code) checks use cases against it. The app's own
 * code uses the real androidx.camera.core.Preview.
 */
package G;

public class Z_2 extends s0_2 {
}

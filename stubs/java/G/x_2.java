/*
 * Stand-in for camera-core's CameraXConfig under the name the code uses (G.x_2): the config
 * that ProcessCameraProvider's init transform (androidx/camera/lifecycle/b_2.java case 0, library
 * code) hands to CameraX. Nothing of it is called.
 */
package G;

public class x_2 {
}

/*
 * Stand-in for camera-core's ImageProxy under the name the code uses (G.P_2), as the CameraX
 * JPEG-encoding code in app/survey/CompatWrapper.kt (library code) uses it: f() = getPlanes(),
 * close().
 */
package G;

public interface P_2 {
    I3.a_2[] f();

    void close();
}

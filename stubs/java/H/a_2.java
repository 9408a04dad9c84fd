/*
 * Stand-in for camera-core's groupable feature under the name the code uses (H.a_2), as the
 * feature-group code in app/survey/CompatWrapper.kt (library code) calls it: a() = its category,
 * b(config, cameraInfo) = whether the camera supports it.
 */
package H;

public abstract class a_2 {
    public J.b_2 a() {
        return null;
    }

    public boolean b(G.T_2 config, M.E_2 cameraInfo) {
        return false;
    }
}

/*
 * Stand-in for a camera-core configuration object under the name the code uses (G.T_2): the
 * CameraX 1.5 session configuration that the feature-group resolver in app/survey/CompatWrapper.kt
 * reads (g = required features, e_2 = use cases), and the holder DispatchTask kind 1 reads h_2 of.
 * Library code only; plain fields.
 */
package G;

public class T_2 {
    public Object g;
    public Object e_2;
    public Object h_2;
}

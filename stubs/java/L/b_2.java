/*
 * Stand-in for camera-core's image-to-JPEG input packet under the name the code uses (L.b_2): a
 * = the image packet, b = the JPEG quality, as app/survey/CompatWrapper.kt (library code) reads it.
 */
package L;

public class b_2 {
    public W.b_2 a;
    public int b;
}

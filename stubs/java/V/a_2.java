/*
 * Stand-in for camera-core's image-processing failure exception under the name the code uses
 * (V.a_2), which the YUV-to-JPEG code in app/survey/CompatWrapper.kt (library code) catches.
 */
package V;

public class a_2 extends Exception {
}

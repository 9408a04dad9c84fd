/*
 * Stand-in for camera-core's Quirks under the name the code uses (M.B0), which the JPEG-encoding
 * code in app/survey/CompatWrapper.kt (library code) takes. Nothing of it is called.
 */
package M;

public class B0 {
}

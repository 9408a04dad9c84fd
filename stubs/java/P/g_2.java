/*
 * Stand-in for camera-core's Exif wrapper under the name the code uses (P.g_2), built from an
 * ExifInterface by the JPEG-encoding code in app/survey/CompatWrapper.kt (library code).
 */
package P;

public class g_2 {
    public g_2(Q0.g_2 exif) {
    }
}

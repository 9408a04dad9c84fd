/*
 * Stand-in for androidx.core's WindowInsetsCompat under the name the code uses (G0.k0_2), as the
 * BottomSheetDialog insets code in app/survey/CompatWrapper.kt (library code) passes it on. The
 * app's own code uses the real WindowInsetsCompat.
 */
package G0;

public class k0_2 {
}

/*
 * Stand-in for androidx.core's ContentInfoCompat under the name the code uses (G0.f_2), built by
 * app/survey/CompatWrapper.kt (library code) around its Compat.
 */
package G0;

public class f_2 {
    public f_2(c_2 compat) {
    }
}

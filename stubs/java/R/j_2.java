/*
 * Stand-in for camera-core's ListFuture under the name the code uses (R.j_2): Z = its
 * completer, as app/survey/CompatWrapper.kt (library code) attaches it.
 */
package R;

public class j_2 {
    public k0.i Z;
}

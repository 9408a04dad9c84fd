/*
 * Stand-in for camera-core's FutureChain under the R8 name the tree uses (R.d_2): V = its
 * completer, as app/survey/CompatWrapper.kt (library code) attaches it.
 */
package R;

public class d_2 {
    public k0.i V;
}

/*
 * Stand-in for camera-core's FutureChain under the name the code uses (R.d_2): V = its
 * completer, as app/survey/CompatWrapper.kt (library code) attaches it.
 */
package R;

public class d_2 {
    public k0.i V;
}

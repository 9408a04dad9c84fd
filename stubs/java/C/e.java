/*
 * Stand-in for an unidentified library result callback under the R8 name used by
 * androidx/camera/lifecycle/b_2.java (default case, library code: the kotlinx Deferred completion
 * propagation), which hands it the completed value: h(value).
 */
package C;

public class e {
    public void h(Object value) {
    }
}

/*
 * Stand-in for an unidentified library result callback under the name the code uses (C.e), which
 * the kotlinx Deferred completion propagation in androidx/camera/lifecycle/b_2.java (default case,
 * library code) hands the completed value: h(value).
 */
package C;

public class e {
    public void h(Object value) {
    }
}

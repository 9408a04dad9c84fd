/*
 * Stand-in for an unidentified result callback under the R8 name the tree uses (C.e), which the
 * kotlinx Deferred completion propagation in androidx/camera/lifecycle/b_2.java (default case,
 * library code) hands the completed value: h(value).
 */
package C;

public interface e {
    void h(Object value);
}

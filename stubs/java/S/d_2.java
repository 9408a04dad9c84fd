/*
 * Stand-in for a camera-core exception under the R8 name the tree uses (S.d_2), which the
 * feature-group check in app/survey/CompatWrapper.kt (library code) catches.
 */
package S;

public class d_2 extends Exception {
}

/*
 * Stand-in for a camera-core exception under the name the code uses (S.d_2), which the
 * feature-group check in app/survey/CompatWrapper.kt (library code) catches.
 */
package S;

public class d_2 extends Exception {
}

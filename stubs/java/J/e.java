/*
 * Stand-in for one camera-core feature class under the name the code uses (J.e), which the
 * feature-group code in app/survey/CompatWrapper.kt (library code) casts a feature to.
 */
package J;

public class e extends H.a_2 {
}

/*
 * Stand-in for one camera-core feature class under the R8 name the tree uses (J.e), which the
 * feature-group code in app/survey/CompatWrapper.kt (library code) casts a feature to.
 */
package J;

public class e extends H.a_2 {
}

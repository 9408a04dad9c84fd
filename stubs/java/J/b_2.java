/*
 * Stand-in for camera-core's feature category enum under the name the code uses (J.b_2), whose
 * ordinal the feature-group code in app/survey/CompatWrapper.kt (library code) switches on.
 */
package J;

public enum b_2 {
}

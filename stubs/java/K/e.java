/*
 * Stand-in for camera-core's feature-group resolution result under the name the code uses (K.e),
 * returned by resolveFeatureGroup in app/survey/CompatWrapper.kt (library code).
 */
package K;

public abstract class e {
}

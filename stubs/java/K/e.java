/*
 * Stand-in for camera-core's feature-group resolution result under the R8 name the tree uses (K.e),
 * returned by resolveFeatureGroup in app/survey/CompatWrapper.kt (library code).
 */
package K;

public abstract class e {
}

/*
 * Stand-in for camera-core's UseCase base class under the name the code uses (G.s0_2), as the
 * feature-group code in app/survey/CompatWrapper.kt (library code) checks use cases against it.
 */
package G;

public abstract class s0_2 {
}

/*
 * Stand-in for camera-core's camera identifier (the CameraIdentifier that
 * camera-lifecycle's LifecycleCameraRepository.Key holds) under the name the code uses (G.q_2).
 * Library code only (androidx/camera/lifecycle/a_2.java); it needs only equals/hashCode of Object.
 */
package G;

public class q_2 {
}

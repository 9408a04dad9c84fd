/*
 * Stand-in for camera-camera2-pipe-integration's CameraFactoryAdapter under the name the code uses
 * (v.a_2): ctor(config builder), as app/survey/MainActivityTasks.java (task 2, library code) builds it. No behaviour.
 */
package v;

public class a_2 {
    public a_2(B.a_2 builder) {
    }
}

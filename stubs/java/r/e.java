/*
 * Stand-in for camera-camera2-pipe-integration's app component (the CameraFactoryAdapter's
 * dependency holder) under the name the code uses (r.e), as app/survey/MainActivityTasks.java (task 2, library code) reads
 * it: a = the lazy CameraPipe, d = the camera config, e = the coordinator.
 */
package r;

import kotlin.Lazy;

public class e {
    public Lazy a;
    public G.A_2 d;
    public d_2 e;
}

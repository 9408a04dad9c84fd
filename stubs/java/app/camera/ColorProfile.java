/*
 * Stand-in for a CameraX default-state enum under the name the code uses (app.camera.ColorProfile),
 * as app/camera/CaptureDefaults.java (library code) reads it.
 */
package app.camera;

public enum ColorProfile {
    DEFAULT
}

/*
 * Stand-in for a CameraX size/aspect rule enum under the name the code uses (app.sizing.SizeRule),
 * as app/camera/CaptureDefaults.java (library code) reads it.
 */
package app.sizing;

public enum SizeRule {
    PRIMARY,
    SECONDARY
}

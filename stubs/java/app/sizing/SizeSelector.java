/*
 * Stand-in for a CameraX resolution/range selector under the name the code uses
 * (app.sizing.SizeSelector), built by app/camera/CaptureDefaults.java (library code).
 */
package app.sizing;

public class SizeSelector {
    public SizeSelector(SizeRule first, SizeRule second, int flags) {
    }
}

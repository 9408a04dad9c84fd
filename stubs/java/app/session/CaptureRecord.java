/*
 * Stand-in for CameraX's SessionProcessor capture-result value under the name the code uses
 * (app.session.CaptureRecord), which app/camera/DispatchRunnable.java (kind 7, library code) passes
 * on.
 */
package app.session;

public class CaptureRecord {
}

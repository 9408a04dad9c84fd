/*
 * Stand-in for CameraX's SessionProcessor capture-failure value under the name the code uses
 * (app.failures.FailureRecord), which app/camera/DispatchRunnable.java (default kind, library code)
 * passes on.
 */
package app.failures;

public class FailureRecord {
}

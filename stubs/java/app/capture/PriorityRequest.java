/*
 * Stand-in for camera-camera2-pipe's prioritization request under the name the code uses
 * (app.capture.PriorityRequest), as camera-camera2-pipe's device manager in app/capture/*.kt
 * (library code) reorders it.
 */
package app.capture;

public class PriorityRequest extends CameraRequest {
}

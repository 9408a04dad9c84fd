/*
 * Stand-in for camera-camera2-pipe's camera-availability callback under the name the code uses
 * (app.capture.AvailabilityListener), built around the flow's producer by camera-camera2-pipe's
 * device manager in app/capture/*.kt (library code).
 */
package app.capture;

import android.hardware.camera2.CameraManager;
import kotlinx.coroutines.channels.ProducerScope;

public class AvailabilityListener extends CameraManager.AvailabilityCallback {
    public AvailabilityListener(ProducerScope producer) {
    }
}

/*
 * Stand-in for camera-camera2-pipe's framework CameraCaptureSession wrapper (handed to
 * StateCallback listeners) under the name that the library branches of app/support/MultiTypeHolder use. No behaviour.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.os.Handler;
import android.view.Surface;

import java.util.List;

/**
 * Every method is empty; getDevice gives null, unlike a real session, which returns its camera
 * device.
 */
public class CaptureSessionProxy extends CameraCaptureSession {
    @Override
    public CameraDevice getDevice() {
        return null;
    }

    @Override
    public void prepare(Surface surface) {
    }

    @Override
    public void prepare(int maxCount, Surface surface) {
    }

    @Override
    public void tearDown(Surface surface) {
    }

    @Override
    public void finalizeOutputConfigurations(List<OutputConfiguration> outputConfigs) {
    }

    /**
     * Capture calls return 0, not a real session's unique sequence id.
     */
    @Override
    public int capture(CaptureRequest request, CaptureCallback listener, Handler handler) {
        return 0;
    }

    @Override
    public int captureBurst(List<CaptureRequest> requests, CaptureCallback listener, Handler handler) {
        return 0;
    }

    @Override
    public int setRepeatingRequest(CaptureRequest request, CaptureCallback listener, Handler handler) {
        return 0;
    }

    @Override
    public int setRepeatingBurst(List<CaptureRequest> requests, CaptureCallback listener, Handler handler) {
        return 0;
    }

    @Override
    public void stopRepeating() {
    }

    @Override
    public void abortCaptures() {
    }

    @Override
    public boolean isReprocessable() {
        return false;
    }

    @Override
    public Surface getInputSurface() {
        return null;
    }

    @Override
    public void close() {
    }
}

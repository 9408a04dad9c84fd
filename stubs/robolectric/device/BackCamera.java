package device;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.SystemClock;
import android.util.Size;
import android.view.Surface;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the phone's back camera device (Camera2's camera and its capture session), which
 * Robolectric's camera service lacks. install() lists a back camera (2592×1944 JPEG stills, a
 * 320×240 preview stream) with Robolectric's camera shadows; CameraX binds to it unchanged. The
 * shadows below take the device's part: a repeating request gets a capture result every 33 ms
 * (as a streaming camera does), and a still request writes a JPEG into the ImageReader it targets
 * (the picture given in {@link #picture}, or a plain grey frame of the reader's size) and
 * completes. showPreview() gives the preview its surface, as the screen would. Tests name the
 * shadows in @Config(shadows = {BackCamera.Session.class, BackCamera.Still.class}).
 */
public final class BackCamera {
    /** The JPEG the next still gives (null: a plain frame). */
    public static volatile byte[] picture;

    private static final ConcurrentLinkedQueue<byte[]> stills = new ConcurrentLinkedQueue<>();
    private static final ScheduledExecutorService frames = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "back-camera-frames");
        thread.setDaemon(true);
        return thread;
    });

    private BackCamera() {
    }

    /** Lists the back camera in the context's camera service. */
    public static void install(Context context) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics camera = org.robolectric.Shadows.shadowOf(characteristics);
        camera.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        camera.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        camera.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        camera.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 2592, 1944));
        // The lens calibration a phone reports: fx, fy, cx, cy, skew (0), and the pose of a lens
        // facing out of the back, as a quaternion x, y, z, w relative to the primary camera.
        camera.set(CameraCharacteristics.LENS_INTRINSIC_CALIBRATION, new float[]{2100f, 2100f, 1296f, 972f, 0f});
        camera.set(CameraCharacteristics.LENS_POSE_REFERENCE, CameraCharacteristics.LENS_POSE_REFERENCE_PRIMARY_CAMERA);
        camera.set(CameraCharacteristics.LENS_POSE_ROTATION, new float[]{0.70710677f, -0.70710677f, 0f, 0f});
        camera.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        // Internal formats: 33 = BLOB (JPEG), 34 = implementation defined (preview), 35 = YUV.
        camera.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(33, new Size(2592, 1944)).addOutputSize(34, new Size(320, 240)).addOutputSize(35, new Size(320, 240)).build());
        org.robolectric.Shadows.shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
    }

    /**
     * The screen's part for the preview: Robolectric draws no hardware layers, so a TextureView
     * under root (CameraX's preview in a PreviewView) never gets its SurfaceTexture; this hands it one.
     */
    public static boolean showPreview(android.view.View root) {
        if (root instanceof android.view.TextureView) {
            ((android.view.TextureView) root).getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 320, 240);
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (showPreview(((android.view.ViewGroup) root).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    static byte[] plainFrame(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(java.awt.Color.GRAY);
        graphics.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The capture session of the camera: it answers requests as the device does. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        @RealObject private CameraCaptureSession session;
        private long frameNumber;
        private ScheduledFuture<?> stream;

        private void complete(CaptureRequest request, Executor executor, CameraCaptureSession.CaptureCallback callback, boolean still) {
            long number;
            synchronized (this) {
                number = ++frameNumber;
            }
            long time = SystemClock.elapsedRealtimeNanos();
            if (still) {
                Collection<Surface> targets = ReflectionHelpers.callInstanceMethod(request, "getTargets");
                for (Surface surface : targets) {
                    // An ImageReader's surface: the JPEG goes to the reader's next image, whose
                    // timestamp (the reader's image count) the result carries, so CameraX pairs them.
                    ShadowImageReader reader = ReflectionHelpers.getField(surface, "this$0");
                    android.media.ImageReader imageReader = ReflectionHelpers.getField(reader, "imageReader");
                    byte[] jpeg = picture;
                    stills.add(jpeg != null ? jpeg : plainFrame(imageReader.getWidth(), imageReader.getHeight()));
                    time = ReflectionHelpers.<java.util.concurrent.atomic.AtomicLong>getField(reader, "imageCount").get() + 1;
                    long start = time;
                    executor.execute(() -> callback.onCaptureStarted(session, request, start, number));
                    surface.unlockCanvasAndPost(surface.lockCanvas(null));
                }
            } else {
                long start = time;
                executor.execute(() -> callback.onCaptureStarted(session, request, start, number));
            }
            TotalCaptureResult result = TotalCaptureResultBuilder.newBuilder().set(CaptureResult.SENSOR_TIMESTAMP, time).build();
            ReflectionHelpers.setField(CaptureResult.class, result, "mRequest", request);
            executor.execute(() -> callback.onCaptureCompleted(session, request, result));
        }

        @Implementation
        protected int captureBurstRequests(List<CaptureRequest> requests, Executor executor, CameraCaptureSession.CaptureCallback callback) {
            for (CaptureRequest request : requests) {
                complete(request, executor, callback, true);
            }
            return 1;
        }

        @Override
        @Implementation
        protected int captureSingleRequest(CaptureRequest request, Executor executor, CameraCaptureSession.CaptureCallback callback) {
            complete(request, executor, callback, true);
            return 1;
        }

        @Override
        @Implementation
        protected synchronized int setSingleRepeatingRequest(CaptureRequest request, Executor executor, CameraCaptureSession.CaptureCallback callback) {
            if (stream != null) {
                stream.cancel(false);
            }
            stream = frames.scheduleAtFixedRate(() -> complete(request, executor, callback, false), 0, 33, TimeUnit.MILLISECONDS);
            return 1;
        }

        @Override
        @Implementation
        protected synchronized void close() {
            if (stream != null) {
                stream.cancel(false);
            }
            super.close();
        }
    }

    /** An image of an ImageReader: its one plane holds the JPEG the session wrote. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class Still extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject private Object image;

        @Implementation
        protected Object nativeCreatePlanes(int count, int format, long usage) throws ClassNotFoundException {
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Object planes = Array.newInstance(planeClass, 1);
            byte[] jpeg = stills.poll();
            Array.set(planes, 0, ReflectionHelpers.callConstructor(planeClass, ClassParameter.from(image.getClass(), image),
                    ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(ByteBuffer.class, ByteBuffer.wrap(jpeg))));
            return planes;
        }
    }
}

/*
 * Runs one of two jobs chosen by kind, reading its inputs from seven untyped slots whose types
 * depend on that kind. Kind 0 binds a back-camera preview and still capture to the holder's
 * activity, hands the sensor's optical characteristics to a callback and keeps the provider and
 * capture in the holder; any exception goes to the fifth slot's function. Every other kind sends a
 * login request through ApiClient and posts the result, success or wrapped failure, to the
 * activity's main handler as a TaskRunnable.
 */
package app.survey;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.os.Handler;

import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.LifecycleCamera;
import androidx.camera.view.PreviewView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.camera2.interop.Camera2CameraInfo;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LiveData;
import com.google.common.util.concurrent.ListenableFuture;

import app.capture.ErrorCallback;
import app.capture.FlagSupplier;
import app.core.TaskRunnable;

import cl.catastropoc.MainActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

public final class CameraBindTask implements Runnable {
    /**
     * Selects the branch in run: 0 is the camera binding and any other value is the login call. A
     * slot holds a different type for each kind (fifth is a Function1 for kind 0 and a Long
     * timestamp otherwise), so a kind that does not match its arguments fails with
     * ClassCastException.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;

    public CameraBindTask(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, Object seventh, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    // Enlaza la vista previa y la captura a la cámara trasera y entrega sus parámetros ópticos.
                    ListenableFuture providerFuture = (ListenableFuture) this.second;
                    CameraHolder cameraHolder = (CameraHolder) this.third;
                    CameraStateCallback resultHandler = (CameraStateCallback) this.fourth;
                    PreviewView previewView = (PreviewView) this.sixth;
                    CameraStateCallback stateHandler = (CameraStateCallback) this.seventh;
                    // The binding is skipped entirely when the supplier returns false; the result
                    // is cast and unboxed, so it must be a non-null Boolean.
                    if ((Boolean) ((FlagSupplier) this.first).invoke()) {
                        try {
                            // get() blocks until the provider future completes; a failed future
                            // throws here and ends in the catch block.
                            ProcessCameraProvider cameraProvider = (ProcessCameraProvider) providerFuture.get();
                            Preview preview = new Preview.Builder().build();
                            preview.setSurfaceProvider(previewView.getSurfaceProvider());
                            ImageCapture.Builder captureBuilder = new ImageCapture.Builder();
                            Integer optionValue = 1;
                            captureBuilder.setCaptureMode(optionValue);
                            ImageCapture capture = captureBuilder.build();
                            // Unbinding first leaves only this preview and capture bound to the
                            // camera.
                            cameraProvider.unbindAll();
                            AppCompatActivity owner = cameraHolder.activity;
                            LifecycleCamera camera = (LifecycleCamera) cameraProvider.bindToLifecycle(owner, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture);
                            // Stored before the characteristics are read, so the holder keeps the
                            // camera even if a later step throws.
                            cameraHolder.lifecycleCamera = camera;
                            LiveData cameraState = camera.getCameraInfo().getZoomState();
                            ErrorCallback stateCallback = new ErrorCallback(9, stateHandler);
                            // The camera's zoom state is observed with the activity as lifecycle
                            // owner, so LiveData drops the observer when that activity is
                            // destroyed; each update is wrapped by ErrorCallback around the
                            // seventh slot's handler.
                            cameraState.observe(cameraHolder.activity, new LiveDataObserver(stateCallback));
                            CameraInfo cameraInfo = camera.getCameraInfo();
                            Camera2CameraInfo camera2Info = Camera2CameraInfo.from(cameraInfo);
                            if (camera2Info == null) {
                                String message = ("Could not unwrap " + cameraInfo + " as Camera2CameraInfo!").toString();
                                throw new IllegalArgumentException(message);
                            }
                            // A characteristic the device does not report comes back null and is
                            // passed to the snapshot as is.
                            float[] calibration = (float[]) camera2Info.getCameraCharacteristic(CameraCharacteristics.LENS_INTRINSIC_CALIBRATION);
                            Rect activeArray = (Rect) camera2Info.getCameraCharacteristic(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                            Integer orientation = (Integer) camera2Info.getCameraCharacteristic(CameraCharacteristics.SENSOR_ORIENTATION);
                            Integer poseReference = (Integer) camera2Info.getCameraCharacteristic(CameraCharacteristics.LENS_POSE_REFERENCE);
                            float[] poseRotation = (float[]) camera2Info.getCameraCharacteristic(CameraCharacteristics.LENS_POSE_ROTATION);
                            // Provider and capture are saved only after the result handler
                            // returns, so a throw before or inside it leaves the holder's earlier
                            // values in place.
                            resultHandler.invoke(new SensorSnapshot(calibration, activeArray, orientation, poseReference, poseRotation));
                            cameraHolder.cameraProvider = cameraProvider;
                            cameraHolder.imageCapture = capture;
                        } catch (Exception e) {
                            ((kotlin.jvm.functions.Function1) this.fifth).invoke(e);
                        }
                    }
                    return;
                }
            default:
                {
                    // Llama al servidor fuera del hilo principal y entrega el resultado en él.
                    MainActivity mainActivity = (MainActivity) this.first;
                    ApiClient apiClient = (ApiClient) this.second;
                    Ref.ObjectRef holder = (Ref.ObjectRef) this.third;
                    String input = (String) this.fourth;
                    Long timestamp = (Long) this.fifth;
                    Object result;
                    try {
                        // The device name is manufacturer and model joined by one space, then
                        // trimmed; holder.element must be a String.
                        result = apiClient.login((String) holder.element, input, StringsKt.trim(Build.MANUFACTURER + " " + Build.MODEL).toString(),
                                (String) mainActivity.lazyCameraLauncher.getValue(), timestamp);
                    } catch (Throwable th) {
                        // Any Throwable, errors included, becomes a Kotlin Result failure value
                        // instead of escaping, so the main-thread task is still posted.
                        result = ResultKt.createFailure(th);
                    }
                    Handler handler = mainActivity.mainHandler;
                    ArrayList list = (ArrayList) this.sixth;
                    TextInputEditText textInputEditText = (TextInputEditText) this.seventh;
                    // The result, success or failure, is delivered together with the list,
                    // activity, text field and holder on the main handler's thread.
                    handler.post(new TaskRunnable(result, list, mainActivity, textInputEditText, holder));
                    return;
                }
        }
    }
}

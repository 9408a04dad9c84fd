/*
 * Receives camera updates for a CameraSensorDialog in one of two modes fixed at construction. Mode
 * 0 takes a Float zoom value and shows it in the dialog's zoom label followed by a multiplication
 * sign. Any other mode takes a SensorSnapshot, copies its calibration onto the dialog, picks the
 * lens pose to use and locks capture. Errors during that copy go to the dialog's cameraFailed.
 * Both modes return Unit.
 */
package app.survey;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Rect;

import app.binding.DialogCameraBinding;
import app.ui.util.UiUtils;

import java.util.ArrayList;

public final class CameraStateCallback implements Function1 {
    public final int mode;
    public final CameraSensorDialog owner;

    public CameraStateCallback(CameraSensorDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object object) {
        Unit unit = Unit.INSTANCE;
        CameraSensorDialog owner = this.owner;
        switch(mode) {
            case 0:
                float f = (Float)object;
                DialogCameraBinding binding = owner.views;
                // With no binding, the zoom value is dropped and nothing else changes.
                if(binding != null) {
                    binding.zoomLabel.setText(PhotoUtil.formatDecimal(f, 1).concat("\u00D7"));
                }
                return unit;
            default:
                SensorSnapshot c = (SensorSnapshot)object;
                P2.h.e("c", c);
                try {
                    double[] fallbackPose = null;
                    float[] intrinsics = c.intrinsics;
                    // Intrinsics and the active array overwrite the dialog's values only when
                    // present; a null keeps the previous ones. Orientation, pose reference and
                    // reported pose are always replaced, even with null.
                    if(intrinsics != null) {
                        ArrayList list = new ArrayList(intrinsics.length);
                        for(float value : intrinsics) {
                            list.add(Double.valueOf(value));
                        }
                        owner.intrinsics = CollectionsKt.toDoubleArray(list);
                    }
                    Rect activeArray = c.activeArray;
                    if(activeArray != null) {
                        owner.activeLeft = activeArray.left;
                        owner.activeTop = activeArray.top;
                        owner.activeWidth = activeArray.width();
                        owner.activeHeight = activeArray.height();
                    }
                    owner.sensorOrientation = c.sensorOrientation;
                    owner.lensPoseReference = c.lensPoseReference;
                    float[] reportedPose = c.reportedPoseQuaternion;
                    double[] quaternion;
                    if(reportedPose != null) {
                        ArrayList list = new ArrayList(reportedPose.length);
                        for(float value : reportedPose) {
                            list.add(Double.valueOf(value));
                        }
                        quaternion = CollectionsKt.toDoubleArray(list);
                    } else {
                        quaternion = null;
                    }
                    owner.reportedPoseQuaternion = quaternion;
                    // A sensor orientation that is a multiple of 90 degrees gives a fallback pose
                    Integer orientation = owner.sensorOrientation;
                    if(orientation != null && orientation % 90 == 0) {
                        double halfAngle = Math.toRadians(((double)orientation) / 2.0d);
                        // Example: orientation 90 gives a half-angle of 45° and {0.7071, -0.7071,
                        // 0, 0}. Orientation 0 gives {1, 0, 0, 0}.
                        fallbackPose = new double[]{Math.cos(halfAngle), ( - Math.sin(halfAngle)), 0.0d, 0.0d};
                    }
                    double[] quaternion1 = quaternion == null ? null : UiUtils.rotateByInverseQuaternion(quaternion, 0.0d, 0.0d, 1.0d);
                    // The reported pose is only trusted when the lens faces back within 25 degrees
                    if(quaternion1 != null && ( - quaternion1[2]) >= Math.cos(Math.toRadians(25.0d))) {
                        owner.lensPoseQuaternion = quaternion;
                        owner.lensPoseSource = "reported";
                    } else if(fallbackPose != null) {
                        owner.lensPoseQuaternion = fallbackPose;
                        // The source string records why the fallback was used: either no reported
                        // pose at all, or a reported pose that failed the facing test.
                        owner.lensPoseSource = quaternion == null ? "sensor_orientation_fallback_pose_missing" : "sensor_orientation_fallback_pose_not_back_facing";
                    } else {
                        owner.lensPoseQuaternion = null;
                        owner.lensPoseSource = "unavailable";
                    }
                    // Reached only when every assignment above succeeded. An exception skips the
                    // lock and goes to cameraFailed instead.
                    owner.captureLocked = true;
                }
                catch(Exception e) {
                    owner.cameraFailed(e);
                }
                return unit;
        }
    }
}

package app.survey;

import android.graphics.Rect;

/**
 * The back camera's optical parameters as Camera2 reports them (any of them may be null):
 * LENS_INTRINSIC_CALIBRATION, SENSOR_INFO_ACTIVE_ARRAY_SIZE, SENSOR_ORIENTATION,
 * LENS_POSE_REFERENCE and LENS_POSE_ROTATION (quaternion x, y, z, w).
 */
public final class SensorSnapshot {
    public final float[] intrinsics;
    public final Rect activeArray;
    public final Integer sensorOrientation;
    public final Integer lensPoseReference;
    public final float[] reportedPoseQuaternion;

    public SensorSnapshot(float[] intrinsics, Rect activeArray, Integer sensorOrientation, Integer lensPoseReference, float[] reportedPoseQuaternion) {
        this.intrinsics = intrinsics;
        this.activeArray = activeArray;
        this.sensorOrientation = sensorOrientation;
        this.lensPoseReference = lensPoseReference;
        this.reportedPoseQuaternion = reportedPoseQuaternion;
    }
}

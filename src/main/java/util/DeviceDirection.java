package util;

import app.ui.util.UiUtils;

/** Rotations of device-frame vectors (the camera dialog's aim ray). */
public final class DeviceDirection {
    private DeviceDirection() {
    }

    /** The point (x, y, z) rotated by the quaternion [x, y, z, w]; null for an unusable quaternion. */
    public static double[] rotateByQuaternion(double[] quaternion, double x, double y, double z) {
        return UiUtils.reflectPointAcrossPlane(quaternion, x, y, z);
    }
}

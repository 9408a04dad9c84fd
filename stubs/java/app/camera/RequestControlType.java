/*
 * Stand-in for camera-camera2-pipe-integration's request-type enum (DEFAULT) under the name that
 * the library branches of app/support/MultiTypeHolder (ZoomCompat) use.
 */
package app.camera;

public final class RequestControlType {
    public static final RequestControlType DEFAULT = new RequestControlType();
}

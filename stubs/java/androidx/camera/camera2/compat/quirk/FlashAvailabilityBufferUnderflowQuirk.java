/*
 * Stand-in for camera-camera2-pipe-integration's FlashAvailabilityBufferUnderflowQuirk under the
 * name that the library code in app/ui/util/UiUtils uses. Used only as a class literal.
 */
package androidx.camera.camera2.compat.quirk;

public final class FlashAvailabilityBufferUnderflowQuirk {
}

/*
 * Stand-in for camera-camera2-pipe's CameraMetadata under the name that the library branches of app/support/MultiTypeHolder (ZoomCompat)
 * use. Only the member the code reads.
 */
package app.metadata;

public interface CameraMetadata {
    CameraMetadataCompanion Companion = new CameraMetadataCompanion();
}

/*
 * Stand-in for the Companion of camera-camera2-pipe's CameraMetadata under the name that the library branches of app/support/MultiTypeHolder
 * use. Nothing of it is called.
 */
package app.metadata;

public final class CameraMetadataCompanion {
}

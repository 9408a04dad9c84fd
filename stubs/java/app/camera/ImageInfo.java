/*
 * Stand-in for CameraX's ImageInfo under the name the code uses (app.camera.ImageInfo),
 * as ImageProxy.getImageInfo returns it (app/camera/ForwardingImageProxy.java, library code).
 */
package app.camera;

public interface ImageInfo {
}

/*
 * Stand-in for CameraX's ImageProxy under the name the code uses (app.camera.ImageProxy), which
 * CameraX's ForwardingImageProxy in app/camera/ForwardingImageProxy.java (library code) implements.
 * getPlanes is generic because its plane type is the Kotlin class app.survey.CompatWrapper, which a
 * Java stub cannot name before Kotlin is compiled; ForwardingImageProxy returns CompatWrapper[].
 */
package app.camera;

import android.media.Image;

public interface ImageProxy {
    void close();

    Image getImage();

    int getFormat();

    int getWidth();

    int getHeight();

    <T> T[] getPlanes();

    ImageInfo getImageInfo();
}

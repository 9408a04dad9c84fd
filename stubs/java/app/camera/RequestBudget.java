/*
 * Stand-in for CameraX's ImageInfo under the name the code uses in app.camera
 * (app.camera.RequestBudget; not the app's app.survey.RequestBudget), as ImageProxy.getImageInfo
 * returns it (app/camera/ForwardingImageProxy.java, library code).
 */
package app.camera;

public interface RequestBudget {
}

/*
 * Callback given a ForwardingImageProxy after it closes; it may throw any Exception.
 */
package app.camera;

public interface OnCloseListener {
  void onClose(ForwardingImageProxy image) throws Exception;
}

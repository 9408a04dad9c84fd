/*
 * Binds the camera dialog's layout to typed fields for the photo and sensor code. inflate builds
 * the view tree, and bind finds the seventeen required children by id. The private constructor
 * stores them with the FrameLayout root, which also fills cameraRoot. The constructor also sets
 * captureButton and image from the shutter and thumbnail arguments, so those fields need no lookup
 * of their own. A missing child ends binding with an exception naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cl.catastropoc.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * View binding of res/layout/dialog_camera.xml (camera dialog of CameraSensorDialog), written by
 * hand in the form the view-binding generator gives. {@link #getRoot()} is {@link #cameraRoot}.
 */
public final class DialogCameraBinding implements ViewBinding {
  /**
   * The FrameLayout passed to bind, cast rather than looked up. bind also passes it as cameraRoot,
   * so both hold the same object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView assetNameText;

  @NonNull
  public final FrameLayout cameraRoot;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final TextView compassText;

  /**
   * Typed only as View, so any view class with this id is accepted. The same holds for flashView
   * and reticle.
   */
  @NonNull
  public final View crosshair;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final MaterialButton doneButton;

  @NonNull
  public final View flashView;

  @NonNull
  public final TextView gpsText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ShapeableImageView lastPhotoThumbnail;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView photoCountText;

  @NonNull
  public final PreviewView preview;

  @NonNull
  public final View reticle;

  @NonNull
  public final MaterialButton shutterButton;

  @NonNull
  public final LinearLayout visitBanner;

  @NonNull
  public final TextView zoomLabel;

  // The shutter and the last-photo thumbnail under the names the photo code reads.
  @NonNull
  public final MaterialButton captureButton;

  /**
   * Holds the same object as lastPhotoThumbnail. It is filled from that argument in the
   * constructor and is not a separate view.
   */
  @NonNull
  public final ShapeableImageView image;

  /**
   * There are nineteen parameters and no separate argument for captureButton or image, which are
   * derived from shutterButton and lastPhotoThumbnail. Callers in bind must keep positional order,
   * since many parameters share a type.
   */
  private DialogCameraBinding(@NonNull FrameLayout rootView, @NonNull TextView assetNameText,
      @NonNull FrameLayout cameraRoot, @NonNull MaterialButton cancelButton,
      @NonNull TextView compassText, @NonNull View crosshair, @NonNull TextView distanceText,
      @NonNull MaterialButton doneButton, @NonNull View flashView, @NonNull TextView gpsText,
      @NonNull TextView hintText, @NonNull ShapeableImageView lastPhotoThumbnail,
      @NonNull TextView messageText, @NonNull TextView photoCountText, @NonNull PreviewView preview,
      @NonNull View reticle, @NonNull MaterialButton shutterButton,
      @NonNull LinearLayout visitBanner, @NonNull TextView zoomLabel) {
    this.rootView = rootView;
    this.assetNameText = assetNameText;
    this.cameraRoot = cameraRoot;
    this.cancelButton = cancelButton;
    this.compassText = compassText;
    this.crosshair = crosshair;
    this.distanceText = distanceText;
    this.doneButton = doneButton;
    this.flashView = flashView;
    this.gpsText = gpsText;
    this.hintText = hintText;
    this.lastPhotoThumbnail = lastPhotoThumbnail;
    this.messageText = messageText;
    this.photoCountText = photoCountText;
    this.preview = preview;
    this.reticle = reticle;
    this.shutterButton = shutterButton;
    this.visitBanner = visitBanner;
    this.zoomLabel = zoomLabel;
    // Aliases are assigned after the originals from the same arguments. A change to either name,
    // such as a click listener or image, affects the one shared view.
    this.captureButton = shutterButton;
    this.image = lastPhotoThumbnail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the dialog's own root as the returned view so bind searches under it. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.dialog_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraBinding bind(@NonNull View rootView) {
    // Each view is looked up in turn; the first one missing ends the block and is named in
    // the exception.
    int id;
    // Lookups run in alphabetical field order, with cameraRoot skipped because it is the root.
    // With both gpsText and zoomLabel absent, only gpsText is reported.
    missingId: {
      id = R.id.assetNameText;
      TextView assetNameText = ViewBindings.findChildViewById(rootView, id);
      if (assetNameText == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.compassText;
      TextView compassText = ViewBindings.findChildViewById(rootView, id);
      if (compassText == null) {
        break missingId;
      }

      id = R.id.crosshair;
      View crosshair = ViewBindings.findChildViewById(rootView, id);
      if (crosshair == null) {
        break missingId;
      }

      id = R.id.distanceText;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.doneButton;
      MaterialButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.flashView;
      View flashView = ViewBindings.findChildViewById(rootView, id);
      if (flashView == null) {
        break missingId;
      }

      id = R.id.gpsText;
      TextView gpsText = ViewBindings.findChildViewById(rootView, id);
      if (gpsText == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.lastPhotoThumbnail;
      ShapeableImageView lastPhotoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (lastPhotoThumbnail == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.photoCountText;
      TextView photoCountText = ViewBindings.findChildViewById(rootView, id);
      if (photoCountText == null) {
        break missingId;
      }

      id = R.id.preview;
      // A view with this id that is not a CameraX PreviewView throws ClassCastException at this
      // assignment instead of being reported as missing.
      PreviewView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.reticle;
      View reticle = ViewBindings.findChildViewById(rootView, id);
      if (reticle == null) {
        break missingId;
      }

      // Looked up once. The constructor stores this result as both shutterButton and
      // captureButton.
      id = R.id.shutterButton;
      MaterialButton shutterButton = ViewBindings.findChildViewById(rootView, id);
      if (shutterButton == null) {
        break missingId;
      }

      id = R.id.visitBanner;
      LinearLayout visitBanner = ViewBindings.findChildViewById(rootView, id);
      if (visitBanner == null) {
        break missingId;
      }

      id = R.id.zoomLabel;
      TextView zoomLabel = ViewBindings.findChildViewById(rootView, id);
      if (zoomLabel == null) {
        break missingId;
      }

      // The root itself is not searched for, since findChildViewById looks only below rootView. A
      // root that is not a FrameLayout throws ClassCastException here.
      FrameLayout cameraRoot = (FrameLayout) rootView;

      return new DialogCameraBinding((FrameLayout) rootView, assetNameText, cameraRoot,
          cancelButton, compassText, crosshair, distanceText, doneButton, flashView, gpsText,
          hintText, lastPhotoThumbnail, messageText, photoCountText, preview, reticle,
          shutterButton, visitBanner, zoomLabel);
    }
    // Reached only by a break, with id still set to the lookup that failed. getResourceName makes
    // that id readable in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

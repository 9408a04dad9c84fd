/*
 * Binds the visit-sheet layout to typed fields. inflate builds the view tree, and bind checks the
 * seven required children by id. The private constructor then stores them with the cast
 * LinearLayout root. A missing child ends binding with an exception that names its id, so a
 * returned CardBinding always holds every view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cl.catastropoc.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;

/**
 * View binding of res/layout/card.xml (visit sheet), written by hand in the form the view-binding
 * generator gives. toggleGroup holds R.id.confirmYes and R.id.confirmUnsure ("no_seguro");
 * textField is the observation, switchField "reporta".
 */
public final class CardBinding implements ViewBinding {
  /**
   * The LinearLayout passed to bind. No lookup finds it; bind only casts it, so a root of another
   * type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton discardButton;

  @NonNull
  public final ShapeableImageView photo;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final MaterialSwitch switchField;

  @NonNull
  public final TextInputEditText textField;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButtonToggleGroup toggleGroup;

  /**
   * Only bind calls this, after every view has been checked for null. Arguments go by position, so
   * keep them in the same order as the call in bind.
   */
  private CardBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton discardButton,
      @NonNull ShapeableImageView photo, @NonNull MaterialButton saveButton,
      @NonNull MaterialSwitch switchField, @NonNull TextInputEditText textField,
      @NonNull TextView title, @NonNull MaterialButtonToggleGroup toggleGroup) {
    this.rootView = rootView;
    this.discardButton = discardButton;
    this.photo = photo;
    this.saveButton = saveButton;
    this.switchField = switchField;
    this.textField = textField;
    this.title = title;
    this.toggleGroup = toggleGroup;
  }

  /** The sheet's photo, as the photo loader names it. */
  public ShapeableImageView getPhotoView() {
    // Returns the very object in the photo field. Both names reach the same view.
    return photo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the inflater returns the sheet's own root rather
    // than parent. bind then searches under the sheet, and a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardBinding bind(@NonNull View rootView) {
    // Each view is looked up in turn; the first one missing ends the block and is named in
    // the exception.
    int id;
    // Lookups run in alphabetical order of field name. With both photo and title absent, the
    // exception names photo.
    missingId: {
      id = R.id.discardButton;
      MaterialButton discardButton = ViewBindings.findChildViewById(rootView, id);
      if (discardButton == null) {
        break missingId;
      }

      id = R.id.photo;
      ShapeableImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.switchField;
      MaterialSwitch switchField = ViewBindings.findChildViewById(rootView, id);
      if (switchField == null) {
        break missingId;
      }

      id = R.id.textField;
      TextInputEditText textField = ViewBindings.findChildViewById(rootView, id);
      if (textField == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Only the group itself is checked here. Its confirmYes and confirmUnsure buttons are not
      // looked up, so bind succeeds even if they are missing.
      id = R.id.toggleGroup;
      MaterialButtonToggleGroup toggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroup == null) {
        break missingId;
      }

      return new CardBinding((LinearLayout) rootView, discardButton, photo, saveButton, switchField,
          textField, title, toggleGroup);
    }
    // Uses the last id assigned before the break, turned into its resource name so the message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

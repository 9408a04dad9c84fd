/*
 * Wraps the inflated main screen so callers reach its views through typed final fields instead of
 * repeated findViewById calls. inflate builds the view tree from the layout and hands its root to
 * bind. bind finds each required child by id, casts the root, and passes everything to the private
 * constructor, or throws naming an id it could not find. Every field is final and set once in the
 * constructor, so a binding stays tied to the one view tree it was built from.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cl.catastropoc.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of res/layout/activity_main.xml, written by hand in the form the view-binding
 * generator gives. {@link #getRoot()} is the CoordinatorLayout ({@link #coordinator}); the field
 * {@link #root} is the FrameLayout that hosts the map (MapOverlay adds its MapView at index 0).
 * Main buttons, for MenuClickListener modes: newAssetButton 1, newVisitButton 2,
 * openAssetButton 3, assetMenuButton 4, menuButton 5, gpsInfoButton 6, centerGpsButton 7,
 * layersButton 8, zonesButton 9.
 * Login panel: loginPanel holds loginHint, emailLayout/emailField, requestLayout (sendCodeButton)
 * and codeLayout (codeField, loginButton; gone until a code is sent).
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to CoordinatorLayout. bind passes that one cast object for both
   * this field and coordinator, so they are always the same instance.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout anchorView;

  @NonNull
  public final MaterialButton assetMenuButton;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final LinearLayout cardsContainer;

  @NonNull
  public final MaterialButton centerGpsButton;

  @NonNull
  public final TextInputEditText codeField;

  @NonNull
  public final LinearLayout codeLayout;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final TextInputEditText emailField;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final MaterialButton gpsInfoButton;

  @NonNull
  public final MaterialButton layersButton;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final TextView loginHint;

  @NonNull
  public final LinearLayout loginPanel;

  @NonNull
  public final MaterialButton menuButton;

  @NonNull
  public final MaterialButton newAssetButton;

  @NonNull
  public final MaterialButton newVisitButton;

  @NonNull
  public final MaterialButton openAssetButton;

  @NonNull
  public final LinearLayout requestLayout;

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final MaterialButton sendCodeButton;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final MaterialButton zonesButton;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * Arguments are matched by position. Swapping two of the same type, such as two MaterialButtons,
   * would still compile but would wire each field to the wrong view.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout anchorView,
      @NonNull MaterialButton assetMenuButton, @NonNull LinearLayout bottomSheet,
      @NonNull LinearLayout cardsContainer, @NonNull MaterialButton centerGpsButton,
      @NonNull TextInputEditText codeField, @NonNull LinearLayout codeLayout,
      @NonNull CoordinatorLayout coordinator, @NonNull TextInputEditText emailField,
      @NonNull TextInputLayout emailLayout, @NonNull MaterialButton gpsInfoButton,
      @NonNull MaterialButton layersButton, @NonNull MaterialButton loginButton,
      @NonNull TextView loginHint, @NonNull LinearLayout loginPanel,
      @NonNull MaterialButton menuButton, @NonNull MaterialButton newAssetButton,
      @NonNull MaterialButton newVisitButton, @NonNull MaterialButton openAssetButton,
      @NonNull LinearLayout requestLayout, @NonNull FrameLayout root,
      @NonNull MaterialButton sendCodeButton, @NonNull TextView subtitleView,
      @NonNull TextView titleView, @NonNull MaterialButton zonesButton) {
    this.rootView = rootView;
    this.anchorView = anchorView;
    this.assetMenuButton = assetMenuButton;
    this.bottomSheet = bottomSheet;
    this.cardsContainer = cardsContainer;
    this.centerGpsButton = centerGpsButton;
    this.codeField = codeField;
    this.codeLayout = codeLayout;
    this.coordinator = coordinator;
    this.emailField = emailField;
    this.emailLayout = emailLayout;
    this.gpsInfoButton = gpsInfoButton;
    this.layersButton = layersButton;
    this.loginButton = loginButton;
    this.loginHint = loginHint;
    this.loginPanel = loginPanel;
    this.menuButton = menuButton;
    this.newAssetButton = newAssetButton;
    this.newVisitButton = newVisitButton;
    this.openAssetButton = openAssetButton;
    this.requestLayout = requestLayout;
    this.root = root;
    this.sendCodeButton = sendCodeButton;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
    this.zonesButton = zonesButton;
  }

  /**
   * Overrides ViewBinding's View return type with CoordinatorLayout, so callers get the screen's
   * root with its real type and need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result. The caller must place getRoot() in a
   * window or container itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent requires a non-null parent, because parent.addView is called
   * on it without a check.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching. With true, LayoutInflater would return
    // parent rather than the layout's own root, and bind would then search under the wrong view.
    // Passing parent still lets the inflater build LayoutParams for the root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind always gets the layout's own root. If an id is missing it throws even after addView has
    // already put that root into parent.
    return bind(root);
  }

  /**
   * Public so a view that is already inflated can be bound. rootView must be this layout's
   * CoordinatorLayout, or the casts at the end throw ClassCastException after every lookup has
   * passed.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each view is looked up in turn; the first one missing ends the block and is named in
    // the exception.
    int id;
    // id is assigned before each lookup because the throw after the block reads whatever value it
    // holds last. Lookups run in alphabetical order of field name. With both codeField and
    // zonesButton absent, the message names codeField and the later lookups never run.
    missingId: {
      id = R.id.anchorView;
      // findChildViewById searches the children of rootView, not rootView itself. Its result is
      // cast to the declared type at this assignment. A view with this id but a different class
      // therefore throws ClassCastException here instead of being reported as missing.
      FrameLayout anchorView = ViewBindings.findChildViewById(rootView, id);
      if (anchorView == null) {
        break missingId;
      }

      id = R.id.assetMenuButton;
      MaterialButton assetMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (assetMenuButton == null) {
        break missingId;
      }

      id = R.id.bottomSheet;
      LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.cardsContainer;
      LinearLayout cardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardsContainer == null) {
        break missingId;
      }

      id = R.id.centerGpsButton;
      MaterialButton centerGpsButton = ViewBindings.findChildViewById(rootView, id);
      if (centerGpsButton == null) {
        break missingId;
      }

      id = R.id.codeField;
      TextInputEditText codeField = ViewBindings.findChildViewById(rootView, id);
      if (codeField == null) {
        break missingId;
      }

      id = R.id.codeLayout;
      LinearLayout codeLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.emailField;
      TextInputEditText emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.gpsInfoButton;
      MaterialButton gpsInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (gpsInfoButton == null) {
        break missingId;
      }

      id = R.id.layersButton;
      MaterialButton layersButton = ViewBindings.findChildViewById(rootView, id);
      if (layersButton == null) {
        break missingId;
      }

      id = R.id.loginButton;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginHint;
      TextView loginHint = ViewBindings.findChildViewById(rootView, id);
      if (loginHint == null) {
        break missingId;
      }

      id = R.id.loginPanel;
      LinearLayout loginPanel = ViewBindings.findChildViewById(rootView, id);
      if (loginPanel == null) {
        break missingId;
      }

      id = R.id.menuButton;
      MaterialButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.newAssetButton;
      MaterialButton newAssetButton = ViewBindings.findChildViewById(rootView, id);
      if (newAssetButton == null) {
        break missingId;
      }

      id = R.id.newVisitButton;
      MaterialButton newVisitButton = ViewBindings.findChildViewById(rootView, id);
      if (newVisitButton == null) {
        break missingId;
      }

      id = R.id.openAssetButton;
      MaterialButton openAssetButton = ViewBindings.findChildViewById(rootView, id);
      if (openAssetButton == null) {
        break missingId;
      }

      id = R.id.requestLayout;
      LinearLayout requestLayout = ViewBindings.findChildViewById(rootView, id);
      if (requestLayout == null) {
        break missingId;
      }

      // R.id.root is a child FrameLayout found like any other view. It is not rootView, which bind
      // never looks up by id.
      id = R.id.root;
      FrameLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.sendCodeButton;
      MaterialButton sendCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeButton == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.zonesButton;
      MaterialButton zonesButton = ViewBindings.findChildViewById(rootView, id);
      if (zonesButton == null) {
        break missingId;
      }

      // The root needs no lookup. The same cast object fills both rootView and coordinator, so
      // getRoot() and coordinator return one view.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      return new ActivityMainBinding((CoordinatorLayout) rootView, anchorView, assetMenuButton,
          bottomSheet, cardsContainer, centerGpsButton, codeField, codeLayout, coordinator,
          emailField, emailLayout, gpsInfoButton, layersButton, loginButton, loginHint, loginPanel,
          menuButton, newAssetButton, newVisitButton, openAssetButton, requestLayout, root,
          sendCodeButton, subtitleView, titleView, zonesButton);
    }
    // Reached only through a break. getResourceName turns the int id into its full resource name,
    // so the message names the view, ending for example in id/zonesButton.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null or a partly filled binding. The caller gets either every view or
    // this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the asset detail panel layout to typed fields. inflate builds the view tree, and bind
 * finds the six required children by id. The LinearLayout root is cast rather than looked up and
 * stored twice, as the private rootView and the public root. A missing child throws an exception
 * naming its id, so every field of a returned binding is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cl.catastropoc.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * View binding of res/layout/detail_content.xml (asset detail panel), written by hand in the form
 * the view-binding generator gives. The tag of {@link #root} holds a PhotoQueue.
 */
public final class DetailContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView historyStatus;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MaterialButton loadHistoryButton;

  @NonNull
  public final TextView loading;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final MaterialButton refreshButton;

  /**
   * The same object as rootView, since bind passes the one cast view for both. getRoot() and root
   * are interchangeable.
   */
  @NonNull
  public final LinearLayout root;

  /**
   * Called only from bind, with arguments in positional order. Two TextViews and two
   * MaterialButtons share a type, so swapping them would compile but bind the wrong views.
   */
  private DetailContentBinding(@NonNull LinearLayout rootView, @NonNull TextView historyStatus,
      @NonNull ImageView image, @NonNull MaterialButton loadHistoryButton,
      @NonNull TextView loading, @NonNull LinearProgressIndicator progress,
      @NonNull MaterialButton refreshButton, @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.historyStatus = historyStatus;
    this.image = image;
    this.loadHistoryButton = loadHistoryButton;
    this.loading = loading;
    this.progress = progress;
    this.refreshButton = refreshButton;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the panel's own root rather than parent. A true
    // attachToParent then adds it by hand and requires a non-null parent.
    View root = inflater.inflate(R.layout.detail_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailContentBinding bind(@NonNull View rootView) {
    // Each view is looked up in turn; the first one missing ends the block and is named in
    // the exception.
    int id;
    // Lookups follow alphabetical field order, so with both loading and refreshButton absent only
    // loading is named in the exception.
    missingId: {
      id = R.id.historyStatus;
      TextView historyStatus = ViewBindings.findChildViewById(rootView, id);
      if (historyStatus == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.loadHistoryButton;
      MaterialButton loadHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (loadHistoryButton == null) {
        break missingId;
      }

      id = R.id.loading;
      TextView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.progress;
      // A view with this id that is not a LinearProgressIndicator throws ClassCastException at
      // this assignment rather than being treated as missing.
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      MaterialButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView, so the root is taken by cast. A root of
      // another type throws ClassCastException here, after all lookups have passed.
      LinearLayout root = (LinearLayout) rootView;

      return new DetailContentBinding((LinearLayout) rootView, historyStatus, image,
          loadHistoryButton, loading, progress, refreshButton, root);
    }
    // Uses whichever id was assigned last before the break, turned into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Dialog button handler that discards the camera dialog's pending photos. It removes them from the
 * activity and its photo array, logs the discard and marks the activity cancelled, and records a
 * session entry while a visit is active. It then empties the dialog's pending list, count, pending
 * id and preview before running the callback. The host's fields are reset directly, so the
 * callback sees a dialog with nothing pending.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import android.content.DialogInterface;

import app.binding.DialogCameraBinding;
import kotlin.jvm.functions.Function0;
import app.log.SessionLog;

import cl.catastropoc.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

public final class DiscardPhotosListener implements DialogInterface.OnClickListener {
  public final CameraSensorDialog host;
  public final int photoCount;
  public final Function0 callback;

  public DiscardPhotosListener(final CameraSensorDialog host, final int photoCount, final Function0 callback){
    this.host = host;
    this.photoCount = photoCount;
    this.callback = callback;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
      MainActivity activity = host.mainActivity;
      ArrayList pending = host.findings;
      // An immutable snapshot is needed because the pending list itself is cleared further down.
      List haText = CollectionsKt.toList(pending);
      activity.removePhotos(haText);
      // The visit's photo list, which the camera counts, loses them too.
      for (int i = activity.photos.length() - 1; i >= 0; i--) {
        // Walking backwards keeps the indexes not yet visited valid after each removal.
        if (haText.contains(activity.photos.optString(i))) activity.photos.remove(i);
      }
      RecordStore store = activity.store;
      StringBuilder message = new StringBuilder();
      message.append("cámara cerrada con ✕: ").append(haText.size()).append(" foto(s) descartada(s) de ");
      message.append("«").append(activity.activeAssetName).append("»");
      store.logEvent(message.toString());
      activity.cancelled = true;
      if (host.isVisitActive) {
        SessionLog sessionLog = host.mainActivity.getSessionLog();
        // The payload count comes from the constructor, not from the snapshot size used in the log
        // text.
        JSONObject payload = new JSONObject().put("fotos", photoCount);
        sessionLog.record("descartar", payload);
      }

      pending.clear();
      host.photoCount = 0;
      host.pendingPhotoId = null;
      DialogCameraBinding views = host.views;
      if (views != null) {
        views.image.setImageDrawable(null);
      }

      this.callback.invoke();
    } catch (Throwable error) {
      // Checked exceptions, such as the JSONException that put can raise, propagate unchanged;
      // rethrow itself always throws, so this throw never completes.
      throw rethrow(error);
    }
  }

  /** Relanza cualquier excepción, también las comprobadas de JSON, sin declararla. */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

/*
 * List-dialog click handler that looks up the chosen entry's timestamp and hands it, with the
 * captured input field, activity, photo list and callback holder, to
 * MainActivity.requestEmailCode.
 */
package app.survey;

import kotlin.jvm.internal.Ref;

import android.content.DialogInterface;

import cl.catastropoc.MainActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

public final class PhotoChoiceListener implements DialogInterface.OnClickListener {
  public final ResultHolder source;
  public final TextInputEditText input;
  public final MainActivity activity;
  public final ArrayList photos;
  public final Ref.ObjectRef callback;

  public PhotoChoiceListener(final ResultHolder source, final TextInputEditText input, final MainActivity activity, final ArrayList photos, final Ref.ObjectRef callback){
    this.source = source;
    this.input = input;
    this.activity = activity;
    this.photos = photos;
    this.callback = callback;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // which is the tapped position, so source.value must be a list of TimedEntry in the same order
    // as the dialog items; the timestamp may be null.
    Long timestamp = ((TimedEntry)((List)source.value).get(which)).timestamp;
    MainActivity.requestEmailCode(input, activity, photos, callback, timestamp);
  }
}

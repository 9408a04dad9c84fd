package app.survey;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cl.catastropoc.MainActivity;

/**
 * Every touch overwrites the stored time, whatever the kind. The value is SystemClock milliseconds
 * since boot, counting deep sleep.
 */
public final class TouchTimestampListener implements View.OnTouchListener {
  public final int kind;
  public final MainActivity activity;

  public TouchTimestampListener(MainActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(final View v, final MotionEvent event) {
    // Every kind only records the time of the latest touch and lets the event pass on.
    activity.lastFixNanos = SystemClock.elapsedRealtime();
    // Returning false leaves the touch unconsumed, so the view's own handling still runs.
    return false;
  }
}

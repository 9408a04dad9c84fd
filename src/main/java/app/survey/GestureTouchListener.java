/*
 * Touch listener with two behaviours chosen by mode. In mode 0 it feeds every event to a
 * ScaleGestureDetector, consumes it, and still fires performClick on finger lift. In the other
 * mode it runs only on finger lift, updating the target's m and o fields around a call to u, and
 * leaves the event unconsumed.
 */
package app.survey;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public GestureTouchListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                ((ScaleGestureDetector) this.target).onTouchEvent(motionEvent);
                // Action 1 is ACTION_UP, so a completed touch still reaches click handling and
                // accessibility.
                if (motionEvent.getAction() == 1) {
                    view.performClick();
                }
                // Consuming every event stops the view's default touch handling, so clicks come
                // only through performClick.
                return true;
            default:
                k2.j_2 dropdownDelegate = (k2.j_2) this.target;
                if (motionEvent.getAction() == 1) {
                    // Milliseconds since the last recorded lift. For example, o set 120 ms ago
                    // keeps m true, while 450 ms clears it before u runs.
                    long jUptimeMillis = SystemClock.uptimeMillis() - dropdownDelegate.o;
                    // A touch outside the 0..300 ms window since the last one resets the flag
                    if (!(jUptimeMillis >= 0 && jUptimeMillis <= 300)) {
                        dropdownDelegate.m = false;
                    }
                    dropdownDelegate.u();
                    dropdownDelegate.m = true;
                    dropdownDelegate.o = SystemClock.uptimeMillis();
                }
                // Returning false lets the view process the touch as usual.
                return false;
        }
    }
}

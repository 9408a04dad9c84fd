/*
 * Starts a new location measurement when its button is pressed. The listener works on state it
 * shares with other code through Kotlin Ref holders and the lists passed in. It empties the three
 * lists, stamps a start time and switches the UI into its measuring state. It then arms a
 * 30-second timeout and hands over to MainActivity.updateMeasureStatus.
 */
package app.survey;

import kotlin.jvm.internal.Ref;

import android.location.Location;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import app.tasks.DispatchRunnable;

import cl.catastropoc.MainActivity;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class MeasureClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final ArrayList readings;
    public final ArrayList samples;
    public final Ref.BooleanRef state;
    public final TextView statusView;
    public final LinearProgressIndicator progress;
    public final DispatchRunnable timeoutTask;
    public final MaterialButton button;
    public final boolean autoSave;
    /**
     * Holds the latest Location, or null when none has arrived; it decides which clock gives the
     * start time.
     */
    public final Ref.ObjectRef bar;
    public final ArrayList points;
    /**
     * Receives the measurement's start time, in seconds, on the elapsed-realtime clock.
     */
    public final Ref.DoubleRef location;

    public MeasureClickListener(Ref.BooleanRef state, ArrayList points, ArrayList samples, ArrayList readings, Ref.DoubleRef location, Ref.ObjectRef bar, LinearProgressIndicator progress, MaterialButton button, MainActivity activity, DispatchRunnable timeoutTask, TextView statusView, boolean autoSave) {
        this.state = state;
        this.points = points;
        this.samples = samples;
        this.readings = readings;
        this.location = location;
        this.bar = bar;
        this.progress = progress;
        this.button = button;
        this.activity = activity;
        this.timeoutTask = timeoutTask;
        this.statusView = statusView;
        this.autoSave = autoSave;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        double startSeconds;
        // state becomes true and the lists are emptied before the clock is read, so this run
        // begins with no old samples.
        this.state.element = true;
        this.points.clear();
        this.samples.clear();
        this.readings.clear();
        Ref.ObjectRef holder = this.bar;
        Location location = (Location) holder.element;
        // Both sources count nanoseconds since boot, so the start time is comparable either way;
        // for example, 5,000,000,000 ns gives 5.0 s.
        if (location != null) {
            startSeconds = location.getElapsedRealtimeNanos() / 1.0E9d;
        } else {
            startSeconds = SystemClock.elapsedRealtimeNanos() / 1.0E9d;
        }
        this.location.element = startSeconds;
        // 0 is View.VISIBLE; the bar restarts at 0 without animation.
        this.progress.setVisibility(0);
        this.progress.setProgressCompat(0, false);
        this.button.setEnabled(false);
        this.button.setText("Midiendo…");
        MainActivity mainActivity = this.activity;
        // timeoutTask is queued for 30000 ms (30 s) later on the activity's main handler.
        mainActivity.mainHandler.postDelayed(this.timeoutTask, 30000L);
        MainActivity.updateMeasureStatus(holder, this.statusView, this.state, this.samples, mainActivity, this.autoSave);
    }
}

package app.survey;

import android.location.Location;
import android.view.View;
import android.widget.TextView;

import cl.catastropoc.MainActivity;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

/**
 * The 30 s timeout of a GPS measurement, under the name the location step's listeners hold it by
 * (MeasureClickListener posts it, the others remove it). When the measurement has not finished,
 * it offers "Usar igual (±x m)": the fixes so far, whatever their accuracy.
 */
public final class DispatchRunnable implements Runnable {
    public final MainActivity activity;
    public final Ref.BooleanRef done;
    public final Ref.BooleanRef recording;
    public final Ref.ObjectRef lastFix;
    public final ArrayList accurateSamples;
    public final MaterialButton useButton;
    public final TextView statusView;
    public final boolean useFallback;

    public DispatchRunnable(MainActivity activity, Ref.BooleanRef done, Ref.BooleanRef recording, Ref.ObjectRef lastFix, ArrayList accurateSamples, MaterialButton useButton, TextView statusView, boolean useFallback) {
        this.activity = activity;
        this.done = done;
        this.recording = recording;
        this.lastFix = lastFix;
        this.accurateSamples = accurateSamples;
        this.useButton = useButton;
        this.statusView = statusView;
        this.useFallback = useFallback;
    }

    @Override
    public void run() {
        if (this.done.element || !this.recording.element) {
            return;
        }
        Location fix = (Location) this.lastFix.element;
        this.useButton.setText(fix != null ? "Usar igual (\u00B1" + PhotoUtil.formatDecimal(fix.getAccuracy(), 1) + " m)" : "Usar igual");
        this.useButton.setVisibility(View.VISIBLE);
        MainActivity.updateMeasureStatus(this.lastFix, this.statusView, this.recording, this.accurateSamples, this.activity, this.useFallback);
    }
}

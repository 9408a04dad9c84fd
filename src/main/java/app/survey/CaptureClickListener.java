/*
 * Click listener that ends the measurement on demand. It hands the session flag, activity, timeout
 * runnable, sheet, label, extras and callbacks it was built with to
 * MainActivity.finishMeasurement.
 */
package app.survey;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import android.view.View;

import app.tasks.DispatchRunnable;

import cl.catastropoc.MainActivity;

import java.util.ArrayList;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class CaptureClickListener implements View.OnClickListener {
    /**
     * A shared Ref, so finishMeasurement can change a flag that every other holder of the same Ref
     * also reads.
     */
    public final Ref.BooleanRef sessionState;
    public final MainActivity activity;
    public final DispatchRunnable timeoutRunnable;
    public final BottomSheetDialog dialog;
    public final boolean autoStart;
    public final String label;
    public final ArrayList extras;
    public final boolean useFallback;
    public final Function0 onDone;
    public final Ref.DoubleRef onFailure;

    public CaptureClickListener(Ref.BooleanRef sessionState, MainActivity activity, DispatchRunnable timeoutRunnable, BottomSheetDialog dialog, boolean autoStart, String label, ArrayList extras, boolean useFallback, Function0 onDone, Ref.DoubleRef onFailure) {
        this.sessionState = sessionState;
        this.activity = activity;
        this.timeoutRunnable = timeoutRunnable;
        this.dialog = dialog;
        this.autoStart = autoStart;
        this.label = label;
        this.extras = extras;
        this.useFallback = useFallback;
        this.onDone = onDone;
        this.onFailure = onFailure;
    }

    @Override
    public final void onClick(View view) {
        Ref.BooleanRef sessionState = this.sessionState;
        DispatchRunnable timeoutRunnable = this.timeoutRunnable;
        ArrayList extras = this.extras;
        Function0 onDone = this.onDone;
        Ref.DoubleRef onFailure = this.onFailure;
        // The two trailing nulls sit where LocationSampler passes its last accurate samples and
        // the current fix time. This path therefore finishes without a collected sample set.
        MainActivity.finishMeasurement(sessionState, activity, timeoutRunnable, dialog, autoStart, label, extras, useFallback, onDone, onFailure, null, null);
    }
}

/*
 * Back-press handler for the location measurement sheet, with two outcomes. While recording, a
 * back press cancels the run and returns the sheet to its ready state. Otherwise it leaves the
 * step, in one of two ways. Without a next step, it calls MainActivity.finishMeasurement with no
 * samples. With a next step, it drops the activity's location listener and cancel handle, closes
 * the sheet and runs that step.
 */
package app.survey;

import android.widget.TextView;

import app.tasks.DispatchRunnable;

import cl.catastropoc.MainActivity;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class ResetOnBackCallback extends OnBackPressedCallback {
    /**
     * state is passed where LocationSampler passes its recording flag, and state2 where it passes
     * its latest-fix holder.
     */
    public final Ref.BooleanRef state;
    public final ActivityCallTask nextStep;
    public final Ref.BooleanRef sessionState;
    public final MainActivity activity;
    public final BottomSheetDialog dialog;
    public final ArrayList allSamples;
    public final ArrayList accurateSamples;
    public final ArrayList fixes;
    public final DispatchRunnable timeoutRunnable;
    public final LinearProgressIndicator progressIndicator;
    public final MaterialButton useButton;
    public final MaterialButton resetButton;
    public final String resetLabel;
    public final Ref.ObjectRef state2;
    public final TextView statusView;
    public final boolean autoStart;
    public final boolean useFallback;
    public final String label;
    public final Function0 onDone;
    public final Ref.DoubleRef onFailure;

    public ResetOnBackCallback(Ref.BooleanRef state, ActivityCallTask nextStep, Ref.BooleanRef sessionState, MainActivity activity, BottomSheetDialog dialog, ArrayList allSamples, ArrayList accurateSamples, ArrayList fixes, DispatchRunnable timeoutRunnable, LinearProgressIndicator progressIndicator, MaterialButton useButton, MaterialButton resetButton, String resetLabel, Ref.ObjectRef state2, TextView statusView, boolean autoStart, boolean useFallback, String label, Function0 onDone, Ref.DoubleRef onFailure) {
        // Enabled from construction, so it takes back presses as soon as it is registered.
        super(true);
        this.state = state;
        this.nextStep = nextStep;
        this.sessionState = sessionState;
        this.activity = activity;
        this.dialog = dialog;
        this.allSamples = allSamples;
        this.accurateSamples = accurateSamples;
        this.fixes = fixes;
        this.timeoutRunnable = timeoutRunnable;
        this.progressIndicator = progressIndicator;
        this.useButton = useButton;
        this.resetButton = resetButton;
        this.resetLabel = resetLabel;
        this.state2 = state2;
        this.statusView = statusView;
        this.autoStart = autoStart;
        this.useFallback = useFallback;
        this.label = label;
        this.onDone = onDone;
        this.onFailure = onFailure;
    }

    @Override
    public final void handleOnBackPressed() {
        Ref.BooleanRef state = this.state;
        if(state.element) {
            // Back while recording stops the measurement and resets the step
            // The recording flag is cleared before updateMeasureStatus, so the status is drawn for
            // the stopped state.
            state.element = false;
            allSamples.clear();
            accurateSamples.clear();
            fixes.clear();
            // Removing the pending timeout keeps it from firing for a run that has been cancelled.
            activity.mainHandler.removeCallbacks(timeoutRunnable);
            // 8 is View.GONE, so the progress bar and the use button stop taking layout space.
            progressIndicator.setVisibility(8);
            useButton.setVisibility(8);
            // The reset button gets back its enabled state and the label given at construction.
            resetButton.setEnabled(true);
            resetButton.setText(resetLabel);
            MainActivity.updateMeasureStatus(state2, statusView, state, accurateSamples, activity, autoStart);
        } else {
            Ref.BooleanRef sessionState = this.sessionState;
            ActivityCallTask nextStep = this.nextStep;
            if(nextStep == null) {
                Function0 onDone = this.onDone;
                Ref.DoubleRef onFailure = this.onFailure;
                // The trailing nulls mean the measurement finishes without an accurate sample set
                // or fix time.
                MainActivity.finishMeasurement(sessionState, activity, timeoutRunnable, dialog, useFallback, label, fixes, autoStart, onDone, onFailure, null, null);
            } else {
                // The session is marked and the activity's location hooks are cleared before the
                // sheet closes. nextStep runs last, after the sheet is gone.
                sessionState.element = true;
                activity.locationListener = null;
                activity.cancelHandle = null;
                dialog.dismiss();
                nextStep.invoke();
            }
        }
    }
}

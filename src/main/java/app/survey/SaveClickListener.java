/*
 * Ends a measurement on a button press. It passes the most recent samples to
 * MainActivity.finishMeasurement, along with the form, flags and callback captured at
 * construction. The samples list is held by reference, so a click sees every sample gathered up to
 * that moment.
 */
package app.survey;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.tasks.DispatchRunnable;

import cl.catastropoc.MainActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class SaveClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final ArrayList samples;
    public final ArrayList assets;
    public final boolean completed;
    public final Function0 callback;
    public final Ref.BooleanRef state;
    public final Ref.DoubleRef mode;
    public final BottomSheetDialog form;
    public final DispatchRunnable pending;
    public final String visitId;
    public final boolean autoSave;

    public SaveClickListener(ArrayList samples, MainActivity mainActivity, Ref.BooleanRef state, DispatchRunnable pending, BottomSheetDialog form, boolean autoSave, String visitId, ArrayList assets, boolean completed, Function0 callback, Ref.DoubleRef mode) {
        this.samples = samples;
        this.activity = mainActivity;
        this.state = state;
        this.pending = pending;
        this.form = form;
        this.autoSave = autoSave;
        this.visitId = visitId;
        this.assets = assets;
        this.completed = completed;
        this.callback = callback;
        this.mode = mode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        // takeLast keeps at most maxProgress items from the end: with 50 samples and maxProgress
        // 30 it passes samples 20 to 49. Fewer samples pass whole, and a negative maxProgress
        // throws IllegalArgumentException.
        List combined = CollectionsKt.takeLast(this.samples, mainActivity.maxProgress);
        MainActivity.finishMeasurement(this.state, mainActivity, this.pending, this.form, this.autoSave, this.visitId, this.assets, this.completed, this.callback, this.mode, combined, null);
    }
}

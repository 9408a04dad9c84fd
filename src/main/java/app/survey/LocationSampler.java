/*
 * The flags, lists and Ref holders are shared with whoever built this function, and invoke reads
 * and updates them in place. activity.maxProgress does three jobs: it caps the progress bar, it is
 * the accurate-fix count that triggers the check of the last two accurate fixes, and it sets how
 * many accurate fixes are handed on when the measurement finishes.
 */
package app.survey;

import android.location.Location;
import android.widget.TextView;

import app.tasks.DispatchRunnable;
import kotlin.jvm.internal.Ref;
import app.ui.util.GpsFixCheck;

import cl.catastropoc.MainActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.ArrayList;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

/**
 * Receives each location fix for the location step. It always stores the latest fix, and while
 * recording it collects copies and finishes once enough accurate fixes pass GpsFixCheck.findFix.
 */
public final class LocationSampler extends FunctionReferenceImpl implements Function1 {
  public final Ref.ObjectRef state;
  public final Ref.BooleanRef recordingState;
  public final ArrayList allSamples;
  public final ArrayList accurateSamples;
  public final LinearProgressIndicator progressIndicator;
  public final MainActivity activity;
  public final MaterialButton useButton;
  public final Ref.BooleanRef sessionState;
  public final DispatchRunnable timeoutRunnable;
  public final BottomSheetDialog sheetDialog;
  public final boolean autoStart;
  public final String label;
  public final ArrayList fixHistory;
  public final boolean useFallback;
  public final Function0 onDone;
  public final Ref.DoubleRef onFailure;
  public final TextView statusView;

  public LocationSampler(Ref.ObjectRef state, Ref.BooleanRef recordingState, ArrayList allSamples, ArrayList accurateSamples, LinearProgressIndicator progressIndicator, MainActivity activity, MaterialButton useButton, Ref.BooleanRef sessionState, DispatchRunnable timeoutRunnable, BottomSheetDialog sheetDialog, boolean autoStart, String label, ArrayList fixHistory, boolean useFallback, Function0 onDone, Ref.DoubleRef onFailure, TextView statusView) {
    // The arity, owner class, name and signature passed up only describe the referenced onFix
    // function. invoke below does the work itself.
    super(1, MainActivity.class, "onFix", "showLocationStep$onFix(Lkotlin/jvm/internal/Ref$ObjectRef;Lkotlin/jvm/internal/Ref$BooleanRef;Ljava/util/List;Ljava/util/List;Lcom/google/android/material/progressindicator/LinearProgressIndicator;Lcl/catastropoc/MainActivity;Lcom/google/android/material/button/MaterialButton;Lkotlin/jvm/internal/Ref$BooleanRef;Ljava/lang/Runnable;Lcom/google/android/material/bottomsheet/BottomSheetDialog;ZLjava/lang/String;Ljava/util/List;ZLkotlin/jvm/functions/Function0;Lkotlin/jvm/internal/Ref$DoubleRef;Landroid/widget/TextView;Landroid/location/Location;)V", 0);
    this.state = state;
    this.recordingState = recordingState;
    this.allSamples = allSamples;
    this.accurateSamples = accurateSamples;
    this.progressIndicator = progressIndicator;
    this.activity = activity;
    this.useButton = useButton;
    this.sessionState = sessionState;
    this.timeoutRunnable = timeoutRunnable;
    this.sheetDialog = sheetDialog;
    this.autoStart = autoStart;
    this.label = label;
    this.fixHistory = fixHistory;
    this.useFallback = useFallback;
    this.onDone = onDone;
    this.onFailure = onFailure;
    this.statusView = statusView;
  }

  @Override
  public final Object invoke(Object object) {
    Location p0 = (Location)object;
    P2.h.e("p0", p0);
    // Updated even when not recording, so every status update sees the newest fix.
    state.element = p0;
    if(recordingState.element) {
      // Copies keep later changes to the caller's Location object out of the stored samples.
      allSamples.add(new Location(p0));
      // Only fixes with an accuracy of 5 m or better count towards the measurement
      if(p0.getAccuracy() <= 5.0d) {
        accurateSamples.add(new Location(p0));
      }
      LinearProgressIndicator progressIndicator = this.progressIndicator;
      int size = accurateSamples.size();
      int i = activity.maxProgress;
      // Example: with maxProgress 10 and 12 accurate fixes, the bar shows 10.
      progressIndicator.setProgressCompat(size > i ? i : size, true);
      // Stays true for every later recorded fix, even an inaccurate one, so the check repeats on
      // each new fix until it passes.
      if(accurateSamples.size() >= i) {
        Iterable lastTwo = CollectionsKt.takeLast(accurateSamples, 2);
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(lastTwo, 10));
        for(Location next : (Iterable<Location>)lastTwo) {
          // Elapsed-realtime nanoseconds become seconds: 12,345,000,000 ns gives 12.345.
          arrayList.add(new GpsFix(((double)next.getElapsedRealtimeNanos()) / 1000000000.0d, next.getLatitude(), next.getLongitude(), next.getAccuracy()));
        }
        if(GpsFixCheck.findFix(arrayList) != null) {
          // The final list is the last maxProgress accurate fixes. The time comes from the current
          // fix, which may itself be one that failed the 5 m test.
          MainActivity.finishMeasurement(sessionState, activity, timeoutRunnable, sheetDialog, autoStart, label, fixHistory, useFallback, onDone, onFailure, CollectionsKt.takeLast(accurateSamples, i), Double.valueOf(((double)p0.getElapsedRealtimeNanos()) / 1000000000.0d));
        } else {
          // The button label carries the current fix's accuracy in metres.
          useButton.setText("Usar igual (\u00B1" + PhotoUtil.formatDecimal(p0.getAccuracy(), 1) + " m)");
          MainActivity.updateMeasureStatus(state, statusView, recordingState, accurateSamples, activity, useFallback);
        }
      } else {
        useButton.setText("Usar igual (\u00B1" + PhotoUtil.formatDecimal(p0.getAccuracy(), 1) + " m)");
        MainActivity.updateMeasureStatus(state, statusView, recordingState, accurateSamples, activity, useFallback);
      }
    } else {
      // Outside recording, no sample list changes; only the status is redrawn.
      MainActivity.updateMeasureStatus(state, statusView, recordingState, accurateSamples, activity, useFallback);
    }
    return Unit.INSTANCE;
  }
}

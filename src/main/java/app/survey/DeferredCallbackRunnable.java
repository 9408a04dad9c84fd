/*
 * Runnable with three unrelated jobs chosen by mode. In mode 0 it builds and shows the validation
 * summary dialog, reading first as the activity, second as the session list and the long as a
 * count of assets. Mode 1 forwards to onCaptureSequenceCompleted on the a field of the first
 * object, and any other mode calls t on it. In both of those the long is passed through unchanged.
 */
package app.survey;

import android.app.Dialog;
import android.hardware.camera2.CameraCaptureSession;
import android.widget.LinearLayout;

import cl.catastropoc.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import org.json.JSONObject;

public final class DeferredCallbackRunnable implements Runnable {
    public final int mode;
    public final Object second;
    public final long timestamp;
    public final Object first;

    public DeferredCallbackRunnable(Object obj, Object obj2, long j, int i) {
        this.mode = i;
        this.first = obj;
        this.second = obj2;
        this.timestamp = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.first;
        long j = this.timestamp;
        Object obj2 = this.second;
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) obj;
                List list = (List) obj2;
                // The header reads as the number of sessions followed by the number of assets, the
                // latter taken from the long field.
                Pair pairCreateSummaryDialog = mainActivity.showDialog("Resumen de validación", list.size() + " sesiones en " + j + " activos");
                Dialog summaryDialogComponent1 = (Dialog) pairCreateSummaryDialog.getFirst();
                LinearLayout linearLayoutComponent2 = (LinearLayout) pairCreateSummaryDialog.getSecond();
                // Outer loop over the two reference kinds, each with its own heading and
                // identified by its key in summarizeErrors.
                Iterator it = CollectionsKt.listOf(new Pair[]{new Pair("approximate_map", "Referencias aproximadas"), new Pair("verified_topographic", "Referencias topográficas")}).iterator();
                while (it.hasNext()) {
                    Pair pair = (Pair) it.next();
                    String str = (String) pair.getFirst();
                    String str2 = (String) pair.getSecond();
                    mainActivity.addHeading(linearLayoutComponent2, str2);
                    // GPS is always listed. Triangulation and distance-plus-bearing are added only
                    // when the activity is in validation mode.
                    ArrayList arrayListH0 = (ArrayList) CollectionsKt.plus(CollectionsKt.listOf(new Pair("gps", "Ubicación GPS")), mainActivity.isValidationMode() ? CollectionsKt.listOf(new Pair[]{new Pair("triangulation", "Triangulación (experimental)"), new Pair("offset", "Distancia + rumbo (experimental)")}) : EmptyList.INSTANCE);
                    Iterator it2 = arrayListH0.iterator();
                    while (it2.hasNext()) {
                        Pair pair2 = (Pair) it2.next();
                        String str3 = (String) pair2.getFirst();
                        String str4 = (String) pair2.getSecond();
                        // Error statistics for one reference kind and one method, computed over
                        // every session in the list.
                        JSONObject jSONObjectSummarize2 = AssetEstimator.summarizeErrors(str, str3, list);
                        int iOptInt = jSONObjectSummarize2.optInt("sessionsWithReferenceAndValidEstimate");
                        double dOptDouble = jSONObjectSummarize2.optDouble("medianErrorMeters", Double.NaN);
                        // The status is null when there are no sessions at all. Otherwise it is
                        // true if at least one session is geometrically valid.
                        Boolean boolValueOf = jSONObjectSummarize2.optInt("totalSessions") == 0 ? null : Boolean.valueOf(jSONObjectSummarize2.optInt("validGeometricSessions") > 0);
                        // Math.abs(x) <= Double.MAX_VALUE is false for NaN and infinities, so a
                        // missing median, whose default is NaN, shows as no data.
                        String strConcat = Math.abs(dOptDouble) <= Double.MAX_VALUE ? PhotoUtil.formatDecimal(dOptDouble, 2).concat(" m") : "Sin datos";
                        String str5;
                        // With no valid sessions a fixed sentence replaces the statistics.
                        if (iOptInt == 0) {
                            str5 = "Ninguna sesión válida con este tipo de referencia.";
                        } else {
                            // Reports maximum and 95th-percentile error to two decimals, then
                            // counts within 1, 2, 3 and 5 m, each out of the valid-session count.
                            str5 = "Mediana de " + iOptInt + " · máx. " + PhotoUtil.formatDecimal(jSONObjectSummarize2.optDouble("maximumErrorMeters"), 2) + " m · P95 " + PhotoUtil.formatDecimal(jSONObjectSummarize2.optDouble("percentile95ErrorMeters"), 2) + " m\nDentro de 1/2/3/5 m: " + jSONObjectSummarize2.optInt("within1m") + "/" + jSONObjectSummarize2.optInt("within2m") + "/" + jSONObjectSummarize2.optInt("within3m") + "/" + jSONObjectSummarize2.optInt("within5m") + " de " + iOptInt;
                        }
                        mainActivity.addCard(linearLayoutComponent2, str4, boolValueOf, strConcat, str5);
                    }
                }
                // Shown only after every card has been added.
                summaryDialogComponent1.show();
                return;
            case 1:
                ((r.p_2) obj).a.onCaptureSequenceCompleted((CameraCaptureSession) obj2, -1, j);
                return;
            default:
                z.j0_2 captureResult = (z.j0_2) obj2;
                ((z.g0_2) obj).t(captureResult, j);
                return;
        }
    }
}

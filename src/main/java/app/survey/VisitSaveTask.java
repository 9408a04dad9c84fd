package app.survey;

import cl.catastropoc.RecordStore;

import cl.catastropoc.MainActivity;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Deferred action that records a finished visit in the store and then refreshes the activity
 * panel. A visit JSON is written only if the store already holds records for visitId. A visit with
 * no records saves nothing but still refreshes the panel.
 */
public final class VisitSaveTask implements Function0 {
    public final MainActivity activity;
    public final String visitId;
    public final String assetId;
    public final long startTime;

    public VisitSaveTask(MainActivity activity, String visitId, String assetId, long startTime) {
        this.activity = activity;
        this.visitId = visitId;
        this.assetId = assetId;
        this.startTime = startTime;
    }

    @Override
    public Object invoke() {
        try {
            MainActivity activity = this.activity;
            RecordStore store = activity.store;
            if (store == null) {
                P2.h.j("store");
                throw null;
            }
            // Any null store field makes P2.h.j run, and then throw null raises
            // NullPointerException.
            if (!store.recordsForVisit(this.visitId).isEmpty()) {
                RecordStore visitStore = activity.store;
                if (visitStore == null) {
                    P2.h.j("store");
                    throw null;
                }
                JSONObject raw = new JSONObject();
                RecordStore typeStore = activity.store;
                if (typeStore == null) {
                    P2.h.j("store");
                    throw null;
                }
                String type = typeStore.getAssetType(this.assetId);
                // The asset type defaults to "arbol" when the store has none. inicio is the
                // captured start time, and fin is the time this task runs.
                JSONObject visit = raw.put("tipo", type != null ? type : "arbol").put("nuevo", false)
                        .put("operario", activity.getOperatorName()).put("inicio", this.startTime)
                        .put("fin", System.currentTimeMillis());
                P2.h.d("put(...)", visit);
                visitStore.insertVisit(this.visitId, this.assetId, visit);
                // A summary update is requested only when a visit was inserted.
                activity.requestSummaryUpdate();
            }
            activity.refreshPanel();
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Any failure propagates unchanged, including checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. from JSONObject.put) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as-is and the return type
        // is never reached.
        throw (T) thrown;
    }
}

/*
 * Turns a batch of rows into session evaluations and appends stripped-down copies of them to a
 * list owned by the caller. As a Kotlin two-argument function it takes a key and the rows and
 * ignores the key. AssetEstimator.groupSessions builds the evaluations, and the method returns
 * Unit. Results pile up in the shared sessions list across calls.
 */
package app.survey;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SessionRowMapper implements Function2 {
    public final AssetEstimator repository;
    /**
     * Output list supplied by the caller; this class only appends to it and never clears it.
     */
    public final ArrayList sessions;

    public SessionRowMapper(AssetEstimator repository, ArrayList sessions) {
        this.repository = repository;
        this.sessions = sessions;
    }

    @Override
    public final Object invoke(Object unusedKey, Object rows) {
        String unused = (String) unusedKey;
        List sessionRows = (List) rows;

        P2.h.e("<unused var>", unused);
        P2.h.e("rows", sessionRows);

        // The result of groupSessions is cast to a list of SessionEvaluation and walked in its own
        // order, so the appended copies keep that order.
        List<SessionEvaluation> evaluations = (List<SessionEvaluation>) repository.groupSessions(sessionRows);

        // Each evaluation is copied without its rows, samples, photos and metadata.
        for (SessionEvaluation eval : evaluations) {
            // The single EmptyList instance fills all four list slots of each copy.
            EmptyList empty = EmptyList.INSTANCE;
            
            SessionEvaluation updatedEval = new SessionEvaluation(
                    eval.assetId, 
                    eval.sessionId, 
                    eval.assetName, 
                    eval.timestamp, 
                    empty, 
                    empty, 
                    empty, 
                    empty, 
                    eval.reference, 
                    eval.triangulation, 
                    eval.errorMeters, 
                    eval.geometricallyValid, 
                    eval.offset, 
                    eval.offsetErrorMeters, 
                    eval.offsetValid, 
                    eval.gpsPosition, 
                    eval.gpsMeanAccuracyMeters, 
                    eval.gpsDispersionRmsMeters, 
                    eval.gpsErrorMeters, 
                    eval.gpsReadingCount
            );
            
            sessions.add(updatedEval);
        }
        return Unit.INSTANCE;
    }
}

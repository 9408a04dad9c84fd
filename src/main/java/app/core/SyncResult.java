package app.core;

import app.survey.UnitInfo;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * The outcome of one sync run (app.survey.VisitSync), applied on the main thread by
 * app.tasks.DispatchRunnable kind 16: visits uploaded, applied changes (analysis notices), the
 * first error, remote assets received, whether the session was revoked, the unit as the server
 * reported it, assets removed by review, and whether the zones or the summary changed.
 */
public final class SyncResult {
    public final int uploaded;
    public final List<JSONObject> analyses;
    public final String detail;
    public final int downloaded;
    public final boolean revoked;
    public final UnitInfo unit;
    public final List<String> removedAssets;
    public final boolean zonesChanged;
    public final boolean taxonomyChanged;

    /** The last argument is the callers' default-argument mask; a null list stands for none. */
    public SyncResult(int uploaded, List analyses, String detail, int downloaded, boolean revoked, UnitInfo unit, List removedAssets, boolean zonesChanged, boolean taxonomyChanged, int defaults) {
        this.uploaded = uploaded;
        this.analyses = analyses == null ? Collections.emptyList() : analyses;
        this.detail = detail;
        this.downloaded = downloaded;
        this.revoked = revoked;
        this.unit = unit;
        this.removedAssets = removedAssets == null ? Collections.emptyList() : removedAssets;
        this.zonesChanged = zonesChanged;
        this.taxonomyChanged = taxonomyChanged;
    }
}

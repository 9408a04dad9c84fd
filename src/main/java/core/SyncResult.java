package core;

import app.survey.UnitInfo;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * What one sync run did: visits uploaded, analysis changes received, the last error, assets
 * downloaded, whether the server revoked this phone, the unit as the server sees it, assets
 * removed by review, and whether zones or the catalogue changed.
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

    public SyncResult(int uploaded, List<JSONObject> analyses, String detail, int downloaded, boolean revoked, UnitInfo unit, List<String> removedAssets, boolean zonesChanged, boolean taxonomyChanged) {
        this.uploaded = uploaded;
        this.analyses = analyses;
        this.detail = detail;
        this.downloaded = downloaded;
        this.revoked = revoked;
        this.unit = unit;
        this.removedAssets = removedAssets;
        this.zonesChanged = zonesChanged;
        this.taxonomyChanged = taxonomyChanged;
    }

    /** Kotlin default-argument form: the lists left out (mask bits 2 and 64) are empty. */
    public SyncResult(int uploaded, List<JSONObject> analyses, String detail, int downloaded, boolean revoked, UnitInfo unit, List<String> removedAssets, boolean zonesChanged, boolean taxonomyChanged, int mask) {
        this(uploaded, analyses == null || (mask & 2) != 0 ? Collections.emptyList() : analyses, detail, downloaded, revoked, unit,
                removedAssets == null || (mask & 64) != 0 ? Collections.emptyList() : removedAssets, zonesChanged, taxonomyChanged);
    }
}

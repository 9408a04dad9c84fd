/*
 * Immutable snapshot of an in-progress visit: the visit id, the asset id and name, and two JSON
 * arrays of samples and photos. Any of the three ids may be null. The samples and photos arrays
 * must be non-null, because hashCode calls their hashCode directly. equals and hashCode cover all
 * five fields in declaration order. The getters expose the fields under different names;
 * getVisitId returns activeId, and getRecords returns samples.
 */
package app.survey;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;

public final class Draft {
    public final String activeId;
    public final String activeAssetId;
    public final String activeAssetName;
    public final JSONArray samples;
    public final JSONArray photos;

    public Draft(String activeId, String activeAssetId, String activeAssetName, JSONArray samples, JSONArray photos) {
        this.activeId = activeId;
        this.activeAssetId = activeAssetId;
        this.activeAssetName = activeAssetName;
        this.samples = samples;
        this.photos = photos;
    }

    // The startup restore reads the draft under these names.
    public String getVisitId() {
        return this.activeId;
    }

    public String getAssetId() {
        return this.activeAssetId;
    }

    public String getAssetName() {
        return this.activeAssetName;
    }

    public JSONArray getRecords() {
        return this.samples;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Draft)) return false;
        Draft that = (Draft) other;
        // The two JSONArray fields are compared through P2.h.a, as the strings are.
        return P2.h.a(this.activeId, that.activeId) && P2.h.a(this.activeAssetId, that.activeAssetId) && P2.h.a(this.activeAssetName, that.activeAssetName) && P2.h.a(this.samples, that.samples) && P2.h.a(this.photos, that.photos);
    }

    @Override
    public int hashCode() {
        String id = this.activeId;
        // Null strings contribute 0 at each step. For example, with all three ids null, the result
        // before the arrays is 0.
        int result = (id == null ? 0 : id.hashCode());
        int h = result * 31;
        String assetId = this.activeAssetId;
        result = h + (assetId == null ? 0 : assetId.hashCode());
        h = result * 31;
        String name = this.activeAssetName;
        result = h + (name == null ? 0 : name.hashCode());
        // samples and photos are dereferenced without null checks.
        result = result * 31 + this.samples.hashCode();
        result = result * 31 + this.photos.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Draft(activeId=" + this.activeId + ", activeAssetId=" + this.activeAssetId + ", activeAssetName=" + this.activeAssetName + ", samples=" + this.samples + ", photos=" + this.photos + ")";
    }
}

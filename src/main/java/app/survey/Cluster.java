/*
 * Immutable value pairing a map location and a count with an optional asset id. equals, hashCode
 * and toString cover all three fields in the same order.
 */
package app.survey;

import kotlin.jvm.internal.Intrinsics;

public final class Cluster {
    public final GeoPoint location;
    public final int count;
    public final String assetId;

    public Cluster(GeoPoint location, int count, String assetId) {
        this.location = location;
        this.count = count;
        this.assetId = assetId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Cluster)) {
            return false;
        }
        Cluster that = (Cluster) other;
        // The location is compared first, then the count, then the asset id. The first mismatch
        // returns false.
        if (!P2.h.a(this.location, that.location)) {
            return false;
        }
        if (this.count != that.count) {
            return false;
        }
        if (!P2.h.a(this.assetId, that.assetId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // location must be non-null, because its hashCode is called directly.
        int result = this.location.hashCode();
        int h = ((result * 31) + this.count) * 31;
        String assetId = this.assetId;
        // A null assetId contributes 0, so two clusters that differ only in having no asset id
        // still hash alike.
        result = h + (assetId == null ? 0 : assetId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Cluster(location=").append(this.location).append(", count=");
        builder.append(this.count);
        builder.append(", assetId=").append(this.assetId).append(")");
        return builder.toString();
    }
}

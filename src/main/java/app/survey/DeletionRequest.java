/*
 * Immutable pair of an asset id and an optional reason. It supports value equality and hashing
 * over both fields.
 */
package app.survey;

import kotlin.jvm.internal.Intrinsics;

public final class DeletionRequest {
    public final String assetId;
    public final String reason;

    public DeletionRequest(String assetId, String reason) {
        this.assetId = assetId;
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DeletionRequest)) return false;
        DeletionRequest that = (DeletionRequest) other;
        return P2.h.a(this.assetId, that.assetId) && P2.h.a(this.reason, that.reason);
    }

    @Override
    public int hashCode() {
        // assetId must be non-null, because its hashCode is called without a check.
        int result = this.assetId.hashCode();
        // A null reason adds 0, so the hash is assetId.hashCode() * 31.
        return result * 31 + (this.reason == null ? 0 : this.reason.hashCode());
    }

    @Override
    public String toString() {
        return "DeletionRequest(assetId=" + this.assetId + ", motivo=" + this.reason + ")";
    }
}

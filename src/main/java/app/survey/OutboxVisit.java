/*
 * Immutable entry for a queued visit. It holds the visit id, the asset id, the JSON body, a retry
 * count and a state. equals, hashCode and toString cover all five fields in declaration order.
 */
package app.survey;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class OutboxVisit {
    public final String visitId;
    public final String assetId;
    public final JSONObject json;
    public final int tries;
    public final String state;

    public OutboxVisit(String visitId, String assetId, JSONObject json, int tries, String state) {
        this.visitId = visitId;
        this.assetId = assetId;
        this.json = json;
        this.tries = tries;
        this.state = state;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OutboxVisit)) {
            return false;
        }
        OutboxVisit that = (OutboxVisit) other;
        if (!P2.h.a(this.visitId, that.visitId)) {
            return false;
        }
        if (!P2.h.a(this.assetId, that.assetId)) {
            return false;
        }
        // The JSON body is compared through P2.h.a, like the string fields.
        if (!P2.h.a(this.json, that.json)) {
            return false;
        }
        // Entries that differ only in tries are unequal, so an entry with a higher retry count
        // does not match its earlier copy.
        if (this.tries != that.tries) {
            return false;
        }
        return P2.h.a(this.state, that.state);
    }

    @Override
    public int hashCode() {
        // All four object fields must be non-null, because each hashCode is called without a
        // check.
        int result = this.visitId.hashCode();
        result = (result * 31) + this.assetId.hashCode();
        result = (result * 31) + this.json.hashCode();
        // tries is added as-is. For example, tries 2 adds 2 before the final multiply by 31.
        result = (result * 31) + this.tries;
        return (result * 31) + this.state.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("OutboxVisit(visitId=").append(this.visitId).append(", assetId=").append(this.assetId).append(", json=");
        builder.append(this.json).append(", tries=").append(this.tries).append(", state=");
        builder.append(this.state).append(")");
        return builder.toString();
    }
}

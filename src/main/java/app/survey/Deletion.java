/*
 * Immutable record of a deletion: its state, a time as a long, who made it, and a reason. equals,
 * hashCode and toString all cover the four fields.
 */
package app.survey;

import kotlin.jvm.internal.Intrinsics;

public final class Deletion {
    public final String state;
    public final long time;
    public final String by;
    public final String reason;

    public Deletion(String state, long time, String by, String reason) {
        this.state = state;
        this.time = time;
        this.by = by;
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Deletion)) return false;
        Deletion that = (Deletion) other;
        return P2.h.a(this.state, that.state) && this.time == that.time && P2.h.a(this.by, that.by) && P2.h.a(this.reason, that.reason);
    }

    @Override
    public int hashCode() {
        // state must be non-null, because its hashCode is called directly. A null by or reason
        // contributes 0.
        int result = this.state.hashCode();
        int h = result * 31;
        long t = this.time;
        // The long time is folded into an int the way Long.hashCode does it.
        h = ((h + (int)(t ^ (t >>> 32))) * 31) + (this.by == null ? 0 : this.by.hashCode());
        h = h * 31 + (this.reason == null ? 0 : this.reason.hashCode());
        return h;
    }

    @Override
    public String toString() {
        // The reason field is labelled "motivo" in this text.
        return "Deletion(state=" + this.state + ", time=" + this.time + ", by=" + this.by + ", motivo=" + this.reason + ")";
    }
}

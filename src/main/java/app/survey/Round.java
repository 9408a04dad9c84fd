/*
 * Immutable value for a survey round: its id, display name and start time, compared by all three.
 */
package app.survey;

import kotlin.jvm.internal.Intrinsics;

public final class Round {

    public final String id;
    public final String name;
    public final long start;

    /**
     * Takes start first, then id and name, unlike the field order.
     */
    public Round(long j, String str, String str2) {
        this.id = str;
        this.name = str2;
        this.start = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Round)) {
            return false;
        }
        Round round = (Round) obj;
        if (!P2.h.a(this.id, round.id) || !P2.h.a(this.name, round.name) || this.start != round.start) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Dereferences name and id, so both must be non-null before a Round is hashed.
        return Long.hashCode(this.start) + ((this.name.hashCode() + (this.id.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Round(id=" + this.id + ", name=" + this.name + ", start=" + this.start + ")";
    }
}

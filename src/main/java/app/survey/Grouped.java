/*
 * Immutable pair of two lists, singles and bubbles, with value equality over both.
 */
package app.survey;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Grouped {
    public final List singles;
    public final List bubbles;

    public Grouped(List singles, List bubbles) {
        this.singles = singles;
        this.bubbles = bubbles;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Grouped)) {
            return false;
        }
        Grouped that = (Grouped) other;
        // The lists are compared through P2.h.a, singles first.
        if (!P2.h.a(this.singles, that.singles)) {
            return false;
        }
        return P2.h.a(this.bubbles, that.bubbles);
    }

    @Override
    public int hashCode() {
        // Both lists must be non-null, because their hashCode is called directly.
        return (this.singles.hashCode() * 31) + this.bubbles.hashCode();
    }

    @Override
    public String toString() {
        return "Grouped(singles=" + this.singles + ", bubbles=" + this.bubbles + ")";
    }
}

/*
 * Immutable value holding a long key, a count and a location. Equality uses all three fields, and
 * the hash mixes them in the same order.
 */
package app.survey;

import kotlin.jvm.internal.Intrinsics;

public final class BlockCount {
    public final long key;
    public final int count;
    public final GeoPoint location;

    public BlockCount(long key, int count, GeoPoint location) {
        this.key = key;
        this.count = count;
        this.location = location;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BlockCount)) return false;
        BlockCount that = (BlockCount) other;
        if (this.key != that.key) return false;
        if (this.count != that.count) return false;
        // The location is compared through P2.h.a, after the cheaper primitive checks.
        return P2.h.a(this.location, that.location);
    }

    @Override
    public int hashCode() {
        long k = this.key;
        // Folds the 64-bit key into an int the same way Long.hashCode does.
        int result = ((int)(k ^ (k >>> 32))) * 31 + this.count;
        // location must be non-null here, or hashCode throws NullPointerException.
        result = result * 31 + this.location.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "BlockCount(key=" + this.key + ", count=" + this.count + ", location=" + this.location + ")";
    }
}

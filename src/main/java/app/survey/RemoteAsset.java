/*
 * Immutable value for an asset record: id, block number, optional location and precision, optional
 * species and cover key, optional first and last visit times, and a visit count. Equality, hashing
 * and toString cover all nine fields.
 */
package app.survey;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteAsset {

    public final String id;
    public final long block;
    public final GeoPoint location;
    public final Double precision;
    public final String species;
    public final String coverKey;
    public final Long firstVisit;
    public final Long lastVisit;
    public final int visits;

    public RemoteAsset(String str, long j, GeoPoint geoPoint, Double d, String str2, String str3, Long l, Long l2, int i) {
        P2.h.e("id", str);
        this.id = str;
        // Block is a primitive long, so it has no null state and is compared with !=.
        this.block = j;
        this.location = geoPoint;
        this.precision = d;
        this.species = str2;
        this.coverKey = str3;
        this.firstVisit = l;
        this.lastVisit = l2;
        this.visits = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemoteAsset)) {
            return false;
        }
        RemoteAsset remoteAsset = (RemoteAsset) obj;
        // Two assets are equal only when all nine fields match, including the visit count and both
        // visit times.
        if (!P2.h.a(this.id, remoteAsset.id) || this.block != remoteAsset.block || !P2.h.a(this.location, remoteAsset.location) || !P2.h.a(this.precision, remoteAsset.precision) || !P2.h.a(this.species, remoteAsset.species) || !P2.h.a(this.coverKey, remoteAsset.coverKey) || !P2.h.a(this.firstVisit, remoteAsset.firstVisit) || !P2.h.a(this.lastVisit, remoteAsset.lastVisit) || this.visits != remoteAsset.visits) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier chain in declaration order: id, block, location, precision,
        // species, coverKey, firstVisit, lastVisit, visits. A null field adds 0, and only id is
        // dereferenced without a null check.
        int hashCode = (Long.hashCode(this.block) + (this.id.hashCode() * 31)) * 31;
        GeoPoint geoPoint = this.location;
        int i = 0;
        int hashCode2 = (hashCode + (geoPoint == null ? 0 : geoPoint.hashCode())) * 31;
        Double d = this.precision;
        int hashCode3 = (hashCode2 + (d == null ? 0 : d.hashCode())) * 31;
        String str = this.species;
        int hashCode4 = (hashCode3 + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.coverKey;
        int hashCode5 = (hashCode4 + (str2 == null ? 0 : str2.hashCode())) * 31;
        Long l = this.firstVisit;
        int hashCode6 = (hashCode5 + (l == null ? 0 : l.hashCode())) * 31;
        Long l2 = this.lastVisit;
        if (l2 != null) {
            i = l2.hashCode();
        }
        // The last step multiplies the running sum by 31 and adds visits, in the same pattern as
        // the earlier steps.
        return Integer.hashCode(this.visits) + ((hashCode6 + i) * 31);
    }

    @Override
    public final String toString() {
        return "RemoteAsset(id=" + this.id + ", block=" + this.block + ", location=" + this.location + ", precision=" + this.precision + ", species=" + this.species + ", coverKey=" + this.coverKey + ", firstVisit=" + this.firstVisit + ", lastVisit=" + this.lastVisit + ", visits=" + this.visits + ")";
    }
}

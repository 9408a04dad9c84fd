/*
 * Immutable value describing a visit not yet saved: the asset id, its photos, whether the asset is
 * new, whether a location was measured, and the visit id.
 */
package app.survey;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class PendingVisit {

    public final String assetId;
    /**
     * Must be non-null: equals and hashCode call its methods directly.
     */
    public final ArrayList photos;
    public final boolean isNew;
    public final boolean hasLocation;
    public final String visitId;

    public PendingVisit(String str, ArrayList arrayList, boolean z, boolean z3, String str2) {
        P2.h.e("assetId", str);
        P2.h.e("visitId", str2);
        this.assetId = str;
        this.photos = arrayList;
        this.isNew = z;
        this.hasLocation = z3;
        this.visitId = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Photos compare element by element in order, so the same photos in another order make
            // two visits unequal.
            return (obj instanceof PendingVisit) && P2.h.a(this.assetId, ((PendingVisit) obj).assetId) && this.photos.equals(((PendingVisit) obj).photos) && this.isNew == ((PendingVisit) obj).isNew && this.hasLocation == ((PendingVisit) obj).hasLocation && P2.h.a(this.visitId, ((PendingVisit) obj).visitId);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash depends on the photo list's contents; changing that list while the visit sits
        // in a hash-based collection makes the visit unfindable there.
        return this.visitId.hashCode() + ((((this.photos.hashCode() + (this.assetId.hashCode() * 31)) * 31 + Boolean.hashCode(this.isNew)) * 31) + Boolean.hashCode(this.hasLocation)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PendingVisit(assetId=");
        sb.append(this.assetId);
        sb.append(", photos=");
        sb.append(this.photos);
        sb.append(", isNew=");
        sb.append(this.isNew);
        sb.append(", hasLocation=");
        sb.append(this.hasLocation);
        sb.append(", visitId=");
        return sb.append(this.visitId).append(")").toString();
    }
}

/*
 * Immutable result of intersecting several aim rays into one position. It carries the coordinate,
 * ray count, GPS accuracy, cross-track RMS, condition ratio and intersection angles. It also
 * carries per-ray ranges, residuals and inconsistent indices, plus validity and quality flags.
 * equals and hashCode cover all sixteen fields, and toString lists them in constructor order.
 */
package app.survey;

import java.util.AbstractList;
import java.util.List;


import kotlin.jvm.internal.Intrinsics;

public final class Intersection {
    public final int aimAxisMismatchRayCount;
    public final boolean allRaysPointForward;
    public final double conditionRatio;
    public final Double crossTrackRmsMeters;
    public final boolean coordinateAvailable;
    public final double effectiveIntersectionAngleDegrees;
    /**
     * Declared as Object but filled from a List parameter; equals and hashCode rely on that list's
     * own equals.
     */
    public final Object inconsistentRayIndices;
    public final Double latitude;
    public final Double longitude;
    public final double meanGpsAccuracyMeters;
    public final double minimumIntersectionAngleDegrees;
    public final AbstractList qualityFlags;
    public final Object rangesMeters;
    public final int rayCount;
    public final Object residualsMeters;
    public final boolean valid;

    /**
     * Sixteen positional arguments in the order the fields are listed in toString. Swapping two
     * doubles or two booleans still compiles, so check call sites against this order.
     */
    public Intersection(Double d, Double d2, int i, double d3, Double d4, double d5, double d6, boolean z, List list, boolean z2, AbstractList list2, List list3, List list4, boolean z3, int i2, double d7) {
        this.latitude = d;
        this.longitude = d2;
        this.rayCount = i;
        this.meanGpsAccuracyMeters = d3;
        this.crossTrackRmsMeters = d4;
        this.conditionRatio = d5;
        this.minimumIntersectionAngleDegrees = d6;
        this.allRaysPointForward = z;
        this.inconsistentRayIndices = list;
        this.valid = z2;
        this.qualityFlags = list2;
        this.rangesMeters = list3;
        this.residualsMeters = list4;
        this.coordinateAvailable = z3;
        this.aimAxisMismatchRayCount = i2;
        this.effectiveIntersectionAngleDegrees = d7;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Intersection) {
            Intersection intersection = (Intersection) obj;
            // crossTrackRmsMeters and qualityFlags go through Intrinsics.areEqual, so null matches
            // only null. The other object fields are compared with equals, and primitive doubles
            // with Double.compare, so NaN matches NaN.
            if (this.latitude.equals(intersection.latitude) && this.longitude.equals(intersection.longitude) && this.rayCount == intersection.rayCount && Double.compare(this.meanGpsAccuracyMeters, intersection.meanGpsAccuracyMeters) == 0 && Intrinsics.areEqual(this.crossTrackRmsMeters, intersection.crossTrackRmsMeters) && Double.compare(this.conditionRatio, intersection.conditionRatio) == 0 && Double.compare(this.minimumIntersectionAngleDegrees, intersection.minimumIntersectionAngleDegrees) == 0 && this.allRaysPointForward == intersection.allRaysPointForward && this.inconsistentRayIndices.equals(intersection.inconsistentRayIndices) && this.valid == intersection.valid && Intrinsics.areEqual(this.qualityFlags, intersection.qualityFlags) && this.rangesMeters.equals(intersection.rangesMeters) && this.residualsMeters.equals(intersection.residualsMeters) && this.coordinateAvailable == intersection.coordinateAvailable && this.aimAxisMismatchRayCount == intersection.aimAxisMismatchRayCount && Double.compare(this.effectiveIntersectionAngleDegrees, intersection.effectiveIntersectionAngleDegrees) == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Partial hash built from longitude, latitude, rayCount and meanGpsAccuracyMeters.
        int iB = ((((this.longitude.hashCode() + (this.latitude.hashCode() * 31)) * 31 + this.rayCount) * 31) + Double.hashCode(this.meanGpsAccuracyMeters)) * 31;
        Double d = this.crossTrackRmsMeters;
        // A null crossTrackRmsMeters adds 0. effectiveIntersectionAngleDegrees is added last,
        // after the other fields have been folded in with factors of 31.
        return Double.hashCode(this.effectiveIntersectionAngleDegrees) + (((this.residualsMeters.hashCode() + (this.rangesMeters.hashCode() + (this.qualityFlags.hashCode() + ((this.inconsistentRayIndices.hashCode() + ((((iB + (d == null ? 0 : d.hashCode())) * 31 + Double.hashCode(this.conditionRatio)) * 31 + Double.hashCode(this.minimumIntersectionAngleDegrees)) * 31 + Boolean.hashCode(this.allRaysPointForward)) * 31) * 31 + Boolean.hashCode(this.valid)) * 31) * 31) * 31) * 31 + Boolean.hashCode(this.coordinateAvailable)) * 31 + this.aimAxisMismatchRayCount) * 31;
    }

    @Override
    public final String toString() {
        return "Intersection(latitude=" + this.latitude + ", longitude=" + this.longitude + ", rayCount=" + this.rayCount + ", meanGpsAccuracyMeters=" + this.meanGpsAccuracyMeters + ", crossTrackRmsMeters=" + this.crossTrackRmsMeters + ", conditionRatio=" + this.conditionRatio + ", minimumIntersectionAngleDegrees=" + this.minimumIntersectionAngleDegrees + ", allRaysPointForward=" + this.allRaysPointForward + ", inconsistentRayIndices=" + this.inconsistentRayIndices + ", valid=" + this.valid + ", qualityFlags=" + this.qualityFlags + ", rangesMeters=" + this.rangesMeters + ", residualsMeters=" + this.residualsMeters + ", coordinateAvailable=" + this.coordinateAvailable + ", aimAxisMismatchRayCount=" + this.aimAxisMismatchRayCount + ", effectiveIntersectionAngleDegrees=" + this.effectiveIntersectionAngleDegrees + ")";
    }
}

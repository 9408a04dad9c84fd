/*
 * Immutable result of estimating a position from distance and bearing observations. It holds the
 * coordinate, used, excluded and mismatched observation counts, per-observation distances and
 * residuals, spread RMS, mean GPS accuracy, inconsistent indices, validity and quality flags.
 * equals compares all twelve fields, hashCode mixes them in the same order, and toString prints
 * them.
 */
package app.survey;

import java.util.ArrayList;


public final class OffsetEstimate {
    public final int aimAxisMismatchRayCount;
    public final ArrayList distancesMeters;
    public final int excludedObservationCount;
    public final ArrayList inconsistentObservationIndices;
    public final double latitude;
    public final double longitude;
    public final double meanGpsAccuracyMeters;
    public final int observationCount;
    public final ArrayList qualityFlags;
    public final ArrayList residualsMeters;
    public final double spreadRmsMeters;
    public final boolean valid;

    /**
     * Twelve positional arguments. The three ints are the observation, excluded and aim-mismatch
     * counts, in that order. The four lists are distances, residuals, inconsistent indices and
     * quality flags.
     */
    public OffsetEstimate(double d, double d2, int i, int i2, int i3, ArrayList arrayList, ArrayList arrayList2, double d3, double d4, ArrayList arrayList3, boolean z, ArrayList arrayList4) {
        this.latitude = d;
        this.longitude = d2;
        this.observationCount = i;
        this.excludedObservationCount = i2;
        this.aimAxisMismatchRayCount = i3;
        this.distancesMeters = arrayList;
        this.residualsMeters = arrayList2;
        this.spreadRmsMeters = d3;
        this.meanGpsAccuracyMeters = d4;
        this.inconsistentObservationIndices = arrayList3;
        this.valid = z;
        this.qualityFlags = arrayList4;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OffsetEstimate)) {
            return false;
        }
        OffsetEstimate offsetEstimate = (OffsetEstimate) obj;
        // Doubles use Double.compare, so NaN matches NaN and 0.0 differs from -0.0. The ArrayList
        // fields use equals, so the same elements in another order make two estimates unequal.
        return Double.compare(this.latitude, offsetEstimate.latitude) == 0 && Double.compare(this.longitude, offsetEstimate.longitude) == 0 && this.observationCount == offsetEstimate.observationCount && this.excludedObservationCount == offsetEstimate.excludedObservationCount && this.aimAxisMismatchRayCount == offsetEstimate.aimAxisMismatchRayCount && this.distancesMeters.equals(offsetEstimate.distancesMeters) && this.residualsMeters.equals(offsetEstimate.residualsMeters) && Double.compare(this.spreadRmsMeters, offsetEstimate.spreadRmsMeters) == 0 && Double.compare(this.meanGpsAccuracyMeters, offsetEstimate.meanGpsAccuracyMeters) == 0 && this.inconsistentObservationIndices.equals(offsetEstimate.inconsistentObservationIndices) && this.valid == offsetEstimate.valid && this.qualityFlags.equals(offsetEstimate.qualityFlags);
    }

    @Override
    public final int hashCode() {
        // Starts from latitude and longitude and folds in each field with a factor of 31, ending
        // with valid and then qualityFlags.
        return this.qualityFlags.hashCode() + ((this.inconsistentObservationIndices.hashCode() + (((this.residualsMeters.hashCode() + (this.distancesMeters.hashCode() + ((((Double.hashCode(this.latitude) * 31 + Double.hashCode(this.longitude)) * 31 + this.observationCount) * 31 + this.excludedObservationCount) * 31 + this.aimAxisMismatchRayCount) * 31) * 31) * 31 + Double.hashCode(this.spreadRmsMeters)) * 31 + Double.hashCode(this.meanGpsAccuracyMeters)) * 31) * 31 + Boolean.hashCode(this.valid)) * 31;
    }

    @Override
    public final String toString() {
        return "OffsetEstimate(latitude=" + this.latitude + ", longitude=" + this.longitude + ", observationCount=" + this.observationCount + ", excludedObservationCount=" + this.excludedObservationCount + ", aimAxisMismatchRayCount=" + this.aimAxisMismatchRayCount + ", distancesMeters=" + this.distancesMeters + ", residualsMeters=" + this.residualsMeters + ", spreadRmsMeters=" + this.spreadRmsMeters + ", meanGpsAccuracyMeters=" + this.meanGpsAccuracyMeters + ", inconsistentObservationIndices=" + this.inconsistentObservationIndices + ", valid=" + this.valid + ", qualityFlags=" + this.qualityFlags + ")";
    }
}

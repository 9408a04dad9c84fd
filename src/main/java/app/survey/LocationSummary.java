/*
 * Immutable value for a batch of location samples: coordinates, mean reported accuracy, RMS spread
 * in meters and sample count. Equality and hashing go field by field.
 */
package app.survey;

/** Resumen de un conjunto de muestras de ubicación: posición, precisión media, dispersión y cantidad. */
public final class LocationSummary {
    public final double lat;
    public final double lon;
    public final double meanAccuracyMeters;
    public final double dispersionRmsMeters;
    public final int count;

    public LocationSummary(double lat, double lon, double meanAccuracyMeters, double dispersionRmsMeters, int count) {
        this.lat = lat;
        this.lon = lon;
        this.meanAccuracyMeters = meanAccuracyMeters;
        this.dispersionRmsMeters = dispersionRmsMeters;
        this.count = count;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LocationSummary)) return false;
        LocationSummary that = (LocationSummary) other;
        // Unlike ==, Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
        // This keeps equals consistent with Double.hashCode.
        if (Double.compare(lat, that.lat) != 0) return false;
        if (Double.compare(lon, that.lon) != 0) return false;
        if (Double.compare(meanAccuracyMeters, that.meanAccuracyMeters) != 0) return false;
        if (Double.compare(dispersionRmsMeters, that.dispersionRmsMeters) != 0) return false;
        return count == that.count;
    }

    @Override
    public final int hashCode() {
        // Base-31 hash in declaration order: lat, lon, meanAccuracyMeters, dispersionRmsMeters,
        // then count.
        return ((((((Double.hashCode(lat) * 31 + Double.hashCode(lon)) * 31 + Double.hashCode(meanAccuracyMeters)) * 31) + Double.hashCode(dispersionRmsMeters)) * 31) + Integer.hashCode(count));
    }

    @Override
    public final String toString() {
        // The output is prefixed "Summary(" rather than the class name.
        return "Summary(lat=" + lat + ", lon=" + lon + ", meanAccuracyMeters=" + meanAccuracyMeters + ", dispersionRmsMeters=" + dispersionRmsMeters + ", count=" + count + ")";
    }
}

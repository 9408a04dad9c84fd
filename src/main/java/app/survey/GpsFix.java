/*
 * Holds one immutable position fix (elapsed time, latitude, longitude and accuracy in metres),
 * with value equality over all four fields.
 */
package app.survey;


public final class GpsFix {
    public final double lat;
    public final double lon;
    public final double accuracyMeters;
    public final double elapsedSeconds;

    /**
     * Arguments come in the order elapsed time, latitude, longitude, accuracy, which differs from
     * the order of the field declarations.
     */
    public GpsFix(double elapsedSeconds, double lat, double lon, double accuracyMeters) {
        this.elapsedSeconds = elapsedSeconds;
        this.lat = lat;
        this.lon = lon;
        this.accuracyMeters = accuracyMeters;
    }

    @Override
    public final boolean equals(Object other){
        if (this == other) return true;
        if (!(other instanceof GpsFix)) return false;

        GpsFix gpsFix = (GpsFix)other;

        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, which matches
        // Double.hashCode, so equal fixes hash alike.
        if (Double.compare(this.elapsedSeconds, gpsFix.elapsedSeconds) != 0) return false;
        if (Double.compare(this.lat, gpsFix.lat) != 0) return false;
        if (Double.compare(this.lon, gpsFix.lon) != 0) return false;
        if (Double.compare(this.accuracyMeters, gpsFix.accuracyMeters) != 0) return false;
        return true;
    }

    @Override
    public final int hashCode(){
        // Folds the four hashes in field order with the usual 31 multiplier: ((elapsed·31 +
        // lat)·31 + lon)·31 + accuracy.
        int i = Double.hashCode(this.elapsedSeconds) * 31;
        int j = (i + Double.hashCode(this.lat)) * 31;
        int k = (j + Double.hashCode(this.lon)) * 31;
        return Double.hashCode(this.accuracyMeters) + k;
    }

    @Override
    public final String toString(){
        StringBuilder sbuilder = new StringBuilder("Fix(");
        sbuilder.append("elapsedSeconds="+this.elapsedSeconds+", ");
        sbuilder.append("lat="+this.lat+", ");
        sbuilder.append("lon="+this.lon+", ");
        sbuilder.append("accuracyMeters="+this.accuracyMeters+")");
        return sbuilder.toString();
    }
}

/*
 * Immutable latitude and longitude pair with value equality and a matching hash.
 */
package app.survey;

public final class GeoPoint {
    public final double latitude;
    public final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GeoPoint)) {
            return false;
        }
        GeoPoint that = (GeoPoint) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This keeps
        // equals consistent with the bit-based hashCode.
        if (Double.compare(this.latitude, that.latitude) != 0) {
            return false;
        }
        return Double.compare(this.longitude, that.longitude) == 0;
    }

    @Override
    public int hashCode() {
        // Each coordinate's bits are folded the way Double.hashCode does it, then combined as
        // first * 31 + second.
        long lat = Double.doubleToLongBits(this.latitude);
        int h = ((int)(lat ^ (lat >>> 32))) * 31;
        long lng = Double.doubleToLongBits(this.longitude);
        return h + (int)(lng ^ (lng >>> 32));
    }

    @Override
    public String toString() {
        return "GeoPoint(latitude=" + this.latitude + ", longitude=" + this.longitude + ")";
    }
}

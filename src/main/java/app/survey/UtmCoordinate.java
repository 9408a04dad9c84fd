/*
 * Immutable UTM position made of a zone number, a south-hemisphere flag, and easting and northing
 * values, with value equality over all four fields. Doubles are compared with Double.compare, so
 * NaN equals NaN and 0.0 differs from -0.0, which matches Double.hashCode and keeps equal objects
 * hashing alike.
 */
package app.survey;


public final class UtmCoordinate {
    public final int zone;
    public final boolean south;
    public final double easting;
    public final double northing;

    public UtmCoordinate(int zone, boolean south, double easting, double northing) {
        this.zone = zone;
        this.south = south;
        this.easting = easting;
        this.northing = northing;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UtmCoordinate)) {
            return false;
        }
        UtmCoordinate other = (UtmCoordinate) obj;
        if (this.zone != other.zone) {
            return false;
        }
        if (this.south != other.south) {
            return false;
        }
        if (Double.compare(this.easting, other.easting) != 0) {
            return false;
        }
        return Double.compare(this.northing, other.northing) == 0;
    }

    @Override
    public final int hashCode() {
        // Combines the four field hashes with multiplier 31 in declaration order, as zone*31^3 +
        // south*31^2 + easting*31 + northing, with int overflow wrapping.
        int withSouth = (Integer.hashCode(this.zone) * 31 + Boolean.hashCode(this.south)) * 31;
        int withEasting = (withSouth + Double.hashCode(this.easting)) * 31;
        return Double.hashCode(this.northing) + withEasting;
    }

    @Override
    public final String toString() {
        return "Utm(zone=" + this.zone + ", south=" + this.south + ", easting=" + this.easting + ", northing=" + this.northing + ")";
    }
}

/*
 * Immutable value holding one aiming direction: a bearing and an elevation in degrees, plus east,
 * north and up components. equals compares all five doubles with Double.compare, so NaN equals NaN
 * and 0.0 differs from -0.0. hashCode mixes the same five fields, so equal instances hash alike.
 */
package app.survey;


public final class AimDirection {
    public final double bearingDegrees;
    public final double east;
    public final double elevationDegrees;
    public final double north;
    public final double up;

    /**
     * Arguments are positional in the order bearing, elevation, east, north, up, which differs
     * from the field declaration order. Nothing here checks that the three components agree with
     * the two angles.
     */
    public AimDirection(double d, double d2, double d3, double d4, double d5) {
        this.bearingDegrees = d;
        this.elevationDegrees = d2;
        this.east = d3;
        this.north = d4;
        this.up = d5;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AimDirection)) {
            return false;
        }
        AimDirection aimDirection = (AimDirection) obj;
        return Double.compare(this.bearingDegrees, aimDirection.bearingDegrees) == 0 && Double.compare(this.elevationDegrees, aimDirection.elevationDegrees) == 0 && Double.compare(this.east, aimDirection.east) == 0 && Double.compare(this.north, aimDirection.north) == 0 && Double.compare(this.up, aimDirection.up) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds bearing, elevation, east and north with a factor of 31 at each step, then adds up
        // last.
        return Double.hashCode(this.up) + ((((Double.hashCode(this.bearingDegrees) * 31 + Double.hashCode(this.elevationDegrees)) * 31 + Double.hashCode(this.east)) * 31 + Double.hashCode(this.north)) * 31);
    }

    @Override
    public final String toString() {
        return "AimDirection(bearingDegrees=" + this.bearingDegrees + ", elevationDegrees=" + this.elevationDegrees + ", east=" + this.east + ", north=" + this.north + ", up=" + this.up + ")";
    }
}

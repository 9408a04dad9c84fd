/*
 * Immutable latitude/longitude box with inclusive containment, a latitude span and value equality.
 */
package app.survey;


public final class MapBounds {
  public final double south;
  public final double west;
  public final double north;
  public final double east;

  public MapBounds(final double south, final double west, final double north, final double east){
    this.south = south;
    this.west = west;
    this.north = north;
    this.east = east;
  }

  public final boolean contains(final GeoPoint point){
    // All four edges count as inside. A box whose west exceeds east contains no point, since no
    // longitude passes both tests.
    if (south <= point.latitude && point.latitude <= north && west <= point.longitude && point.longitude <= east) return true;
    else return false;
  }

  public final double latitudeSpan(){
    // Example: south -33.5 and north -33.4 give 0.1, up to floating-point rounding.
    return north - south;
  }

  @Override
  public final boolean equals(final Object other){
    if (this == other) return true;
    if (!(other instanceof MapBounds)) return false;
    else {
      MapBounds bounds = (MapBounds)other;
      // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
      // equals consistent with Double.hashCode.
      if (Double.compare(south, bounds.south) != 0) return false;
      else if (Double.compare(west, bounds.west) != 0) return false;
      else if (Double.compare(north, bounds.north) != 0) return false;
      else return Double.compare(east, bounds.east) == 0;
    }
  }

  @Override
  public final int hashCode(){
    int result = Double.hashCode(south);
    result = (result * 31 + Double.hashCode(west)) * 31;
    result = (result + Double.hashCode(north)) * 31;
    return Double.hashCode(east) + result;
  }

  @Override
  public final String toString(){
    return "MapBounds(south=" + south + ", west=" + west + ", north=" + north + ", east=" + east + ")";
  }
}

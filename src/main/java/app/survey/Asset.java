/*
 * Holds an immutable asset record, an id, a coordinate pair and a label, with value equality over
 * all four fields.
 */
package app.survey;

import P2.h;

public final class Asset {
  public final String id;
  public final double lat;
  public final double lon;
  public final String label;

  public Asset(
      final String id,
      final double lat,
      final double lon,
      final String label
  ) {
    // Only id and label pass through h.e; lat and lon accept any double, NaN included.
    h.e("id", id);
    h.e("label", label);
    this.id = id;
    this.lat = lat;
    this.lon = lon;
    this.label = label;
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) return true;
    if (!(other instanceof Asset)) return false;
    final Asset that = (Asset) other;
    if (!h.a(this.id, that.id)) return false;
    // Double.compare treats NaN as equal to NaN and keeps 0.0 apart from -0.0, which matches
    // Double.hashCode below.
    if (Double.compare(this.lat, that.lat) != 0) return false;
    if (Double.compare(this.lon, that.lon) != 0) return false;
    return h.a(this.label, that.label);
  }

  @Override
  public int hashCode() {
    // id and label are dereferenced directly here, so both must be non-null for hashing to work.
    int result = id.hashCode();
    result = result * 31 + Double.hashCode(lat);
    result = result * 31 + Double.hashCode(lon);
    result = result * 31 + label.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "Asset(id=" + id + ", lat=" + lat + ", lon=" + lon + ", label=" + label + ")";
  }
}

/*
 * Immutable value for one sighting ray: a position with GPS accuracy, a bearing, heading accuracy
 * and age, a calibration flag and three optional camera measurements, compared and hashed field by
 * field.
 */
package app.survey;

import P2.h;

public final class Ray {
  /**
   * The first seven fields are primitives and always present; opticalAxisBearingDegrees,
   * elevationDegrees and phoneHeightMeters are nullable Doubles that may be missing.
   */
  public final double latitude;
  public final double longitude;
  public final double bearingDegrees;
  public final double gpsAccuracyMeters;
  public final int headingAccuracy;
  public final double headingAgeSeconds;
  public final boolean cameraRayCalibrated;
  public final Double opticalAxisBearingDegrees;
  public final Double elevationDegrees;
  public final Double phoneHeightMeters;

  public Ray(
      final double latitude,
      final double longitude,
      final double bearingDegrees,
      final double gpsAccuracyMeters,
      final int headingAccuracy,
      final double headingAgeSeconds,
      final boolean cameraRayCalibrated,
      final Double opticalAxisBearingDegrees,
      final Double elevationDegrees,
      final Double phoneHeightMeters
  ) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.bearingDegrees = bearingDegrees;
    this.gpsAccuracyMeters = gpsAccuracyMeters;
    this.headingAccuracy = headingAccuracy;
    this.headingAgeSeconds = headingAgeSeconds;
    this.cameraRayCalibrated = cameraRayCalibrated;
    this.opticalAxisBearingDegrees = opticalAxisBearingDegrees;
    this.elevationDegrees = elevationDegrees;
    this.phoneHeightMeters = phoneHeightMeters;
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) return true;
    if (!(other instanceof Ray)) return false;
    final Ray that = (Ray) other;
    // Primitive doubles go through Double.compare, so two rays with NaN in the same field are
    // equal and 0.0 differs from -0.0, consistent with Double.hashCode below.
    if (Double.compare(this.latitude, that.latitude) != 0) return false;
    if (Double.compare(this.longitude, that.longitude) != 0) return false;
    if (Double.compare(this.bearingDegrees, that.bearingDegrees) != 0) return false;
    if (Double.compare(this.gpsAccuracyMeters, that.gpsAccuracyMeters) != 0) return false;
    if (this.headingAccuracy != that.headingAccuracy) return false;
    if (Double.compare(this.headingAgeSeconds, that.headingAgeSeconds) != 0) return false;
    if (this.cameraRayCalibrated != that.cameraRayCalibrated) return false;
    // The three nullable fields go through h.a instead, because unboxing a null into
    // Double.compare would throw.
    if (!h.a(this.opticalAxisBearingDegrees, that.opticalAxisBearingDegrees)) return false;
    if (!h.a(this.elevationDegrees, that.elevationDegrees)) return false;
    return h.a(this.phoneHeightMeters, that.phoneHeightMeters);
  }

  @Override
  public int hashCode() {
    // Fields are folded in declaration order with multiplier 31, and int overflow simply wraps;
    // reordering the steps changes every hash.
    int result = Double.hashCode(latitude);
    result = result * 31 + Double.hashCode(longitude);
    result = result * 31 + Double.hashCode(bearingDegrees);
    result = result * 31 + Double.hashCode(gpsAccuracyMeters);
    result = result * 31 + headingAccuracy;
    result = result * 31 + Double.hashCode(headingAgeSeconds);
    // Boolean.hashCode adds 1231 for true and 1237 for false, and each null Double below adds 0.
    result = result * 31 + Boolean.hashCode(cameraRayCalibrated);
    result = result * 31 + (opticalAxisBearingDegrees == null ? 0 : opticalAxisBearingDegrees.hashCode());
    result = result * 31 + (elevationDegrees == null ? 0 : elevationDegrees.hashCode());
    result = result * 31 + (phoneHeightMeters == null ? 0 : phoneHeightMeters.hashCode());
    return result;
  }

  @Override
  public String toString() {
    // Lists every field in declaration order; null optional values print as "null".
    return "Ray(latitude=" + latitude + ", longitude=" + longitude
        + ", bearingDegrees=" + bearingDegrees
        + ", gpsAccuracyMeters=" + gpsAccuracyMeters
        + ", headingAccuracy=" + headingAccuracy
        + ", headingAgeSeconds=" + headingAgeSeconds
        + ", cameraRayCalibrated=" + cameraRayCalibrated
        + ", opticalAxisBearingDegrees=" + opticalAxisBearingDegrees
        + ", elevationDegrees=" + elevationDegrees
        + ", phoneHeightMeters=" + phoneHeightMeters + ")";
  }
}

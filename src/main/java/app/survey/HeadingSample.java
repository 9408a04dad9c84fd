/*
 * Immutable value for one orientation reading: magnetic and true axis bearings, elevation, an int
 * heading accuracy and a heading age, with field-by-field equality.
 */
package app.survey;

import P2.h;

public final class HeadingSample {
  /**
   * Every field except headingAccuracy is a nullable Double; hashCode maps a null one to 0.
   */
  public final Double axisBearingMagnetic;
  public final Double axisBearingTrue;
  public final Double axisElevation;
  public final int headingAccuracy;
  public final Double headingAgeSeconds;

  public HeadingSample(
      final Double axisBearingMagnetic,
      final Double axisBearingTrue,
      final Double axisElevation,
      final int headingAccuracy,
      final Double headingAgeSeconds
  ) {
    this.axisBearingMagnetic = axisBearingMagnetic;
    this.axisBearingTrue = axisBearingTrue;
    this.axisElevation = axisElevation;
    this.headingAccuracy = headingAccuracy;
    this.headingAgeSeconds = headingAgeSeconds;
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) return true;
    if (!(other instanceof HeadingSample)) return false;
    final HeadingSample that = (HeadingSample) other;
    if (!h.a(this.axisBearingMagnetic, that.axisBearingMagnetic)) return false;
    if (!h.a(this.axisBearingTrue, that.axisBearingTrue)) return false;
    if (!h.a(this.axisElevation, that.axisElevation)) return false;
    if (this.headingAccuracy != that.headingAccuracy) return false;
    return h.a(this.headingAgeSeconds, that.headingAgeSeconds);
  }

  @Override
  public int hashCode() {
    // Worked example: with all Doubles null and headingAccuracy 3, the steps give 0, 0, 0, then
    // 0*31+3 = 3, then 3*31+0 = 93.
    int result = axisBearingMagnetic == null ? 0 : axisBearingMagnetic.hashCode();
    result = result * 31 + (axisBearingTrue == null ? 0 : axisBearingTrue.hashCode());
    result = result * 31 + (axisElevation == null ? 0 : axisElevation.hashCode());
    result = result * 31 + headingAccuracy;
    result = result * 31 + (headingAgeSeconds == null ? 0 : headingAgeSeconds.hashCode());
    return result;
  }

  @Override
  public String toString() {
    // String concatenation prints any null field as "null" instead of throwing.
    return "ShutterOrientation(axisBearingMagnetic=" + axisBearingMagnetic + ", axisBearingTrue=" + axisBearingTrue
        + ", axisElevation=" + axisElevation
        + ", headingAccuracy=" + headingAccuracy
        + ", headingAgeSeconds=" + headingAgeSeconds + ")";
  }
}

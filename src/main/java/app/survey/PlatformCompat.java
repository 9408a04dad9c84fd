/*
 * Static pass-throughs to newer Android text-shaping and GNSS APIs, each a single platform call.
 * The font helpers build from an existing Font, shape a single space with a Paint and read the
 * first glyph's font. The GNSS helpers create a measurement request builder, turn on full
 * tracking, and register a measurements callback that runs on the given executor.
 */
package app.survey;

import android.graphics.Paint;
import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;
import android.location.GnssMeasurementRequest;
import android.location.GnssMeasurementsEvent;
import android.location.LocationManager;

import java.util.concurrent.Executor;

public abstract class PlatformCompat {

  public static Font.Builder newFontBuilder(Font variant) {
      return new Font.Builder(variant);
  }

  public static Font getFirstFont(PositionedGlyphs glyphs) {
      // Index 0 is the first shaped glyph; glyphs must hold at least one.
      return glyphs.getFont(0);
  }

  public static PositionedGlyphs shapeSpace(Paint paint) {
      // Shapes the whole one-character string as its own context, starting at the origin, left to
      // right.
      return TextRunShaper.shapeTextRun(" ", 0, 1, 0, 1, 0.0f, 0.0f, false, paint);
  }

  public static GnssMeasurementRequest.Builder newGnssRequestBuilder() {
      return new GnssMeasurementRequest.Builder();
  }

  public static GnssMeasurementRequest.Builder enableFullTracking(GnssMeasurementRequest.Builder builder) {
      return builder.setFullTracking(true);
  }

  public static void registerGnssCallback(LocationManager locationManager, GnssMeasurementRequest request, Executor executor, GnssMeasurementsEvent.Callback callback) {
      locationManager.registerGnssMeasurementsCallback(request, executor, callback);
  }
}

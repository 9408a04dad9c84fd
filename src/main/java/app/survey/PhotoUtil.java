/*
 * Stateless helpers for photo capture: dp conversion, dot and marker drawables, Spanish labels,
 * es-CL number and date text, and GPS accuracy grading. resizeInPlace shrinks an oversized JPEG in
 * place and carries selected EXIF tags over. The static initializer fills the locale and the two
 * lists that the formatters and resizeInPlace read. loadOverlayDrawable returns a fixed resource
 * instead of throwing when icon data is missing or unreadable.
 */
package app.survey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Build;

import androidx.core.graphics.PathParser;
import androidx.exifinterface.media.ExifInterface;

import app.support.MultiTypeHolder;

import kotlin.jvm.internal.Intrinsics;

import cl.catastropoc.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

/**
 * Utilidades de formato, imágenes y dibujables usadas en la captura de fotos.
 */
public abstract class PhotoUtil {
  /**
   * es-CL locale shared by formatDecimal and formatDateTime, so decimals use a comma.
   */
  public static final Locale locale;
  /**
   * Twelve entries, indexed by Calendar's zero-based month number.
   */
  public static final List monthAbbreviations;
  /**
   * EXIF tags that resizeInPlace copies from the original file into the re-encoded one; all other
   * tags are dropped.
   */
  public static final List exifTags;

  /**
   * Convierte dp a píxeles según la densidad de pantalla — helper repetido
   * por todo el archivo.
   */
  public static final int dpToPx(final Context context, final int dp){
    // Example: 2 dp at density 2.75 is 5.5, which roundToInt makes 6.
    return MathKt.roundToInt((float)dp * context.getResources().getDisplayMetrics().density);
  }

  /** Punto circular relleno del color dado, con borde blanco de 2 dp. */
  public static final GradientDrawable makeDot(final MainActivity activity, final int color, final int sizeDp){
    GradientDrawable dot = new GradientDrawable();
    // Shape 1 is GradientDrawable.OVAL, and stroke color -1 is opaque white.
    dot.setShape(1);
    dot.setColor(color);
    dot.setStroke(dpToPx((Context)activity, 2), -1);
    dot.setSize(dpToPx((Context)activity, sizeDp), dpToPx((Context)activity, sizeDp));
    return dot;
  }

  /** Traduce al español un código de motivo; los códigos desconocidos se devuelven tal cual. */
  public static final String translateReason(final String reason){
    // A null reason makes the string switch throw NullPointerException.
    switch (reason) {
      case "intersection_behind_camera":
        return "cruce detrás de la cámara";
      case "inconsistent_observations":
        return "fotos inconsistentes";
      case "single_observation":
        return "una sola foto útil";
      case "too_few_rays_to_assess_consistency":
        return "pocas fotos para comprobar";
      case "rays_nearly_parallel":
        return "rayos casi paralelos";
      case "no_stable_intersection":
        return "sin cruce estable";
      case "low_heading_sensor_quality":
        return "brújula poco confiable";
      case "unstable_geometry":
        return "geometría inestable";
      default:
        break;
    }

    return reason;
  }

  public static final String formatDecimal(final double value, final int digits){
    // Example: value 3.14159 with digits 2 builds the pattern %.2f and, under es-CL, yields 3,14.
    String pattern = "%." + digits + "f";
    Object[] args = Arrays.copyOf(new Object[]{value}, 1);
    return String.format(locale, pattern, args);
  }

  /**
   * Fecha corta con día, mes abreviado en español y año.
   */
  public static final String formatDateShort(final long millis){
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(millis);
    // Fields 5, 2 and 1 are DAY_OF_MONTH, MONTH and YEAR. MONTH runs from 0 to 11 and indexes the
    // list directly, so month index 2 gives mar. Values are in the device's default time zone.
    int day = calendar.get(5);
    int month = calendar.get(2);
    Object monthName = monthAbbreviations.get(month);
    int year = calendar.get(1);
    StringBuilder builder = new StringBuilder();
    return builder.append(day).append(" ").append(monthName).append(" ").append(year).toString();
  }

  public static final String formatDateTime(final long millis){
    // Gives a two-digit day and month and a 24-hour clock, in the device's default time zone.
    return new SimpleDateFormat("dd-MM-yyyy HH:mm", locale).format(new Date(millis));
  }

  /**
   * Reduce en el mismo archivo una foto cuyo lado mayor pasa de 2048 px,
   * conservando las etiquetas EXIF de la lista. Devuelve las dimensiones
   * originales («ancho x alto») o null si no hubo cambio.
   */
  public static final String resizeInPlace(final File file) throws IOException{
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    // This first pass reads only the dimensions and allocates no pixels. An undecodable file
    // leaves them at -1, so longest stays under the limit and the method returns null.
    bounds.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
    int longest = Math.max(bounds.outWidth, bounds.outHeight);
    if (longest <= 2048) return null;
    else {
      int sampleSize;
      // Doubles the sample size while the subsampled longest side would still be at least 2048, so
      // decoding never lands below the target. Example: longest 5000 stops at 2, decoding 2500 px,
      // because 5000/4 = 1250; longest 3000 stays at 1.
      for(sampleSize = 1; longest / (sampleSize * 2) >= 2048; sampleSize *= 2) {
      }

      BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
      decodeOptions.inSampleSize = sampleSize;
      Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
      if (bitmap == null) {
        return null;
      } else {
        float scale = (float)2048 / (float)Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Only shrinks: if subsampling already brought the longest side to 2048 or less, the
        // decoded bitmap is kept. Example: 2500 px gives scale 0.8192 and a 2048 px result.
        if (scale < 1.0F) {
          bitmap = Bitmap.createScaledBitmap(bitmap, MathKt.roundToInt((float)bitmap.getWidth() * scale), MathKt.roundToInt((float)bitmap.getHeight() * scale), true);
        }

        P2.h.b(bitmap);
        ExifInterface reader = new ExifInterface(file.getAbsolutePath());
        // Tag values are read from the original before it is overwritten, because the re-encoded
        // JPEG is written without them. Orientation is copied while the pixels are not rotated.
        ArrayList kept = new ArrayList();
        Iterator tags = exifTags.iterator();

        while(tags.hasNext()) {
          String tag = (String)tags.next();
          String value = reader.getAttribute(tag);
          Pair entry;
          if (value != null) {
            entry = new Pair(tag, value);
          } else {
            entry = null;
          }

          if (entry != null) {
            kept.add(entry);
          }
        }

        File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
        // Writing to a sibling temp file leaves the original intact until the final rename.
        FileOutputStream stream = new FileOutputStream(tmp);

        try {
          bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        } catch (Throwable error) {
          // On failure the stream is closed with the error kept as the primary exception, then the
          // error propagates.
          CloseableKt.closeFinally(stream, error);
          throw error;
        }

        stream.close();

        ExifInterface tmpExif = new ExifInterface(tmp.getAbsolutePath());
        Iterator entries = kept.iterator();

        while(entries.hasNext()) {
          Pair entry = (Pair)entries.next();
          tmpExif.setAttribute((String)entry.getFirst(), (String)entry.getSecond());
        }

        tmpExif.saveAttributes();
        // If the rename fails, the temp file is deleted and the original, still unresized, stays
        // in place.
        if (!tmp.renameTo(file)) {
          tmp.delete();
          return null;
        }

        // Reports the original size read in the first pass, e.g. 4000x3000, not the new one.
        return bounds.outWidth + "x" + bounds.outHeight;
      }
    }
  }

  /**
   * Clasifica la precisión: hasta 3 es buena, hasta 6 regular y más es mala;
   * sin dato es desconocida.
   */
  public static final GpsQuality toAccuracyLevel(final Float accuracy){
    // Bounds are inclusive: 3.0 is GOOD and 6.0 is FAIR. NaN fails both comparisons and becomes
    // POOR.
    if (accuracy == null) return GpsQuality.UNKNOWN;
    else if (accuracy <= 3.0F) return GpsQuality.GOOD;
    else return accuracy <= 6.0F ? GpsQuality.FAIR : GpsQuality.POOR;
  }

  /**
   * Indica si la ubicación viene de un proveedor simulado.
   */
  public static final boolean isMockLocation(final Location location){
    // Location.isMock exists from API 31; older versions use isFromMockProvider.
    return Build.VERSION.SDK_INT >= 31 ? location.isMock() : location.isFromMockProvider();
  }

  /**
   * Icono de marcador: círculo de color con borde blanco y sombra, con el
   * dibujable opcional en blanco al centro.
   */
  public static final BitmapDrawable createMarkerIcon(final Context context, final int color, final int sizeDp, final Drawable glyph){
    int size = dpToPx(context, sizeDp);
    // Layers are drawn back to front on a square ARGB_8888 bitmap of sizeDp; Paint flag 1 enables
    // anti-aliasing.
    Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint(1);
    float radius = (float)size / 2.0F;
    paint.setColor(Color.argb(60, 0, 0, 0));
    float shadowOffset = dpToPx(context, 1);
    // A translucent black disc shifted down 1 dp acts as the shadow under the white disc.
    canvas.drawCircle(radius, radius + shadowOffset, radius - (float)dpToPx(context, 1), paint);
    paint.setColor(-1);
    canvas.drawCircle(radius, radius, radius - (float)dpToPx(context, 1), paint);
    paint.setColor(color);
    // The colored disc is inset 3 dp, leaving a 2 dp white ring from the disc beneath.
    canvas.drawCircle(radius, radius, radius - (float)dpToPx(context, 3), paint);
    if (glyph != null) {
      // mutate keeps the white tint from reaching other drawables that share the same constant
      // state.
      Drawable tinted = glyph.mutate();
      if (tinted != null) {
        tinted.setTint(-1);
        // The glyph is inset a quarter of the size on each side, filling the middle half. Example:
        // 64 px gives inset 16 and bounds 16 to 48.
        int inset = MathKt.roundToInt((float)size * 0.25F);
        int end = size - inset;
        tinted.setBounds(inset, inset, end, end);
        tinted.draw(canvas);
      }
    }

    return new BitmapDrawable(context.getResources(), bitmap);
  }

  public static final int qualityColor(final MainActivity activity, final GpsQuality quality){
    // The branch follows each constant's declaration position in GpsQuality, so reordering those
    // constants changes which color resource each level gets. An ordinal above 3 throws
    // NoWhenBranchMatchedException.
    int ordinal = quality.ordinal();
    int colorId;
    if (ordinal != 0) {
      if (ordinal != 1) {
        if (ordinal != 2) {
          if (ordinal != 3) throw new NoWhenBranchMatchedException();
          else colorId = 2131035121;
        } else {
          colorId = 2131035120;
        }
      } else {
        colorId = 2131035118;
      }
    } else {
      colorId = 2131035119;
    }

    return activity.getColor(colorId);
  }

  /**
   * Dibujable vectorial del icono de la especie a partir de su trazo y su
   * viewBox («x y ancho alto»); si falta o no se puede leer, usa el icono por defecto.
   */
  public static final Drawable loadOverlayDrawable(final Context context, final SpeciesInfo species){
    Drawable drawable;
    if (species != null) {
      MultiTypeHolder icon = species.icon;
      if (icon != null) {
        int defaultSize = PathDrawable.DEFAULT_FLAGS;
        Object result;

        try {
          // icon.value holds the viewBox and icon.state holds the path data. The viewBox is
          // trimmed and split on runs of whitespace, so an empty value becomes one empty token and
          // parseFloat fails.
          String value = StringsKt.trim((String)icon.value).toString();
          Pattern pattern = Pattern.compile("\\s+");
          Matcher matcher = pattern.matcher(value);
          Iterable values;
          if (!matcher.find()) {
            values = CollectionsKt.listOf(value.toString());
          } else {
            ArrayList splits = new ArrayList(10);
            int next = 0;

            do {
              splits.add(value.subSequence(next, matcher.start()).toString());
              next = matcher.end();
            } while(matcher.find());

            String last = value.subSequence(next, value.length()).toString();
            splits.add(last);
            values = (Iterable)splits;
          }

          ArrayList numbers = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));
          Iterator items = values.iterator();

          while(items.hasNext()) {
            String item = (String)items.next();
            numbers.add(Float.valueOf(Float.parseFloat(item)));
          }

          // Tokens after the fourth are ignored, and fewer than four throw
          // IndexOutOfBoundsException. Example: 0 0 24 24 becomes RectF(0, 0, 24, 24), with right
          // = left + width and bottom = top + height.
          float left = ((Number)numbers.get(0)).floatValue();
          float top = ((Number)numbers.get(1)).floatValue();
          float width = ((Number)numbers.get(2)).floatValue();
          float height = ((Number)numbers.get(3)).floatValue();
          if (!(width > 0.0F) || !(height > 0.0F)) {
            throw new IllegalArgumentException("Failed requirement.");
          }

          result = new PathDrawable(PathParser.createPathFromPathData((String)icon.state), new RectF(left, top, width + left, height + top));
        } catch (Throwable error) {
          // Any failure here, whether from the numbers, the size check or the path data, is caught
          // and leads to the default icon below.
          result = ResultKt.createFailure(error);
        }

        drawable = (PathDrawable)(result instanceof Result.Failure ? null : result);
        if (drawable != null) return drawable;
      }
    }

    drawable = context.getDrawable(2131165381);
    P2.h.b(drawable);
    return drawable;
  }

  static {
    Locale spanish = Locale.forLanguageTag("es-CL");
    locale = spanish;
    List values = CollectionsKt.listOf(new String[]{"ene", "feb", "mar", "abr", "may", "jun", "jul", "ago", "sept", "oct", "nov", "dic"});
    monthAbbreviations = values;
    values = CollectionsKt.listOf(new String[]{"Orientation", "DateTime", "DateTimeOriginal", "DateTimeDigitized", "OffsetTimeOriginal", "SubSecTimeOriginal", "Make", "Model", "FocalLength", "FNumber", "ExposureTime", "PhotographicSensitivity"});
    exifTags = values;
  }
}

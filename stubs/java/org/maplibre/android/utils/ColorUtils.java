/*
 * Plain stand-in for MapLibre's org.maplibre.android.utils.ColorUtils (Android SDK 11.x), with
 * the conversion the app uses (MapLibre's native renderer cannot load on the JVM).
 */
package org.maplibre.android.utils;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ColorUtils {

    /** An ARGB colour as a style colour string, e.g. -1 gives "rgba(255, 255, 255, 1)". */
    @NonNull
    public static String colorToRgbaString(int color) {
        String alpha = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US))
                .format(((color >> 24) & 0xFF) / 255.0f);
        return String.format(Locale.US, "rgba(%d, %d, %d, %s)", (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, alpha);
    }
}

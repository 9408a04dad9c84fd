/*
 * Stand-in for androidx.core.graphics.ColorUtils under the name that the library code in maps/MapUtils uses: composite =
 * compositeColors, withAlpha = setAlphaComponent (both handed on), tempXyz = its private
 * per-thread XYZ buffer.
 */
package colors;

import androidx.core.graphics.ColorUtils;

public final class ColorMath {
    public static final ThreadLocal tempXyz = new ThreadLocal();

    public static int composite(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }

    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}

/*
 * Stand-in for a merged helper class that library code in the app calls
 * (app/ui/util/UiUtils, app/support/MultiTypeHolder): resolveAttr = Material's
 * MaterialAttributes.resolve, isLoggable = camera-pipe's log check, wrap = a state-flow wrap.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;

public final class AttrUtils {
    public static TypedValue resolveAttr(Context context, int attr) {
        return resolveAttr(context.getTheme(), attr);
    }

    public static TypedValue resolveAttr(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        return theme.resolveAttribute(attr, value, true) ? value : null;
    }

    public static boolean isLoggable(int level, String tag) {
        return Log.isLoggable(tag, level);
    }

    public static Object wrap(Object value) {
        return value;
    }
}

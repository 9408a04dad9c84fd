/*
 * Stand-in for Material's MaterialAttributes (merged with camera-pipe's log check) under the name
 * that the library code in maps/MapUtils uses: resolveAttribute = resolve, resolveRequired = resolveTypedValueOrThrow (both
 * handed on; the app's own code reaches the latter through MapUtils.getViewThemeColor),
 * isLoggable = Log.isLoggable.
 */
package theme;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.google.android.material.resources.MaterialAttributes;

public final class AttrUtils {
    public static TypedValue resolveAttribute(Context context, int attr) {
        return MaterialAttributes.resolve(context, attr);
    }

    public static TypedValue resolveRequired(View view, int attr) {
        return MaterialAttributes.resolveTypedValueOrThrow(view, attr);
    }

    public static boolean isLoggable(int level, String tag) {
        return Log.isLoggable(tag, level);
    }
}

/*
 * Stand-in for cardview's shadow host (CardView padding with insets) under the name that the library branches of app/support/MultiTypeHolder
 * use. Only the members the code uses; no behaviour.
 */
package app.widget;

import android.graphics.Rect;

public class InsetHost {
    public final Rect contentPadding = new Rect();
    public final Rect insets = new Rect();

    public static void applyPadding(InsetHost host, int left, int top, int right, int bottom) {
    }
}

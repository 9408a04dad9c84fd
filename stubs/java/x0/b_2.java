/*
 * Stand-in for androidx.core's ResourcesCompat.FontCallback under the name the code uses
 * (x0.b_2): h(typeface) = onFontRetrieved, as app/tasks/DispatchTask.java (default kind, library
 * code) calls it.
 */
package x0;

import android.graphics.Typeface;

public abstract class b_2 {
    public void h(Typeface typeface) {
    }
}

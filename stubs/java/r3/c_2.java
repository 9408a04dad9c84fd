/*
 * Stand-in for the merged class r3.c_2 (kotlin compareValues merged with androidx.core
 * statics). C(window, fits) = androidx.core.view.WindowCompat.setDecorFitsSystemWindows, which it
 * hands on to; used by the library copy of EdgeToEdge in app/core.
 */
package r3;

import android.view.Window;

import androidx.core.view.WindowCompat;

public final class c_2 {
    public static void C(Window window, boolean decorFitsSystemWindows) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows);
    }
}

/*
 * Stand-in for androidx.core's WindowInsetsControllerCompat implementation for API 35 (Impl35)
 * under the name that the library copy of EdgeToEdge in app/core uses. No behaviour.
 */
package G0;

import android.view.Window;

public class l0_2 extends A.f0 {
    public l0_2(Window window, l1.g_2 softwareKeyboardController) {
        super(window, softwareKeyboardController);
    }
}

/*
 * Stand-in for androidx.core's WindowInsetsControllerCompat implementation (Impl for API 30-34)
 * under the name that the library copy of EdgeToEdge in app/core uses: X =
 * setAppearanceLightStatusBars, W = setAppearanceLightNavigationBars. Only the members the code calls; no
 * behaviour.
 * The EditText constructor is the use of the same name by one role of app/survey/CompatWrapper.kt
 * (library code, an EditText helper).
 */
package A;

import android.view.Window;
import android.widget.EditText;

public class f0 {
    public f0(Window window, l1.g_2 softwareKeyboardController) {
    }

    public f0(EditText text) {
    }

    public void X(boolean light) {
    }

    public void W(boolean light) {
    }
}

/*
 * Stand-in for androidx.core.view.SoftwareKeyboardControllerCompat under the name that the
 * library copy of EdgeToEdge in app/core uses. Only the constructor the code calls.
 */
package l1;

import android.view.View;

public class g_2 {
    public g_2(View view) {
    }
}

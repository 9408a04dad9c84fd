/*
 * Stand-in for androidx.core's AccessibilityViewCommand under the name that library code in
 * the app implements (sidesheet/SideSheetHideListener): d(view) = perform.
 */
package H0;

import android.view.View;

public interface n_2 {
    boolean d(View view);
}

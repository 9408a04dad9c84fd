/*
 * Stand-in for androidx.core's AccessibilityViewCommand under the R8 name that library code in
 * the tree implements (sidesheet/SideSheetHideListener): d(view) = perform.
 */
package H0;

import android.view.View;

public interface n_2 {
    boolean d(View view);
}

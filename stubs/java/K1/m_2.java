/*
 * Stand-in for Material's BottomSheetDialog.EdgeToEdgeCallback under the name the code uses
 * (K1.m_2): (bottom sheet, insets), e(window) = setWindow, as app/survey/CompatWrapper.kt (library
 * code) uses it.
 */
package K1;

import android.view.Window;
import android.widget.FrameLayout;

public class m_2 {
    public m_2(FrameLayout bottomSheet, G0.k0_2 insets) {
    }

    public void e(Window window) {
    }
}

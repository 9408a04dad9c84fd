/*
 * Stand-in for Material's BottomSheetDialog internals under the name the code uses (K1.n_2), as
 * the edge-to-edge insets code in app/survey/CompatWrapper.kt (library code) reads them: h0 = the
 * edge-to-edge callback, a0 = the behavior (c0 = its callback list), d0 = the bottom sheet,
 * getWindow(). The app's own code uses the real BottomSheetDialog.
 */
package K1;

import android.view.Window;
import android.widget.FrameLayout;
import java.util.ArrayList;

public class n_2 {
    public m_2 h0;
    public final Behavior a0 = new Behavior();
    public FrameLayout d0;

    public Window getWindow() {
        return null;
    }

    /** BottomSheetBehavior's callback list (c0). */
    public static final class Behavior {
        public final ArrayList c0 = new ArrayList();
    }
}

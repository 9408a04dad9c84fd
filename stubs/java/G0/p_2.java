/*
 * Stand-in for androidx.core's OnApplyWindowInsetsListener under the name the code uses
 * (G0.p_2), implemented by app/survey/CompatWrapper.kt (library code): w(view, insets) =
 * onApplyWindowInsets. The app's own code uses the real OnApplyWindowInsetsListener.
 */
package G0;

import android.view.View;

public interface p_2 {
    k0_2 w(View view, k0_2 insets);
}

/*
 * Stand-in for a library TextView helper under the name the code uses (P0.g_2), which one role
 * of app/survey/CompatWrapper.kt (library code, type 25) builds from a TextView.
 */
package P0;

import android.widget.TextView;

public class g_2 {
    public g_2(TextView view) {
    }
}

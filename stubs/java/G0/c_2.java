/*
 * Stand-in for androidx.core's ContentInfoCompat.Compat under the name the code uses (G0.c_2),
 * implemented by app/survey/CompatWrapper.kt (library code): c = getClip, f = getFlags, g =
 * getWrapped, j = getSource.
 */
package G0;

import android.content.ClipData;
import android.view.ContentInfo;

public interface c_2 {
    ClipData c();

    int f();

    ContentInfo g();

    int j();
}

/*
 * Stand-in for androidx.core's ContentInfoCompat.BuilderCompat under the name the code uses
 * (G0.e), implemented by app/survey/CompatWrapper.kt (library code): e = build, h = setExtras,
 * i = setLinkUri, k = setFlags.
 */
package G0;

import android.net.Uri;
import android.os.Bundle;

public interface e {
    f_2 e();

    void h(Bundle extras);

    void i(Uri uri);

    void k(int flags);
}

/*
 * Stand-in for androidx.core's ContentInfoCompat API-31 helpers under the name the code uses
 * (A.i), as the ContentInfoCompat code in app/survey/CompatWrapper.kt (library code) calls them:
 * l = new ContentInfo.Builder(clip, source), w = setFlags, x = setLinkUri, y = setExtras.
 */
package A;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public final class i {
    public static Object l(ClipData clip, int source) {
        return null;
    }

    public static void w(ContentInfo.Builder builder, int flags) {
    }

    public static void x(ContentInfo.Builder builder, Uri uri) {
    }

    public static void y(ContentInfo.Builder builder, Bundle extras) {
    }
}

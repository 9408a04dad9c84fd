/*
 * Stand-in for exifinterface's ExifInterface under the name the code uses (Q0.g_2), as the
 * YUV-to-JPEG code in app/survey/CompatWrapper.kt (library code) builds it from a stream. The app's
 * own code uses the real androidx.exifinterface.media.ExifInterface.
 */
package Q0;

import java.io.IOException;
import java.io.InputStream;

public class g_2 {
    public g_2(InputStream stream) throws IOException {
    }
}

/*
 * Stand-in for camera-core's processing Packet under the name the code uses (W.b_2): data, exif,
 * format, size, crop rect, rotation, sensor-to-buffer transform and capture result, as the
 * JPEG-encoding code in app/survey/CompatWrapper.kt (library code) builds and reads it.
 */
package W;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

public class b_2 {
    public final Object a;
    public final P.g_2 b;
    public final int c;
    public final Size d;
    public final Rect e;
    public final int f;
    public final Matrix g;
    public final Object h;

    public b_2(Object a, P.g_2 b, int c, Size d, Rect e, int f, Matrix g, Object h) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }
}

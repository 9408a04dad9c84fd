/*
 * Stand-in for camera-core's ContextUtil under the name the code uses (P.e): a(context) =
 * getApplicationContext, as ProcessCameraProvider's init transform
 * (androidx/camera/lifecycle/b_2.java case 0, library code) calls it.
 */
package P;

import android.content.Context;

public final class e {
    public static Context a(Context context) {
        return context;
    }
}

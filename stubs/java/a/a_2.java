/*
 * Stand-in for merged camera-core statics under the name the code uses (a.a_2), as
 * app/survey/CompatWrapper.kt (library code) calls them: G = YUV image to JPEG bytes, E = the
 * feature-group support check, v = whether a use case is a video capture.
 */
package a;

import android.graphics.Rect;

public final class a_2 {
    public static byte[] G(G.P_2 image, Rect cropRect, int quality, int rotation) {
        return null;
    }

    public static void E(M.E_2 cameraInfo, G.T_2 config, I.c_2 group) {
    }

    public static boolean v(Object useCase) {
        return false;
    }
}

/*
 * Stand-in for camera-camera2-pipe-integration's ExtraCroppingQuirk under the name that
 * the library code in maps/MapUtils uses: a = its model -> SDK range map (private in the real class).
 */
package androidx.camera.camera2.compat.quirk;

import java.util.LinkedHashMap;

public final class ExtraCroppingQuirk {
    public static final LinkedHashMap a = new LinkedHashMap();
}

/*
 * Stand-in for camera-core's ImageProxy.PlaneProxy under the name the code uses (I3.a_2),
 * implemented by app/survey/CompatWrapper.kt (library code): r = getBuffer, u = getPixelStride,
 * v = getRowStride.
 */
package I3;

import java.nio.ByteBuffer;

public interface a_2 {
    ByteBuffer r();

    int u();

    int v();
}

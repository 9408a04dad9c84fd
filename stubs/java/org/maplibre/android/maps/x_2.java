/*
 * Stand-in for a MapLibre MapView internal runnable under the name that the library branch of
 * app/core/ActionRunnable (default kind) posts. Only the constructor the code calls; no
 * behaviour (MapLibre's native renderer cannot load on the JVM).
 */
package org.maplibre.android.maps;

public final class x_2 implements Runnable {
    public x_2(int kind, Object target) {
    }

    @Override
    public void run() {
    }
}

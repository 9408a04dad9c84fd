/*
 * Stand-in for a MapLibre LocationComponent internal listener under the name that the library branches of app/support/MultiTypeHolder
 * (kind 15) construct. Only the constructor the code calls; no behaviour (MapLibre's native
 * renderer cannot load on the JVM).
 */
package org.maplibre.android.location;

public final class b_2 {
    public b_2(Object owner) {
    }
}

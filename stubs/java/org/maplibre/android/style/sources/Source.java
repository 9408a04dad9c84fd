/*
 * Plain stand-in for MapLibre's org.maplibre.android.style.sources.Source (Android SDK 11.x): a
 * style source with its id (MapLibre's native renderer cannot load on the JVM).
 */
package org.maplibre.android.style.sources;

import androidx.annotation.NonNull;

public abstract class Source {

    private final String id;

    Source(String id) {
        this.id = id;
    }

    @NonNull
    public String getId() {
        return id;
    }
}

/*
 * Plain stand-in for MapLibre's org.maplibre.android.style.layers.SymbolLayer (Android SDK 11.x):
 * a symbol layer drawing one source (MapLibre's native renderer cannot load on the JVM).
 */
package org.maplibre.android.style.layers;

import androidx.annotation.NonNull;

public class SymbolLayer extends Layer {

    public SymbolLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    @NonNull
    public String getSourceId() {
        return sourceId;
    }
}

/*
 * Plain stand-in for MapLibre's org.maplibre.android.style.layers.FillLayer (Android SDK 11.x):
 * a fill layer drawing one source (MapLibre's native renderer cannot load on the JVM).
 */
package org.maplibre.android.style.layers;

import androidx.annotation.NonNull;

public class FillLayer extends Layer {

    public FillLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    @NonNull
    public String getSourceId() {
        return sourceId;
    }
}

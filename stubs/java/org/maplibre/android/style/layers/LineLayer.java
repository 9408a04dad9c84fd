/*
 * Plain stand-in for MapLibre's org.maplibre.android.style.layers.LineLayer (Android SDK 11.x):
 * a line layer drawing one source (MapLibre's native renderer cannot load on the JVM).
 */
package org.maplibre.android.style.layers;

import androidx.annotation.NonNull;

public class LineLayer extends Layer {

    public LineLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    @NonNull
    public String getSourceId() {
        return sourceId;
    }
}

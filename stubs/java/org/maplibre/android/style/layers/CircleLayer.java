/*
 * Plain stand-in for MapLibre's org.maplibre.android.style.layers.CircleLayer (Android SDK 11.x):
 * a circle layer drawing one source (MapLibre's native renderer cannot load on the JVM).
 */
package org.maplibre.android.style.layers;

import androidx.annotation.NonNull;

public class CircleLayer extends Layer {

    public CircleLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    @NonNull
    public String getSourceId() {
        return sourceId;
    }
}

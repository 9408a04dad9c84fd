/*
 * Plain stand-in for MapLibre's org.maplibre.android.maps.Style (Android SDK 11.x): a loaded map
 * style that keeps the sources, layers and images added to it (MapLibre's native renderer cannot
 * load on the JVM). A style from a URI or JSON starts empty here: nothing is fetched or parsed.
 */
package org.maplibre.android.maps;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.maplibre.android.style.layers.CannotAddLayerException;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.CannotAddSourceException;
import org.maplibre.android.style.sources.Source;

public class Style {

    private final Builder builder;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    // Bottom to top, in drawing order
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Bitmap> images = new HashMap<>();

    Style(@NonNull Builder builder) {
        this.builder = builder;
    }

    @NonNull
    public String getUri() {
        return builder.styleUri != null ? builder.styleUri : "";
    }

    @NonNull
    public String getJson() {
        return builder.styleJson != null ? builder.styleJson : "";
    }

    public boolean isFullyLoaded() {
        return true;
    }

    @NonNull
    public List<Source> getSources() {
        return new ArrayList<>(sources.values());
    }

    public void addSource(@NonNull Source source) {
        if (sources.containsKey(source.getId())) {
            throw new CannotAddSourceException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
    }

    @Nullable
    public Source getSource(@NonNull String id) {
        return sources.get(id);
    }

    @NonNull
    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    @Nullable
    public Layer getLayer(@NonNull String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) {
                return layer;
            }
        }
        return null;
    }

    /** Adds the layer on top of the others. */
    public void addLayer(@NonNull Layer layer) {
        if (getLayer(layer.getId()) != null) {
            throw new CannotAddLayerException("Layer " + layer.getId() + " already exists");
        }
        layers.add(layer);
    }

    public boolean removeLayer(@NonNull String layerId) {
        Layer layer = getLayer(layerId);
        return layer != null && layers.remove(layer);
    }

    public boolean removeLayer(@NonNull Layer layer) {
        return layers.remove(layer);
    }

    public void addImage(@NonNull String name, @NonNull Bitmap image) {
        images.put(name, image);
    }

    @Nullable
    public Bitmap getImage(@NonNull String id) {
        return images.get(id);
    }

    /** Describes the style to load: a URI or a JSON document. */
    public static class Builder {

        private String styleUri;
        private String styleJson;

        @NonNull
        public Builder fromUri(@NonNull String uri) {
            this.styleUri = uri;
            return this;
        }

        @NonNull
        public Builder fromJson(@NonNull String styleJson) {
            this.styleJson = styleJson;
            return this;
        }

        @Nullable
        public String getUri() {
            return styleUri;
        }

        @Nullable
        public String getJson() {
            return styleJson;
        }
    }

    public interface OnStyleLoaded {

        void onStyleLoaded(@NonNull Style style);
    }
}

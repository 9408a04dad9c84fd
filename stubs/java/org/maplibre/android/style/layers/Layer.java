/*
 * Plain stand-in for MapLibre's org.maplibre.android.style.layers.Layer (Android SDK 11.x): a
 * style layer that keeps the properties set on it (MapLibre's native renderer cannot load on the
 * JVM, so nothing is drawn).
 */
package org.maplibre.android.style.layers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {

    private final String id;
    final String sourceId;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();

    Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    @NonNull
    public String getId() {
        return id;
    }

    /** Sets each property; a later value for the same name replaces the earlier one. */
    public void setProperties(@NonNull PropertyValue<?>... properties) {
        for (PropertyValue<?> property : properties) {
            this.properties.put(property.name, property);
        }
    }

    /** "visible" unless set to "none". */
    @NonNull
    @SuppressWarnings("unchecked")
    public PropertyValue<String> getVisibility() {
        PropertyValue<?> visibility = properties.get("visibility");
        return visibility != null ? (PropertyValue<String>) visibility : new LayoutPropertyValue<>("visibility", "visible");
    }

    /**
     * The property last set under that name, or null. Stand-in accessor: MapLibre reads the same
     * values through its typed getters (getIconImage(), getFillColor(), ...).
     */
    @Nullable
    public PropertyValue<?> getPropertyValue(@NonNull String name) {
        return properties.get(name);
    }
}

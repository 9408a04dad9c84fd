/*
 * Plain stand-in for MapLibre's org.maplibre.android.style.sources.GeoJsonSource (Android SDK
 * 11.x): a source that keeps the GeoJSON features last set on it (MapLibre's native renderer
 * cannot load on the JVM).
 */
package org.maplibre.android.style.sources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.style.expressions.Expression;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;

public class GeoJsonSource extends Source {

    private FeatureCollection featureCollection;

    public GeoJsonSource(String id) {
        super(id);
    }

    public void setGeoJson(@Nullable FeatureCollection featureCollection) {
        this.featureCollection = featureCollection;
    }

    /**
     * The features last set. Only a null filter is supported here (the stand-in does not
     * evaluate expressions).
     */
    @NonNull
    public List<Feature> querySourceFeatures(@Nullable Expression filter) {
        if (filter != null) {
            throw new UnsupportedOperationException("filters are not evaluated by this stand-in");
        }
        List<Feature> features = new ArrayList<>();
        if (featureCollection != null && featureCollection.features() != null) {
            features.addAll(featureCollection.features());
        }
        return features;
    }
}

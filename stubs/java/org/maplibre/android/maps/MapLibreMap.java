/*
 * Plain stand-in for MapLibre's org.maplibre.android.maps.MapLibreMap (Android SDK 11.x): the map
 * of a MapView (MapLibre's native renderer cannot load on the JVM, so nothing is drawn). It keeps
 * what the app sets: camera position, zoom limits, UiSettings, style and listeners. As with the
 * real map, a style is delivered to its OnStyleLoaded and camera events reach their listeners
 * later, on the main looper; camera animations end at once.
 */
package org.maplibre.android.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.PropertyValue;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Point;

/**
 * Unlike MapLibre's map, nothing is rendered. The camera is a stored CameraPosition that every
 * update replaces at once. Camera and style callbacks run later as posts to the main looper, and
 * each post checks the destroyed flag so it does nothing after onDestroy. Hit tests measure
 * distance from projected feature points rather than reading back drawn geometry.
 */
public final class MapLibreMap {

    private static final double MINIMUM_ZOOM = 0.0;
    private static final double MAXIMUM_ZOOM = 25.5;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<OnCameraMoveListener> onCameraMove = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnCameraIdleListener> onCameraIdle = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnMapClickListener> onMapClick = new CopyOnWriteArrayList<>();

    private CameraPosition cameraPosition = CameraPosition.DEFAULT;
    private double minZoom = MINIMUM_ZOOM;
    private double maxZoom = MAXIMUM_ZOOM;
    private Style style;
    private int styleRequest;
    private boolean cameraEventPending;
    private boolean destroyed;

    MapLibreMap(@NonNull MapView mapView) {
        this.mapView = mapView;
        this.projection = new Projection(this, mapView);
    }

    @NonNull
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    @NonNull
    public Projection getProjection() {
        return projection;
    }

    @NonNull
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(@NonNull CameraUpdate update) {
        CameraPosition next = update.getCameraPosition(this);
        if (next == null) {
            return;
        }
        // Negative or null parts keep the current value
        CameraPosition current = cameraPosition;
        LatLng target = next.target != null ? next.target : current.target;
        double zoom = next.zoom >= 0 ? next.zoom : current.zoom;
        double tilt = next.tilt >= 0 ? next.tilt : current.tilt;
        double bearing = next.bearing >= 0 ? next.bearing % 360.0 : current.bearing;
        double[] padding = next.padding != null ? next.padding : current.padding;
        cameraPosition = new CameraPosition(target, clampZoom(zoom), tilt, bearing, padding);
        scheduleCameraEvents();
    }

    /** Ends at the new position at once; the duration is not played out. */
    public void animateCamera(@NonNull CameraUpdate update, int durationMs) {
        if (durationMs <= 0) {
            throw new IllegalArgumentException("Null duration passed into animateCamera");
        }
        moveCamera(update);
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = Math.max(MINIMUM_ZOOM, Math.min(MAXIMUM_ZOOM, minZoom));
        clampCurrentZoom();
    }

    public double getMinZoomLevel() {
        return minZoom;
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = Math.max(MINIMUM_ZOOM, Math.min(MAXIMUM_ZOOM, maxZoom));
        clampCurrentZoom();
    }

    public double getMaxZoomLevel() {
        return maxZoom;
    }

    /**
     * Replaces the style: getStyle() is null until the new one has loaded, then the callback gets
     * it. A later setStyle call supersedes one still loading.
     */
    public void setStyle(@NonNull Style.Builder builder, @Nullable Style.OnStyleLoaded callback) {
        style = null;
        int request = ++styleRequest;
        handler.post(() -> {
            if (destroyed || request != styleRequest) {
                return;
            }
            Style loaded = new Style(builder);
            style = loaded;
            if (callback != null) {
                callback.onStyleLoaded(loaded);
            }
        });
    }

    @Nullable
    public Style getStyle() {
        return style;
    }

    public void addOnCameraMoveListener(@NonNull OnCameraMoveListener listener) {
        onCameraMove.add(listener);
    }

    public void removeOnCameraMoveListener(@NonNull OnCameraMoveListener listener) {
        onCameraMove.remove(listener);
    }

    public void addOnCameraIdleListener(@NonNull OnCameraIdleListener listener) {
        onCameraIdle.add(listener);
    }

    public void removeOnCameraIdleListener(@NonNull OnCameraIdleListener listener) {
        onCameraIdle.remove(listener);
    }

    public void addOnMapClickListener(@NonNull OnMapClickListener listener) {
        onMapClick.add(listener);
    }

    public void removeOnMapClickListener(@NonNull OnMapClickListener listener) {
        onMapClick.remove(listener);
    }

    /**
     * The point features of the given layers (all layers when none is given) drawn under a screen
     * point, topmost first. Only symbol layers (hit within their icon image) and circle layers
     * (within radius plus stroke) over GeoJSON sources are hit-tested by this stand-in.
     */
    @NonNull
    public List<Feature> queryRenderedFeatures(@NonNull PointF coordinates, @Nullable String... layerIds) {
        List<Feature> hits = new ArrayList<>();
        Style style = this.style;
        if (style == null) {
            return hits;
        }
        List<String> wanted = layerIds == null || layerIds.length == 0 ? null : Arrays.asList(layerIds);
        float density = mapView.getResources().getDisplayMetrics().density;
        List<Layer> layers = style.getLayers();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if ((wanted != null && !wanted.contains(layer.getId())) || "none".equals(layer.getVisibility().value)) {
                continue;
            }
            String sourceId;
            if (layer instanceof SymbolLayer) {
                sourceId = ((SymbolLayer) layer).getSourceId();
            } else if (layer instanceof CircleLayer) {
                sourceId = ((CircleLayer) layer).getSourceId();
            } else {
                continue;
            }
            Source source = style.getSource(sourceId);
            if (!(source instanceof GeoJsonSource)) {
                continue;
            }
            List<Feature> features = ((GeoJsonSource) source).querySourceFeatures(null);
            for (int j = features.size() - 1; j >= 0; j--) {
                Feature feature = features.get(j);
                if (!(feature.geometry() instanceof Point)) {
                    continue;
                }
                Point point = (Point) feature.geometry();
                PointF screen = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
                float radius;
                if (layer instanceof SymbolLayer) {
                    Object image = resolve(layer.getPropertyValue("icon-image"), feature);
                    Bitmap bitmap = image instanceof String ? style.getImage((String) image) : null;
                    if (bitmap == null) {
                        continue;
                    }
                    // The real renderer places an icon using its icon-size, icon-anchor and
                    // icon-offset. This test ignores all three and uses a circle of half the
                    // bitmap's longer side, centred on the point.
                    radius = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f;
                } else {
                    Object circleRadius = resolve(layer.getPropertyValue("circle-radius"), feature);
                    Object strokeWidth = resolve(layer.getPropertyValue("circle-stroke-width"), feature);
                    radius = ((circleRadius instanceof Number ? ((Number) circleRadius).floatValue() : 5.0f)
                            + (strokeWidth instanceof Number ? ((Number) strokeWidth).floatValue() : 0.0f)) * density;
                }
                if (Math.hypot(screen.x - coordinates.x, screen.y - coordinates.y) <= radius) {
                    hits.add(feature);
                }
            }
        }
        return hits;
    }

    /** A property's value for a feature: a plain value, or a ["get", key] read from the feature. */
    private static Object resolve(@Nullable PropertyValue<?> property, @NonNull Feature feature) {
        if (property == null) {
            return null;
        }
        Expression expression = property.getExpression();
        if (expression == null) {
            return property.value;
        }
        // MapLibre evaluates any style expression, but this handles only a plain value or a
        // two-element get. Any other expression gives null, so a circle falls back to the 5 radius
        // and 0 stroke width, and a symbol is skipped because it has no image.
        Object[] array = expression.toArray();
        if (array.length == 2 && "get".equals(array[0]) && array[1] instanceof String) {
            String key = (String) array[1];
            if (!feature.hasNonNullValueForProperty(key)) {
                return null;
            }
            return feature.getProperty(key).getAsJsonPrimitive().isNumber() ? feature.getNumberProperty(key) : feature.getStringProperty(key);
        }
        return null;
    }

    /** A tap on the MapView: the click listeners in turn until one consumes it. */
    boolean notifyOnMapClickListeners(@NonNull PointF tapPoint) {
        LatLng point = projection.fromScreenLocation(tapPoint);
        for (OnMapClickListener listener : onMapClick) {
            if (listener.onMapClick(point)) {
                return true;
            }
        }
        return false;
    }

    void onDestroy() {
        destroyed = true;
        style = null;
        onCameraMove.clear();
        onCameraIdle.clear();
        onMapClick.clear();
    }

    private double clampZoom(double zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    private void clampCurrentZoom() {
        CameraPosition current = cameraPosition;
        double zoom = clampZoom(current.zoom);
        if (zoom != current.zoom) {
            cameraPosition = new CameraPosition(current.target, zoom, current.tilt, current.bearing, current.padding);
        }
    }

    // One move and one idle event per run of camera changes, as the real dispatcher coalesces them
    private void scheduleCameraEvents() {
        if (cameraEventPending) {
            return;
        }
        cameraEventPending = true;
        handler.post(() -> {
            cameraEventPending = false;
            if (destroyed) {
                return;
            }
            for (OnCameraMoveListener listener : onCameraMove) {
                listener.onCameraMove();
            }
            for (OnCameraIdleListener listener : onCameraIdle) {
                listener.onCameraIdle();
            }
        });
    }

    public interface OnCameraMoveListener {

        void onCameraMove();
    }

    public interface OnCameraIdleListener {

        void onCameraIdle();
    }

    public interface OnMapClickListener {

        boolean onMapClick(@NonNull LatLng point);
    }
}

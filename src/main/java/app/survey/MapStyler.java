/*
 * Sets up the map once the base style has loaded. It hands the style to the MapOverlay, removes
 * the base style's point-of-interest layers, then adds a satellite raster underlay and five empty
 * GeoJSON sources with their layers. Finally it has the overlay fill each source and flush queued
 * updates. Paint and layout values are data-driven from feature properties such as imagen, orden,
 * relleno, borde, color and ancho, so appearance follows the features the overlay writes.
 */
package app.survey;

import java.util.ArrayList;

import org.maplibre.android.maps.Style;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.FillLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LayoutPropertyValue;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.PaintPropertyValue;
import org.maplibre.android.style.layers.RasterLayer;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.RasterSource;
import org.maplibre.android.style.sources.TileSet;
import org.maplibre.android.utils.ColorUtils;

import kotlin.text.StringsKt;

public final class MapStyler implements Style.OnStyleLoaded {

    public final MapOverlay overlay;

    public MapStyler(MapOverlay overlay) {
        this.overlay = overlay;
    }

    public final void onStyleLoaded(Style style) {
        MapOverlay mapOverlay = this.overlay;
        // The style is stored on the overlay before the update calls at the end run.
        mapOverlay.style = style;
        // Remove the base style's point-of-interest layers
        ArrayList<Layer> poiLayers = new ArrayList<>();
        // A case-sensitive prefix test selects the layers, which are removed in a second loop, so
        // the scan finishes before any layer is removed.
        for (Layer layer : style.getLayers()) {
            String id = layer.getId();
            if (StringsKt.startsWith(id, "poi", false)) {
                poiLayers.add(layer);
            }
        }
        for (Layer layer : poiLayers) {
            style.removeLayer(layer);
        }
        // Uses 256-pixel raster tiles addressed by z/y/x and capped at zoom 19. The raster layer
        // is added before every overlay layer, so it draws beneath them.
        TileSet tileSet = new TileSet("2.2.0", "https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/{z}/{y}/{x}");
        tileSet.setMaxZoom(19.0f);
        RasterSource rasterSource = new RasterSource("satelite", tileSet, 256);
        style.addSource(rasterSource);
        RasterLayer rasterLayer = new RasterLayer("satelite", "satelite");
        style.addLayer(rasterLayer);
        style.addSource(new GeoJsonSource("activos"));
        SymbolLayer symbolLayer = new SymbolLayer("activos", "activos");
        // Asset icons skip collision checks so none is hidden, and the 'orden' property sets the
        // draw order of overlapping icons.
        symbolLayer.setProperties(new LayoutPropertyValue<>("icon-image", Expression.get("imagen")), new LayoutPropertyValue<>("icon-allow-overlap", Boolean.TRUE), new LayoutPropertyValue<>("icon-ignore-placement", Boolean.TRUE), new LayoutPropertyValue<>("symbol-sort-key", Expression.get("orden")));
        style.addLayer(symbolLayer);
        style.addSource(new GeoJsonSource("gps-area"));
        FillLayer fillLayer = new FillLayer("gps-area", "gps-area");
        fillLayer.setProperties(new PaintPropertyValue<>("fill-color", Expression.get("relleno")));
        style.addLayer(fillLayer);
        // The gps-area source feeds two layers: the fill above and this 1.5-pixel outline.
        LineLayer lineLayer = new LineLayer("gps-linea", "gps-area");
        lineLayer.setProperties(new PaintPropertyValue<>("line-color", Expression.get("borde")), new PaintPropertyValue<>("line-width", Float.valueOf(1.5f)));
        style.addLayer(lineLayer);
        style.addSource(new GeoJsonSource("gps-punto"));
        CircleLayer circleLayer = new CircleLayer("gps-punto", "gps-punto");
        // Draws an 8-pixel dot with a 2-pixel outline; -1 is opaque white.
        circleLayer.setProperties(new PaintPropertyValue<>("circle-radius", Float.valueOf(8.0f)), new PaintPropertyValue<>("circle-color", Expression.get("color")), new PaintPropertyValue<>("circle-stroke-width", Float.valueOf(2.0f)), new PaintPropertyValue<>("circle-stroke-color", ColorUtils.colorToRgbaString(-1)));
        style.addLayer(circleLayer);
        style.addSource(new GeoJsonSource("lineas"));
        LineLayer lineLayer2 = new LineLayer("lineas", "lineas");
        lineLayer2.setProperties(new PaintPropertyValue<>("line-color", Expression.get("color")), new PaintPropertyValue<>("line-width", Expression.get("ancho")));
        style.addLayer(lineLayer2);
        style.addSource(new GeoJsonSource("marcas"));
        SymbolLayer symbolLayer2 = new SymbolLayer("marcas", "marcas");
        symbolLayer2.setProperties(new LayoutPropertyValue<>("icon-image", Expression.get("imagen")), new LayoutPropertyValue<>("icon-allow-overlap", Boolean.TRUE), new LayoutPropertyValue<>("icon-ignore-placement", Boolean.TRUE));
        style.addLayer(symbolLayer2);
        // The overlay fills the sources only after all five exist and every layer is added;
        // pendingUpdates is flushed last.
        mapOverlay.updateAssetSource();
        mapOverlay.updateGpsSource();
        mapOverlay.updateLayerVisibility();
        mapOverlay.updateLineSource();
        mapOverlay.updateMarkerSource();
        mapOverlay.pendingUpdates.flush();
    }
}

/*
 * Hosts a MapLibre MapView inside a caller's ViewGroup with an attribution label over it, and
 * draws overlays by rebuilding whole GeoJSON FeatureCollections into named sources of the loaded
 * style. Camera state is mirrored in center and zoom, so callers can move or query the map before
 * mapView is set. Zoom values are shifted by zoomOffset between the app's scale and the map's.
 * Markers, lines, asset marks and GPS areas live in fields and lists, and each update method
 * rereads them. The update methods write nothing to the map while style is null, so they must run
 * again once a style is present.
 */
package app.survey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.capture.ChangeNotifier;
import app.capture.ErrorCallback;
import app.icons.AssetIcon;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.camera.CameraUpdate;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import androidx.core.graphics.ColorUtils;
import config.ConfigHolder;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import org.maplibre.android.utils.BitmapUtils;
import app.labels.EntryLabeler;
import app.map.LayoutListener;
import org.maplibre.android.style.layers.PropertyFactory;
import org.maplibre.android.geometry.VisibleRegion;
import org.maplibre.android.MapLibre;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.MapView;
import org.maplibre.android.maps.Projection;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;
import org.maplibre.geojson.Polygon;

public final class MapOverlay {

    /**
     * While this is null, the camera methods fall back to the stored center and zoom.
     */
    public MapLibreMap mapView;
    /**
     * The loaded style that holds the sources the update methods write into; while it is null
     * those methods leave the map untouched.
     */
    public Style style;
    /**
     * Polygon ring of GeoPoints for the GPS area, drawn by updateGpsSource only when showGps is
     * set; secondaryArea follows showSecondaryArea instead.
     */
    public ArrayList gpsArea;
    public ArrayList secondaryArea;
    /**
     * GPS position drawn into "gps-punto"; when showGps is false it is hidden from the map but the
     * field keeps its value.
     */
    public GeoPoint gpsPoint;
    public boolean showSecondaryArea;
    public boolean vectorStyleShown;
    /**
     * Numbers the marker keys; addMarker uses the current value and then increments it.
     */
    public int markerCounter;
    public boolean satelliteMode;
    public final Context context;
    // Difference between the app's zoom scale and the map's own zoom level
    public final double zoomOffset;
    public Function1 labeler = new EntryLabeler(11);
    public Function0 primaryCallback = new ConfigHolder(4);
    public Function0 secondaryCallback = new ConfigHolder(4);
    public Function0 tertiaryCallback = new ConfigHolder(4);
    /**
     * Last requested centre, updated by animateTo and jumpTo; getCenter and bounds fall back to it
     * when no camera is available.
     */
    public GeoPoint center;
    /**
     * App-scale zoom; the map's own level is this value minus zoomOffset.
     */
    public double zoom;
    /**
     * Markers in insertion order; updateMarkerSource re-renders the whole list each time.
     */
    public final ArrayList markers = new ArrayList<>();
    public final ArrayList lines = new ArrayList<>();
    /**
     * ARGB colour for the GPS point, and, with its alpha replaced, for both area polygons.
     */
    public int gpsColor = -16776961;
    public boolean showGps = true;
    public final MapState mapState;
    public final MapView mapBase;
    public final TextView attributionView;
    // Work on the style asked for before it loaded; MapStyler flushes it.
    public final PendingUpdates pendingUpdates = new PendingUpdates(this);
    // Time of the last visit sent, shown after the attribution.
    public final SyncOverlay overlay = new SyncOverlay(this);

    public MapOverlay(ViewGroup root, boolean startSatellite, double startZoom, MainActionCallback callback) {
        this.satelliteMode = startSatellite;
        Context context = root.getContext();
        this.context = context;
        double density = this.context.getResources().getDisplayMetrics().density;
        // Log base 2 of twice the screen density: at density 2.0 this is log2(4) = 2, so app zoom
        // 15 becomes map zoom 13 in setZoom and is converted back in getZoom.
        this.zoomOffset = Math.log(2.0 * density) / Math.log(2.0);
        // Default centre until a caller moves the camera.
        this.center = new GeoPoint(-33.45, -70.65);
        this.zoom = startZoom;
        this.mapState = new MapState(callback, new ErrorCallback(12, this), new ChangeNotifier(9, this));
        // MapLibre has to be initialised before a MapView is constructed.
        MapLibre.getInstance(this.context);
        this.mapBase = new MapView(this.context);
        // Index 0 with match-parent size puts the map beneath every other child of root.
        root.addView(mapBase, 0, new FrameLayout.LayoutParams(-1, -1));
        TextView textView = new TextView(this.context);
        textView.setTextSize(10.0f);
        this.attributionView = textView;
        // Index 1 with wrap-content size and top-start gravity places the label over the map's
        // corner.
        root.addView(attributionView, 1, new FrameLayout.LayoutParams(-2, -2, 8388659));
        // Needs attributionView assigned just above; it sets the text and colours for the starting
        // satelliteMode.
        updateAttribution();
        mapBase.addOnLayoutChangeListener(new LayoutListener(2, this));
        RecenterOnIdleListener idleListener = new RecenterOnIdleListener(this);
        // The same listener object is notified if the map fails to load.
        mapBase.addOnDidFailLoadingMapListener(idleListener);
        MapInitializer initializer = new MapInitializer(this);
        MapLibreMap map = null;
        if (map == null) {
            // Map not ready yet: run the initializer once it is
            mapBase.getMapAsync(initializer);
            return;
        }
        initializer.setup(map);
    }

    /**
     * Formats a colour as a CSS-style rgba string with alpha scaled to 0..1; for example,
     * Color.argb(128, 255, 0, 0) gives "rgba(255,0,0,0.5019608)".
     */
    public static String rgba(int color) {
        return "rgba(" + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + "," + ((float) Color.alpha(color) / 255.0f) + ")";
    }

    public final Marker addMarker(GeoPoint position, Drawable image, String title, String detail, boolean visible) {
        // Post-increment gives the first marker the key "marca-0"; the key also names its bitmap
        // in the style, so the image is added only once per key.
        String key = "marca-" + markerCounter++;
        Marker marker = new Marker(this, position, image, title, detail, visible, key);
        markers.add(marker);
        // Rebuilds the entire "marcas" source; before a style exists, the marker is only kept in
        // the list.
        updateMarkerSource();
        return marker;
    }

    /**
     * Adds a line through the points in the given colour and width (px) to the "lineas" source; the
     * entry it returns turns the line off and on or removes it.
     */
    public final OverlayEntry addLine(List points, int color, float width) {
        OverlayEntry line = new OverlayEntry(this, points, color, width);
        lines.add(line);
        // Rebuilds all lines; without a style, the new entry stays in lines and appears on a later
        // update.
        updateLineSource();
        return line;
    }

    public final void centerOn(GeoPoint point) {
        // Delegates to animateTo, so centring is animated rather than instant as in jumpTo.
        animateTo(point);
    }

    public final void animateTo(GeoPoint point) {
        // Stored first so the request survives while mapView is still null; the camera then pans
        // over 300 ms.
        this.center = point;
        MapLibreMap mapView = this.mapView;
        if (mapView != null) {
            LatLng latLng = new LatLng(point.latitude, point.longitude);
            mapView.animateCamera(CameraUpdateFactory.newLatLng(latLng), 300);
        }
    }

    public final Feature buildPolygonFeature(ArrayList geoPoints, int fillAlpha, int strokeAlpha) {
        // GeoJSON points take longitude first, so each GeoPoint is swapped while copying.
        ArrayList<Point> points = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(geoPoints, 10));
        for (GeoPoint point : (ArrayList<GeoPoint>) geoPoints) {
            points.add(Point.fromLngLat(point.longitude, point.latitude));
        }
        // The points form a single outer ring with no holes.
        Feature feature = Feature.fromGeometry(Polygon.fromLngLats(CollectionsKt.listOf(points)));
        // Fill and border reuse gpsColor with only the alpha replaced; updateGpsSource passes
        // 35/255 for the GPS area and 110/220 for the secondary one.
        feature.addStringProperty("relleno", rgba(ColorUtils.setAlphaComponent(gpsColor, fillAlpha)));
        feature.addStringProperty("borde", rgba(ColorUtils.setAlphaComponent(gpsColor, strokeAlpha)));
        return feature;
    }

    public final void updateAssetSource() {
        Style style = this.style;
        if (style != null) {
            // Asks mapState for the current marks and gives each one a point feature; a bitmap is
            // drawn only when the style has no image under the icon's cacheKey, so icons with
            // equal cacheKeys share one image.
            MapState state = this.mapState;
            Iterable marks = state.buildMarkers();
            ArrayList<Feature> features = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(marks, 10));
            // index becomes the "orden" property, recording each mark's position in the list that
            // buildMarkers returned.
            int index = 0;
            for (Object item : marks) {
                int nextIndex = index + 1;
                AssetMark mark = (AssetMark) item;
                Bitmap cached = style.getImage(mark.image.cacheKey());
                AssetIcon icon = mark.image;
                if (cached == null) {
                    String cacheKey = icon.cacheKey();
                    Function1 iconMapper = state.iconMapper;
                    Context context = this.context;
                    Bitmap bitmap;
                    // MarkerIcon and Bubble are the only icon kinds handled; any other kind throws
                    // NoWhenBranchMatchedException.
                    if (icon instanceof MarkerIcon) {
                        MarkerIcon markerIcon = (MarkerIcon) icon;
                        // iconMapper turns the marker type into the drawable placed inside the
                        // marker.
                        Drawable drawable = (Drawable) iconMapper.invoke(markerIcon.type);
                        bitmap = PhotoUtil.createMarkerIcon(context, markerIcon.color, markerIcon.sizeDp, drawable).getBitmap();
                        Integer ringColor = markerIcon.ringColor;
                        if (ringColor != null) {
                            int ring = ringColor;
                            // A ring widens the bitmap by 4 dp on every side and draws a 3 dp
                            // stroke circle whose radius is half the icon width plus 2 dp. The
                            // icon is then painted offset by the padding.
                            int padding = PhotoUtil.dpToPx(context, 4);
                            int doublePadding = padding * 2;
                            Bitmap ringed = Bitmap.createBitmap(bitmap.getWidth() + doublePadding, bitmap.getHeight() + doublePadding,
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(ringed);
                            Paint paint = new Paint(1);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth(PhotoUtil.dpToPx(context, 3));
                            paint.setColor(ring);
                            canvas.drawCircle(ringed.getWidth() / 2.0F, ringed.getHeight() / 2.0F,
                                    bitmap.getWidth() / 2.0F + PhotoUtil.dpToPx(context, 2), paint);
                            float offset = padding;
                            canvas.drawBitmap(bitmap, offset, offset, null);
                            bitmap = ringed;
                        }
                        if (markerIcon.struck) {
                            // Diagonal strike: white outline under a red line
                            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            float width = bitmap.getWidth();
                            float height = bitmap.getHeight();
                            Paint paint = new Paint(1);
                            paint.setStrokeCap(Paint.Cap.ROUND);
                            Canvas canvas = new Canvas(bitmap);
                            paint.setColor(-1);
                            paint.setStrokeWidth(PhotoUtil.dpToPx(context, 6));
                            float startX = width * 0.15F;
                            float startY = height * 0.85F;
                            float endX = width * 0.85F;
                            float endY = height * 0.15F;
                            canvas.drawLine(startX, startY, endX, endY, paint);
                            paint.setColor(-2937041);
                            paint.setStrokeWidth(PhotoUtil.dpToPx(context, 3));
                            canvas.drawLine(startX, startY, endX, endY, paint);
                        }
                    } else {
                        if (!(icon instanceof Bubble)) {
                            throw new NoWhenBranchMatchedException();
                        }
                        Bubble cluster = (Bubble) icon;
                        // Radius grows with the logarithm of the count, at 12 dp plus 3 dp per
                        // power of ten, so 100 marks give 12 + 3·2 = 18 dp before the 2 dp white
                        // border.
                        float baseRadius = PhotoUtil.dpToPx(context, 12);
                        float radiusStep = PhotoUtil.dpToPx(context, 3);
                        int count = cluster.count;
                        double countValue = count;
                        float radius = radiusStep * (float) Math.log10(countValue) + baseRadius;
                        int border = PhotoUtil.dpToPx(context, 2);
                        float two = 2;
                        float outerRadius = border + radius;
                        // The side length is twice the outer radius plus 2 px, with both circles
                        // centred at its middle.
                        int size = (int) (two * outerRadius) + 2;
                        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                        float middle = size / 2.0F;
                        Canvas canvas = new Canvas(bitmap);
                        Paint borderPaint = new Paint(1);
                        borderPaint.setColor(-1);
                        canvas.drawCircle(middle, middle, outerRadius, borderPaint);
                        Paint fillPaint = new Paint(1);
                        fillPaint.setColor(cluster.color);
                        canvas.drawCircle(middle, middle, radius, fillPaint);
                        Paint textPaint = new Paint(1);
                        textPaint.setColor(-1);
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        textPaint.setFakeBoldText(true);
                        textPaint.setTextSize(PhotoUtil.dpToPx(context, 13));
                        // Counts of 1000 or more are shown in thousands with one decimal and a k
                        // suffix (2500 passes 2.5 to formatDecimal); smaller counts print in full.
                        String countText = count >= 1000 ? PhotoUtil.formatDecimal(countValue / 1000.0, 1).concat("k") : String.valueOf(count);
                        float descent = textPaint.descent();
                        // Subtracting half of ascent plus descent from the centre puts the text's
                        // vertical middle on the circle's centre, because ascent is negative.
                        canvas.drawText(countText, middle, middle - (textPaint.ascent() + descent) / two, textPaint);
                    }
                    // Registered under the cacheKey checked above, so the next update finds it and
                    // skips the drawing.
                    style.addImage(cacheKey, bitmap);
                }
                GeoPoint position = mark.point;
                Feature feature = Feature.fromGeometry(Point.fromLngLat(position.longitude, position.latitude));
                feature.addStringProperty("clave", mark.key);
                // The feature names its image by cacheKey, matching the image registered in the
                // style.
                feature.addStringProperty("imagen", icon.cacheKey());
                feature.addNumberProperty("orden", index);
                features.add(feature);
                index = nextIndex;
            }
            // The source is replaced as a whole; if the style has no "activos" source, the
            // features are dropped.
            GeoJsonSource source = (GeoJsonSource) style.getSource("activos");
            if (source != null) {
                source.setGeoJson(FeatureCollection.fromFeatures(features));
            }
        }
    }

    public final void updateGpsSource() {
        Style style = this.style;
        if (style != null) {
            // Collects at most two polygons, the GPS area first and then the secondary area, each
            // only when its flag is on and its list is set; showSecondaryArea does not depend on
            // showGps.
            List areas = CollectionsKt.createListBuilder();
            if (showGps) {
                ArrayList gpsArea = this.gpsArea;
                if (gpsArea != null) {
                    areas.add(buildPolygonFeature(gpsArea, 35, 255));
                }
            }
            if (showSecondaryArea) {
                ArrayList secondaryArea = this.secondaryArea;
                if (secondaryArea != null) {
                    areas.add(buildPolygonFeature(secondaryArea, 110, 220));
                }
            }
            List builtAreas = CollectionsKt.build(areas);
            GeoJsonSource areaSource = (GeoJsonSource) style.getSource("gps-area");
            if (areaSource != null) {
                // An empty collection is written when neither area applies, which clears polygons
                // drawn before.
                areaSource.setGeoJson(FeatureCollection.fromFeatures(builtAreas));
            }
            GeoPoint gpsPoint = this.gpsPoint;
            List pointFeatures = null;
            if (gpsPoint != null) {
                // With showGps off, the point is treated as absent, so "gps-punto" gets an empty
                // collection and the point disappears while gpsPoint keeps its value.
                if (!showGps) {
                    gpsPoint = null;
                }
                if (gpsPoint != null) {
                    double latitude = gpsPoint.latitude;
                    Feature feature = Feature.fromGeometry(Point.fromLngLat(gpsPoint.longitude, latitude));
                    feature.addStringProperty("color", rgba(gpsColor));
                    pointFeatures = CollectionsKt.listOf(feature);
                }
            }
            if (pointFeatures == null) {
                pointFeatures = EmptyList.INSTANCE;
            }
            GeoJsonSource pointSource = (GeoJsonSource) style.getSource("gps-punto");
            if (pointSource != null) {
                pointSource.setGeoJson(FeatureCollection.fromFeatures(pointFeatures));
            }
        }
    }

    public final void updateLineSource() {
        ArrayList lines = this.lines;
        // Disabled entries are skipped but stay in lines, so re-enabling one only needs another
        // update.
        ArrayList enabledLines = new ArrayList<>();
        for (Object line : lines) {
            if (((OverlayEntry) line).enabled) {
                enabledLines.add(line);
            }
        }
        ArrayList<Feature> features = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(enabledLines, 10));
        for (OverlayEntry line : (ArrayList<OverlayEntry>) enabledLines) {
            Iterable linePoints = line.list;
            ArrayList<Point> points = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(linePoints, 10));
            for (GeoPoint point : (Iterable<GeoPoint>) linePoints) {
                points.add(Point.fromLngLat(point.longitude, point.latitude));
            }
            Feature feature = Feature.fromGeometry(LineString.fromLngLats(points));
            feature.addStringProperty("color", rgba(line.index));
            float density = context.getResources().getDisplayMetrics().density;
            // Width is stored in pixels and divided by density for the "ancho" property; for
            // example, 6 px at density 3.0 becomes 2.
            feature.addNumberProperty("ancho", line.width / density);
            features.add(feature);
        }
        // Unlike the other update methods, this one builds its features before checking style, so
        // the work is done even when nothing is written.
        Style style = this.style;
        if (style != null) {
            GeoJsonSource source = (GeoJsonSource) style.getSource("lineas");
            if (source != null) {
                source.setGeoJson(FeatureCollection.fromFeatures(features));
            }
        }
    }

    public final void updateMarkerSource() {
        Style style = this.style;
        if (style != null) {
            ArrayList markers = this.markers;
            // Only visible markers become features; hidden ones stay in markers for later updates.
            ArrayList visibleMarkers = new ArrayList<>();
            for (Object marker : markers) {
                if (((Marker) marker).visible) {
                    visibleMarkers.add(marker);
                }
            }
            ArrayList<Feature> features = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(visibleMarkers, 10));
            for (Marker marker : (ArrayList<Marker>) visibleMarkers) {
                Bitmap cached = style.getImage(marker.key);
                String key = marker.key;
                // Each marker's bitmap is added once under its key; if the drawable yields no
                // bitmap, no image is added, but the feature still names the key.
                if (cached == null) {
                    Bitmap bitmap = BitmapUtils.getBitmapFromDrawable(marker.image);
                    if (bitmap != null) {
                        style.addImage(key, bitmap);
                    }
                }
                GeoPoint position = marker.position;
                Feature feature = Feature.fromGeometry(Point.fromLngLat(position.longitude, position.latitude));
                feature.addStringProperty("imagen", key);
                String title = marker.title;
                // Title and detail become properties only when non-null, so a feature may lack
                // "titulo" or "detalle".
                if (title != null) {
                    feature.addStringProperty("titulo", title);
                }
                String detail = marker.detail;
                if (detail != null) {
                    feature.addStringProperty("detalle", detail);
                }
                features.add(feature);
            }
            GeoJsonSource source = (GeoJsonSource) style.getSource("marcas");
            if (source != null) {
                source.setGeoJson(FeatureCollection.fromFeatures(features));
            }
        }
    }

    public final MapBounds bounds() {
        // Returns the south, west, north and east limits of what the view shows. When the map or
        // its projection is missing, it falls back to a zero-size box at the stored center.
        MapLibreMap mapView = this.mapView;
        if (mapView != null) {
            Projection projection = mapView.getProjection();
            if (projection != null) {
                View view = this.mapBase;
                float width = view.getWidth();
                float height = view.getHeight();
                // The centre and the four corners are unprojected from view pixels; the corners
                // are stored in the order NE, SE, SW, NW.
                LatLng center = projection.fromScreenLocation(new PointF((width - 0.0F) / 2.0F + 0.0F, (height - 0.0F) / 2.0F + 0.0F));
                LatLng northWest = projection.fromScreenLocation(new PointF(0.0F, 0.0F));
                LatLng northEast = projection.fromScreenLocation(new PointF(width, 0.0F));
                LatLng southEast = projection.fromScreenLocation(new PointF(width, height));
                LatLng southWest = projection.fromScreenLocation(new PointF(0.0F, height));
                ArrayList corners = new ArrayList<>();
                corners.add(northEast);
                corners.add(southEast);
                corners.add(southWest);
                corners.add(northWest);
                // north and south start at the opposite extremes, so the first corner replaces
                // both.
                double north = -90.0;
                double south = 90.0;
                double westSpan = 0.0;
                double eastSpan = 0.0;
                double east = 0.0;
                double west = 0.0;
                // Each corner counts as east or west of the centre by its bearing; the widest one on each side wins
                for (LatLng corner : (ArrayList<LatLng>) corners) {
                    double centerLon = Math.toRadians(center.getLongitude());
                    double cornerLon = Math.toRadians(corner.getLongitude());
                    double centerLat = Math.toRadians(center.getLatitude());
                    double cornerLat = Math.toRadians(corner.getLatitude());
                    double deltaLon = cornerLon - centerLon;
                    double sinDelta = Math.sin(deltaLon);
                    double y = Math.cos(cornerLat) * sinDelta;
                    double cosCenterLat = Math.cos(centerLat);
                    double x1 = Math.sin(cornerLat) * cosCenterLat;
                    double sinCenterLat = Math.sin(centerLat);
                    double x2 = Math.cos(cornerLat) * sinCenterLat;
                    // atan2 gives the initial bearing from the centre to the corner in degrees
                    // within (-180, 180]; zero or positive counts as east.
                    if (Math.atan2(y, x1 - Math.cos(deltaLon) * x2) % 6.283185307179586 * 180.0 / 3.141592653589793 >= 0.0) {
                        double cornerLongitude = corner.getLongitude();
                        double centerLongitude = center.getLongitude();
                        double span = Math.abs(cornerLongitude - centerLongitude);
                        // An eastward corner whose longitude is not larger lies across the
                        // antimeridian; for example, centre 179 and corner -179 give a difference
                        // of 358, so span becomes 2.
                        if (!(cornerLongitude > centerLongitude)) {
                            span = 360.0 - span;
                        }
                        if (span > eastSpan) {
                            east = corner.getLongitude();
                            eastSpan = span;
                        }
                    } else {
                        double centerLongitude = center.getLongitude();
                        double cornerLongitude = corner.getLongitude();
                        double span = Math.abs(centerLongitude - cornerLongitude);
                        // The same wrap rule, mirrored for westward corners.
                        if (!(centerLongitude > cornerLongitude)) {
                            span = 360.0 - span;
                        }
                        if (span > westSpan) {
                            west = corner.getLongitude();
                            westSpan = span;
                        }
                    }
                    if (north < corner.getLatitude()) {
                        north = corner.getLatitude();
                    }
                    if (south > corner.getLatitude()) {
                        south = corner.getLatitude();
                    }
                }
                // east below west means the view crosses the antimeridian; adding 360 keeps east
                // greater, so east -179 with west 177 becomes 181. The VisibleRegion is built only
                // to read latLngBounds back.
                LatLngBounds latLngBounds = (east < west
                        ? new VisibleRegion(northWest, northEast, southWest, southEast, LatLngBounds.from(north, east + 360.0, south, west))
                        : new VisibleRegion(northWest, northEast, southWest, southEast, LatLngBounds.from(north, east, south, west))).latLngBounds;
                if (latLngBounds != null) {
                    // MapBounds takes south, west, north and east in that order.
                    return new MapBounds(latLngBounds.latitudeSouth, latLngBounds.longitudeWest, latLngBounds.latitudeNorth,
                            latLngBounds.longitudeEast);
                }
            }
        }
        return new MapBounds(this.center.latitude, this.center.longitude, this.center.latitude, this.center.longitude);
    }

    public final GeoPoint getCenter() {
        MapLibreMap mapView = this.mapView;
        if (mapView != null) {
            // Uses the live camera target when available; otherwise it returns the stored center,
            // which only animateTo and jumpTo update.
            CameraPosition position = mapView.getCameraPosition();
            if (position != null) {
                LatLng target = position.target;
                if (target != null) {
                    return new GeoPoint(target.getLatitude(), target.getLongitude());
                }
            }
        }
        return this.center;
    }

    public final double getZoom() {
        MapLibreMap mapView = this.mapView;
        if (mapView != null) {
            CameraPosition position = mapView.getCameraPosition();
            if (position != null) {
                // Converts the map's level back to app scale by adding zoomOffset, the inverse of
                // setZoom.
                return position.zoom + this.zoomOffset;
            }
        }
        return this.zoom;
    }

    public final void setSatelliteStyle(boolean show) {
        MapLibreMap mapView = this.mapView;
        if (mapView == null) {
            // Without a map nothing is recorded, so vectorStyleShown keeps its old value.
            return;
        }
        this.vectorStyleShown = show;
        Style.Builder spec;
        // true loads the remote vector style; false loads an empty style with no sources or
        // layers.
        if (show) {
            spec = new Style.Builder();
            spec.fromUri("https://tiles.openfreemap.org/styles/liberty");
        } else {
            spec = new Style.Builder();
            spec.fromJson("{\"version\":8,\"sources\":{},\"layers\":[]}");
        }
        // MapStyler is handed this overlay and runs when the new style has finished loading.
        mapView.setStyle(spec, new MapStyler(this));
    }

    public final void jumpTo(GeoPoint point) {
        // Same as animateTo, but the camera moves instantly.
        this.center = point;
        MapLibreMap mapView = this.mapView;
        if (mapView != null) {
            LatLng latLng = new LatLng(point.latitude, point.longitude);
            CameraUpdate update = CameraUpdateFactory.newLatLng(latLng);
            mapView.moveCamera(update);
        }
    }

    public final void setZoom(double value) {
        this.zoom = value;
        MapLibreMap mapView = this.mapView;
        if (mapView != null) {
            // With zoomOffset 2, a value of 15 moves the map to level 13, while the stored zoom
            // keeps 15.
            CameraUpdate update = CameraUpdateFactory.zoomTo(value - this.zoomOffset);
            mapView.moveCamera(update);
        }
    }

    public final void updateAttribution() {
        // Text and colours follow satelliteMode: white text with a dark shadow over imagery, and
        // grey text with a white halo over the vector map.
        String text = satelliteMode ?
                "© Esri, Maxar, Earthstar Geographics" :
                "OpenFreeMap © OpenMapTiles · datos de OpenStreetMap";
        attributionView.setText(text);
        attributionView.setTextColor(this.satelliteMode ? Color.WHITE : Color.rgb(90, 96, 104));
        attributionView.setShadowLayer(4f, 0f, 0f, this.satelliteMode ? Color.argb(200, 0, 0, 0) : Color.WHITE);
        // Background and padding are cleared, so only the shadowed text overlays the map.
        attributionView.setBackground(null);
        attributionView.setPadding(0, 0, 0, 0);
    }

    public final void updateLayerVisibility() {
        Style style = this.style;
        if (style != null) {
            // Only the "satelite" layer is toggled; if the current style lacks it, nothing
            // changes.
            Layer layer = style.getLayer("satelite");
            if (layer != null) {
                String visibility = satelliteMode ? "visible" : "none";
                layer.setProperties(PropertyFactory.visibility(visibility));
            }
        }
    }
}

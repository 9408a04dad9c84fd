/*
 * Applies one finished map refresh to MainActivity, unless the activity's attempts counter no
 * longer matches this task's generation. It indexes the filtered assets plus any grouped single
 * assets by id, and stores the bounds, zoom level and extra groups on the activity. It then hands
 * clusters to the overlay or asks the activity to rebuild them. Finally it refreshes markers and
 * stats.
 */
package app.survey;

import cl.catastropoc.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/** Aplica a la actividad el resultado de un refresco del mapa, salvo que un refresco posterior ya lo
 *  haya reemplazado ({@code generation} distinto del contador de la actividad). */
public final class MapRefreshTask implements Runnable {
    public final int generation;
    public final MainActivity activity;
    public final List filter;
    public final Grouped result;
    public final double[] bounds;
    public final int zoomLevel;
    public final ArrayList extras;

    public MapRefreshTask(int generation, MainActivity activity, List filter, Grouped result, double[] bounds, int zoomLevel, ArrayList extras) {
        this.generation = generation;
        this.activity = activity;
        this.filter = filter;
        this.result = result;
        this.bounds = bounds;
        this.zoomLevel = zoomLevel;
        this.extras = extras;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        // A newer refresh has changed attempts, so this result is stale and is dropped without
        // touching the activity.
        if (generation != activity.attempts) return;
        List singleAssets = result != null ? result.singles : null;
        if (singleAssets == null) singleAssets = EmptyList.INSTANCE;
        // filter comes first, then the result's singles; when result is null, only filter is
        // indexed.
        List photoResidents = CollectionsKt.plus(filter, singleAssets);
        int initialCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(photoResidents, 10));
        // The map capacity is derived from the element count and never goes below 16.
        int capacity = initialCapacity < 16 ? 16 : initialCapacity;
        Map destination = new LinkedHashMap<>(capacity);
        for (Object element : photoResidents) {
            // Keyed by AssetSummary.id. On a duplicate id the later element replaces the value,
            // but the key keeps its first insertion position: [A(id 1), B(id 2), C(id 1)] yields
            // 1→C, then 2→B.
            destination.put(((AssetSummary) element).id, element);
        }
        activity.markersById = destination;
        activity.cachedBounds = bounds;
        activity.currentIndex = zoomLevel;
        // assetRecords is set to filter only when there are no precomputed groups, and cleared
        // otherwise.
        activity.assetRecords = result != null ? null : filter;
        activity.clusterGroups = extras;
        // Con grupos ya calculados se entregan al estado de clusters del mapa; si no, se recalculan.
        if (result != null) {
            MapOverlay map = activity.map;
            if (map == null) {
                P2.h.j("map");
                throw null;
            }
            List bubbles = result.bubbles;
            // The overlay receives the de-duplicated map values, not the raw singles list.
            List singles = new ArrayList(destination.values());
            map.mapState.setData(singles, bubbles);
        } else {
            activity.updateMarkerClusters(true);
        }
        // lastKey is emptied before refreshMarkers runs.
        activity.lastKey = "";
        activity.refreshMarkers();
        activity.updateStats();
    }
}

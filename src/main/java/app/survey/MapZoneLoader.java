/*
 * Loads the map content for one zone and hands it to the UI. It counts the filtered assets inside
 * the four values of coords. Up to the activity's maxCount, it queries those assets directly.
 * Above that, it queries the maxItems nearest to the bounds point and also builds a Grouped from
 * the store's clusters, their assets and the blocks in the area. It then writes a timing line to
 * the log and to the store's event log, and posts a MapRefreshTask carrying requestId, zoneIndex
 * and both results to the activity's main handler.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import android.os.SystemClock;
import android.util.Log;

import cl.catastropoc.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import app.labels.EntryLabeler;

import kotlin.collections.CollectionsKt;
import kotlin.collections.builders.ListBuilder;

public final class MapZoneLoader implements Runnable {
    public final MainActivity activity;
    public final double[] coords;
    public final HashSet assetIds;
    public final GeoPoint bounds;
    public final double minValue;
    public final double maxValue;
    public final int requestId;
    public final int zoneIndex;

    public MapZoneLoader(MainActivity activity, double[] coords, HashSet assetIds, GeoPoint bounds, double minValue, double maxValue, int requestId, int zoneIndex) {
        this.activity = activity;
        this.coords = coords;
        this.assetIds = assetIds;
        this.bounds = bounds;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.requestId = requestId;
        this.zoneIndex = zoneIndex;
    }

    @Override
    public final void run() {
        // Elapsed-realtime nanoseconds, used for the timing line below.
        long startNanos = SystemClock.elapsedRealtimeNanos();
        RecordStore assetStore = this.activity.store;
        long count = assetStore.countInBounds(this.coords[0], this.coords[1], this.coords[2], this.coords[3], this.assetIds);
        // Example: with maxCount 200, a count of 150 uses queryBounds capped at 200 rows, while a
        // count of 450 uses queryNearest around the latitude and longitude of bounds.
        ListBuilder reasonList = count <= (long)this.activity.maxCount ? this.activity.store.queryBounds(this.coords[0], this.coords[1], this.coords[2], this.coords[3], this.activity.maxCount, this.assetIds) : this.activity.store.queryNearest(this.bounds.latitude, this.bounds.longitude, this.activity.maxItems, this.coords, this.assetIds);
        ArrayList blocks = this.activity.findBlocksInBounds(this.coords);
        Grouped grouped = null;
        // Same test as above, so grouped is non-null exactly when the nearest-assets query was
        // used.
        if (count > (long)this.activity.maxCount) {
            RecordStore assetStore2 = this.activity.store;
            ListBuilder reasonList2 = assetStore2.clusters(this.coords[0], this.coords[1], this.coords[2], this.coords[3], this.minValue, this.maxValue, this.assetIds);
            ArrayList assetIdList = new ArrayList();
            ListIterator clusterIds = reasonList2.listIterator(0);
            while (clusterIds.hasNext()) {
                String assetId = ((Cluster) clusterIds.next()).assetId;
                // Clusters without an asset id add no id to load.
                if (assetId == null) continue;
                assetIdList.add(assetId);
            }
            // Load the clustered assets in chunks of 500 ids per query
            List chunks = CollectionsKt.chunked(assetIdList, 500);
            ArrayList assetItems = new ArrayList();
            Iterator chunkIterator = chunks.iterator();
            while (chunkIterator.hasNext()) {
                Collection chunk = (List) chunkIterator.next();
                // A limit of -1 means joinToString never truncates, so every id in the chunk is
                // bound as an argument to the IN list; for 1,234 ids the loop runs three queries
                // of 500, 500 and 234.
                String placeholders = CollectionsKt.joinToString(chunk, ",", "", "", -1, "...", new EntryLabeler(14));
                assetItems.addAll(assetStore2.queryAssets("SELECT " + assetStore2.assetColumns + " FROM assets WHERE asset_id IN (" + placeholders + ")", (String[]) chunk.toArray(new String[0])));
            }
            ArrayList arrayList2 = new ArrayList();
            ListIterator clusterIterator = reasonList2.listIterator(0);
            while (clusterIterator.hasNext()) {
                Object cluster = clusterIterator.next();
                // Only clusters counting more than one asset become bubbles, and the blocks are
                // appended after them.
                if (((Cluster) cluster).count > 1) {
                    arrayList2.add(cluster);
                }
            }
            List list = CollectionsKt.plus(arrayList2, blocks);
            grouped = new Grouped(assetItems, list);
        }
        RecordStore assetStore5 = this.activity.store;
        // Nanoseconds divided by 1E06 give milliseconds, formatted with one decimal.
        String string = PhotoUtil.formatDecimal((SystemClock.elapsedRealtimeNanos() - startNanos) / 1E06, 1);
        String string2 = grouped == null ? reasonList.size() + " agrupados en el teléfono" : grouped.singles.size() + " marcadores · " + grouped.bubbles.size() + " grupos";
        String string3 = "UI cargar zona: " + string + " ms · " + count + " activos en el área · " + string2;
        Log.i("Rendimiento", string3);
        assetStore5.logEvent(string3);
        this.activity.mainHandler.post(new MapRefreshTask(this.requestId, this.activity, reasonList, grouped, this.coords, this.zoneIndex, blocks));
    }
}

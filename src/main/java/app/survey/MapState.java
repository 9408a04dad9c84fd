/*
 * Holds map display state and turns it into one ordered list of map marks. That state covers asset
 * and cluster lists, the selected asset, a reference time and colour settings. setData swaps the
 * lists and signals the ChangeNotifier. buildMarkers reads the fields when called and returns
 * asset icons, then numbered cluster bubbles, then the selected asset. Nothing is produced unless
 * enabled and visible are both true, and visible starts false.
 */
package app.survey;

import app.capture.ChangeNotifier;
import app.capture.ErrorCallback;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MapState {
    /**
     * The selected asset is left out of the regular marks and given its own mark with a different
     * colour and 44 instead of 34.
     */
    public AssetSummary selected;
    public final ErrorCallback store;
    public final ChangeNotifier notifier;
    /**
     * Declared as Object but read as a Map from VisitState to an Integer colour. A state with no
     * entry falls back to defaultStyle.
     */
    public Object styleMap = MapsKt.emptyMap();
    /**
     * The default mapper throws IllegalStateException if invoked.
     */
    public Function1 iconMapper = MissingIconHandler.INSTANCE;
    /**
     * Reference time for visit states and report badges. When it is null, every non-missing icon
     * uses defaultStyle and none gets a badge.
     */
    public Long minTimestamp;
    public int defaultStyle;
    public int clusterStyle;
    public int groupStyle;

    public List assets = EmptyList.INSTANCE;
    public List bubbles = EmptyList.INSTANCE;
    public boolean enabled = true;
    public final MainActionCallback host;
    public boolean visible;

    public MapState(final MainActionCallback host, final ErrorCallback store, final ChangeNotifier notifier) {
        this.host = host;
        this.store = store;
        this.notifier = notifier;
    }

    /**
     * The lists are stored as given. No markers are built here; buildMarkers reads the new lists
     * the next time it is called.
     */
    public final void setData(final List assets, final List bubbles) {
        P2.h.e("assets", assets);
        P2.h.e("bubbles", bubbles);
        this.assets = assets;
        this.bubbles = bubbles;
        this.notifier.notifyChanged();
    }

    public final List buildMarkers() {
        if (this.enabled && this.visible) {
            final Long since = this.minTimestamp;
            final AssetSummary selected = this.selected;
            final List assets = this.assets;
            // The selected asset is drawn last, on its own
            final ArrayList<AssetSummary> list = new ArrayList<AssetSummary>();
            final Iterator iterator = assets.iterator();
            while (iterator.hasNext()) {
                final Object next = iterator.next();
                final AssetSummary assetSummary = (AssetSummary) next;
                String id;
                if (selected == null) {
                    id = null;
                }
                else {
                    id = selected.id;
                }
                if (!P2.h.a(assetSummary.id, id)) {
                    list.add((AssetSummary)next);
                }
            }
            final ArrayList<AssetMark> list2 = new ArrayList<AssetMark>();
            for (final AssetSummary assetSummary2 : list) {
                final GeoPoint geoPoint = assetSummary2.location;
                AssetMark assetMark = null;
                if (geoPoint != null) {
                    int color;
                    // A missing asset always gets the fixed colour, whatever its visit state.
                    if (assetSummary2.missing) {
                        color = -9079435;
                    }
                    else {
                        VisitState state;
                        // NEW is checked before VISITED. With minTimestamp 1000, an asset first
                        // seen at 1200 is NEW even if last seen at 1500. One first seen at 900 and
                        // last seen at 1200 is VISITED. One with both times before 1000, or null,
                        // is PENDING.
                        if (since != null) {
                            final long longValue = since.longValue();
                            final Long createdAt = assetSummary2.firstTimestamp;
                            if (createdAt != null && createdAt >= longValue) {
                                state = VisitState.NEW;
                            }
                            else {
                                final Long visitedAt = assetSummary2.lastTimestamp;
                                if (visitedAt != null && visitedAt >= longValue) {
                                    state = VisitState.VISITED;
                                }
                                else {
                                    state = VisitState.PENDING;
                                }
                            }
                        }
                        else {
                            state = null;
                        }
                        if (state != null) {
                            final Integer style = (Integer) ((Map) this.styleMap).get(state);
                            if (style != null) {
                                color = style;
                            }
                            else {
                                color = this.defaultStyle;
                            }
                        }
                        else {
                            color = this.defaultStyle;
                        }
                    }
                    final Long reportTimestamp = assetSummary2.reportTimestamp;
                    // A null reportTimestamp counts as 0, so it shows a badge only when
                    // minTimestamp is 0 or less. A reported asset's badge value is clusterStyle.
                    final boolean reported = since != null && (reportTimestamp != null ? reportTimestamp.longValue() : 0L) >= since;
                    Integer value;
                    if (reported) {
                        value = this.clusterStyle;
                    }
                    else {
                        value = null;
                    }
                    final MarkerIcon markerIcon = new MarkerIcon(assetSummary2.type, color, 34, value, assetSummary2.deletionRequested || assetSummary2.missing);
                    final String id2 = assetSummary2.id;
                    assetMark = new AssetMark(id2, geoPoint, markerIcon, id2, 0, 16);
                }
                // Assets without a location produce no mark and are skipped.
                if (assetMark == null) {
                    continue;
                }
                list2.add(assetMark);
            }
            final ArrayList<AssetMark> list3 = new ArrayList<AssetMark>(CollectionsKt.collectionSizeOrDefault(this.bubbles, 10));
            int index = 0;
            for (final Object next2 : this.bubbles) {
                final int nextIndex = index + 1;
                // index turns negative only after Integer.MAX_VALUE elements, and
                // throwIndexOverflow then throws.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                final Cluster cluster = (Cluster)next2;
                // Labels are "grupo-" plus the bubble's position, starting at 0, so they change
                // whenever the bubbles list is reordered.
                final String label = "grupo-" + index;
                final GeoPoint location = cluster.location;
                final Bubble bubble = new Bubble(cluster.count, this.defaultStyle);
                list3.add(new AssetMark(label, location, bubble, null, cluster.count, 8));
                index = nextIndex;
            }
            List selectedMarks = null;
            if (selected != null) {
                final GeoPoint geoPoint2 = selected.location;
                if (geoPoint2 != null) {
                    final MarkerIcon markerIcon2 = new MarkerIcon(selected.type, this.groupStyle, 44, (Integer)null, selected.deletionRequested || selected.missing);
                    final String id3 = selected.id;
                    selectedMarks = CollectionsKt.listOf(new AssetMark(id3, geoPoint2, markerIcon2, id3, 0, 16));
                }
            }
            List tail;
            if (selectedMarks != null) {
                tail = selectedMarks;
            }
            else {
                tail = EmptyList.INSTANCE;
            }
            // When there is no selection, or it has no location, the tail is empty and only
            // regular marks and bubbles are returned.
            return CollectionsKt.plus(CollectionsKt.plus(list2, list3), tail);
        }
        return EmptyList.INSTANCE;
    }
}

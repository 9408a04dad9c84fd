/*
 * Adapts two receivers to one two-argument function, with `variant` choosing the branch. Variant 0
 * runs one step over a mutable list of session items owned by a HeadingSample. It picks a single
 * item, dispatches it to the sample's handlers or updates the sample's state directly, and removes
 * the item plus any earlier items it supersedes. Any other variant condenses a list of JSON
 * records for one asset into an AssetSummary, using AssetEstimator for grouping and GPS averages.
 * Variant 0 returns Unit, or the coroutine suspension marker when a handler suspends.
 */
package app.session;

import app.survey.AssetEstimator;
import app.survey.AssetSummary;
import app.survey.GeoPoint;
import app.survey.GpsQuality;
import app.survey.PhotoUtil;
import util.AttrUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONObject;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.collections.builders.MapBuilder;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import P2.h;

/**
 * The receiver set through the superclass constructor must be a HeadingSample for variant 0 and an
 * AssetEstimator otherwise, since each branch casts it without checking.
 */
public final class SessionSnapshot extends FunctionReferenceImpl implements Function2 {

    /**
     * Fixed at construction; 0 selects the session-item step and every other value selects the
     * asset summary.
     */
    public final int variant;

    /**
     * The first six arguments go unchanged to FunctionReferenceImpl, which stores the receiver
     * both branches read; the last one is the branch selector.
     */
    public SessionSnapshot(int i, Object obj, Class cls, String str, String str2, int i2, int i3) {
        super(i, obj, cls, str, str2, i2);
        this.variant = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Earliest record timestamp for the summary branch, left null only when the record list is
        // empty.
        Long l;
        switch (this.variant) {
            case 0:
                List list = (List) obj;
                Continuation continuation = (Continuation) obj2;
                HeadingSample headingSample = (HeadingSample) this.receiver;
                headingSample.getClass();
                // A one-item list skips all scanning and handles index 0 directly.
                int size = list.size();
                int i = 0;
                int size2;
                // Pick the item to handle next: the latest control item, else the latest photo,
                // else a leading EXIF or failure item, else a pending gap or close, else a leading refresh.
                found:
                {
                    if (size != 1) {
                        // First pass scans from the end, so a control item wins over everything
                        // and, among photos, the last one wins.
                        size2 = list.size() - 1;
                        if (size2 >= 0) {
                            int i2 = -1;
                            while (true) {
                                int i3 = size2 - 1;
                                SessionItem sessionItem = (SessionItem) list.get(size2);
                                ItemKind itemKind = ItemKind.STOP;
                                // Leaving the labelled block here keeps size2 at this control
                                // item's index.
                                if (h.a(sessionItem, ItemKind.CANCEL) || h.a(sessionItem, ItemKind.SKIP) || h.a(sessionItem, itemKind) || h.a(sessionItem, ItemKind.RUN)) {
                                    break found;
                                }
                                // Scanning backward, the first photo met is the latest, so later
                                // photos never overwrite i2.
                                if ((sessionItem instanceof PhotoItem) && i2 < 0) {
                                    i2 = size2;
                                }
                                if (i3 < 0) {
                                    // After index 0 the pass ends with the latest photo index, or
                                    // -1 when there is no photo.
                                    size2 = i2;
                                    break;
                                }
                                size2 = i3;
                            }
                        } else {
                            size2 = -1;
                        }
                        if (size2 < 0) {
                            // Second pass walks forward only through the leading run of EXIF,
                            // failure and refresh items and stops at the first other item.
                            int size3 = list.size();
                            int i4 = 0;
                            size2 = -1;
                            int i5 = -1;
                            while (true) {
                                // Scan only the leading run of EXIF, failure and refresh items
                                if (i4 < size3) {
                                    SessionItem sessionItem2 = (SessionItem) list.get(i4);
                                    if (sessionItem2 instanceof ExifItem) {
                                        // Overwritten on each hit, so it ends on the last EXIF
                                        // item in the leading run.
                                        size2 = i4;
                                        i4++;
                                        continue;
                                    }
                                    if (sessionItem2 instanceof FailItem) {
                                        i5 = i4;
                                        i4++;
                                        continue;
                                    }
                                    if (sessionItem2 instanceof RefreshItem) {
                                        i4++;
                                        continue;
                                    }
                                }
                                fallback:
                                {
                                    // An EXIF index from the run is used as is; only without one
                                    // does a failure item, then a gap or close, then a refresh get
                                    // a turn.
                                    if (size2 < 0) {
                                        if (i5 >= 0) {
                                            size2 = i5;
                                        } else {
                                            // Gap and close items are looked for across the whole
                                            // list, but only while a capture exists and its state
                                            // reports active; the first one found is chosen.
                                            if (headingSample.activeCapture != null && headingSample.captureState.isActive()) {
                                                int size4 = list.size();
                                                for (size2 = 0; size2 < size4; size2++) {
                                                    SessionItem sessionItem3 = (SessionItem) list.get(size2);
                                                    if ((sessionItem3 instanceof GapItem) || (sessionItem3 instanceof CloseItem)) {
                                                        break fallback;
                                                    }
                                                }
                                            }
                                            int size5 = list.size();
                                            size2 = -1;
                                            // Picks the last item of the leading run of refresh
                                            // items.
                                            for (int i7 = 0; i7 < size5 && ((SessionItem) list.get(i7)) instanceof RefreshItem; i7++) {
                                                size2 = i7;
                                            }
                                            if (size2 < 0) {
                                                break;
                                            }
                                        }
                                    }
                                }
                                break found;
                            }
                            // Reached when nothing qualified, so the first item is handled. For
                            // example, [Gap, Photo] yields index 1 from the first pass, while
                            // [Gap] alone with no active capture falls through to index 0.
                            size2 = 0;
                        }
                    } else {
                        size2 = 0;
                    }
                }
                // The list must be non-empty, since every path ends with a valid index only when
                // it has items.
                SessionItem sessionItem4 = (SessionItem) list.get(size2);
                boolean a2 = h.a(sessionItem4, ItemKind.SKIP);
                // Stays Unit unless a suspending handler reports suspension, which is then passed
                // back to the caller.
                Object obj3 = Unit.INSTANCE;
                if (a2) {
                    // A skip item is just dropped, with no other effect on the sample.
                    list.remove(size2);
                } else if (h.a(sessionItem4, ItemKind.RUN)) {
                    // The run item is not removed here; handleRun gets the whole list and the
                    // continuation.
                    Object m = headingSample.handleRun(list, continuation);
                    if (m == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        obj3 = m;
                    }
                } else if (h.a(sessionItem4, ItemKind.CANCEL)) {
                    // Cancelling clears the timer and the active capture before the queue is
                    // pruned.
                    SessionTimer sessionTimer = headingSample.timer;
                    if (sessionTimer != null) {
                        sessionTimer.cancel();
                    }
                    headingSample.activeCapture = null;
                    list.remove(size2);
                    // Only items before the cancel are examined, and size2 shrinks with each
                    // removal so it stays the boundary. Example: [Stop, Gap, Photo, Cancel] leaves
                    // [Photo] after the gap's value is discarded.
                    while (i < size2) {
                        SessionItem sessionItem5 = (SessionItem) list.get(i);
                        ItemKind itemKind2 = ItemKind.STOP;
                        if (h.a(sessionItem5, itemKind2) || h.a(sessionItem5, ItemKind.CANCEL) || (sessionItem5 instanceof RefreshItem) || (sessionItem5 instanceof CloseItem)) {
                            list.remove(i);
                            size2--;
                        } else {
                            if (!(sessionItem5 instanceof GapItem)) {
                                i++;
                            } else {
                                // The sample is told about a gap before the gap is removed, so its
                                // value is not dropped silently.
                                headingSample.discardGap(((GapItem) sessionItem5).value);
                                list.remove(i);
                                size2--;
                            }
                        }
                    }
                } else {
                    ItemKind itemKind3 = ItemKind.STOP;
                    // Stop is pruned like cancel but more narrowly: only earlier stop and refresh
                    // items are removed, and gaps and close items stay queued.
                    if (h.a(sessionItem4, itemKind3)) {
                        SessionTimer sessionTimer2 = headingSample.timer;
                        if (sessionTimer2 != null) {
                            sessionTimer2.stop();
                        }
                        headingSample.activeCapture = null;
                        list.remove(size2);
                        while (i < size2) {
                            SessionItem sessionItem6 = (SessionItem) list.get(i);
                            if (h.a(sessionItem6, itemKind3) || (sessionItem6 instanceof RefreshItem)) {
                                list.remove(i);
                                size2--;
                            } else {
                                i++;
                            }
                        }
                    } else {
                        if (sessionItem4 instanceof PhotoItem) {
                            // The photo handler gets the list and the photo's index so it can
                            // adjust the queue itself; it may suspend.
                            Object k = headingSample.handlePhoto(list, size2, (PhotoItem) sessionItem4, continuation);
                            if (k == CoroutineSingletons.COROUTINE_SUSPENDED) {
                                obj3 = k;
                            }
                        } else if (sessionItem4 instanceof GapItem) {
                            headingSample.handleGap(list, size2, (GapItem) sessionItem4, true);
                        } else if (sessionItem4 instanceof CloseItem) {
                            headingSample.handleClose(list, size2, (CloseItem) sessionItem4);
                        } else if (sessionItem4 instanceof ExifItem) {
                            ExifItem exifItem = (ExifItem) sessionItem4;
                            headingSample.exifSource = exifItem.source;
                            Map map = exifItem.attributes;
                            headingSample.exifAttributes = map;
                            // With an empty EXIF map the base attributes are used unchanged;
                            // otherwise a new map starts from the EXIF attributes and is combined
                            // with the base ones through AttrUtils.merge.
                            Map map2 = headingSample.baseAttributes;
                            if (!map.isEmpty()) {
                                MapBuilder longMap = new MapBuilder();
                                longMap.putAll(map);
                                AttrUtils.merge(longMap, map2);
                                map2 = longMap.build();
                            }
                            headingSample.attributes = map2;
                            list.remove(size2);
                            // Earlier EXIF items are removed because this newer one replaces their
                            // attributes.
                            while (i < size2) {
                                if ((((SessionItem) list.get(i)) instanceof ExifItem)) {
                                    list.remove(i);
                                    size2--;
                                } else {
                                    i++;
                                }
                            }
                            // Called only after the source, EXIF attributes and merged attributes
                            // are all set and the queue is pruned.
                            headingSample.onAttributesChanged();
                        } else if (sessionItem4 instanceof FailItem) {
                            throw null;
                        } else {
                            // Reaching this means an item subtype none of the branches covers.
                            if (!(sessionItem4 instanceof RefreshItem)) {
                                throw new NoWhenBranchMatchedException();
                            }
                            headingSample.handleRefresh(list, size2, true);
                        }
                    }
                }
                return obj3;
            default:
                String str = (String) obj;
                List list2 = (List) obj2;
                h.e("p0", str);
                h.e("p1", list2);
                // Summary branch: str is the asset key and list2 holds the asset's JSON records in
                // order.
                AssetEstimator assetEstimator = (AssetEstimator) this.receiver;
                assetEstimator.getClass();
                List b = assetEstimator.groupSessions(list2);
                // The last record supplies the fallback position and the name; an empty list makes
                // CollectionsKt.last throw NoSuchElementException.
                JSONObject jSONObject = (JSONObject) CollectionsKt.last(list2);
                GeoPoint geoPoint = new GeoPoint(jSONObject.optDouble("latitude"), jSONObject.optDouble("longitude"));
                // The point is discarded unless both coordinates are present, so a missing key
                // never yields a partial point.
                if (!jSONObject.has("latitude") || !jSONObject.has("longitude")) {
                    geoPoint = null;
                }
                ArrayList arrayList = new ArrayList();
                for (Object obj4 : list2) {
                    // optString returns an empty string for a missing key, so records without a
                    // photo path are filtered out as blank.
                    String optString = ((JSONObject) obj4).optString("photoPath");
                    h.d("optString(...)", optString);
                    if (!StringsKt.isBlank(optString)) {
                        arrayList.add(obj4);
                    }
                }
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    JSONObject jSONObject2 = (JSONObject) it.next();
                    arrayList2.add(jSONObject2.optString("photoPath"));
                }
                // Distinct paths in order of first appearance; also used for the photo count and
                // the backward fallback search.
                List q0 = CollectionsKt.distinct(arrayList2);
                JSONObject jSONObject3 = (JSONObject) CollectionsKt.lastOrNull(arrayList);
                // The session of the last record that has a photo, read from sessionId with id as
                // the fallback key.
                String optString2 = jSONObject3 != null ? jSONObject3.optString("sessionId", jSONObject3.optString("id")) : null;
                ArrayList arrayList3 = new ArrayList();
                for (Object obj5 : arrayList) {
                    JSONObject jSONObject4 = (JSONObject) obj5;
                    if (h.a(jSONObject4.optString("sessionId", jSONObject4.optString("id")), optString2)) {
                        arrayList3.add(obj5);
                    }
                }
                ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
                Iterator it2 = arrayList3.iterator();
                while (it2.hasNext()) {
                    arrayList4.add(((JSONObject) it2.next()).optString("photoPath"));
                }
                // Prefer the first existing photo of the session, else the last existing photo overall
                String str2 = null;
                // Preferred thumbnail: the first path of that session that exists as a regular
                // file on disk.
                Iterator it3 = arrayList4.iterator();
                while (it3.hasNext()) {
                    String next = (String) it3.next();
                    if (new File(next).isFile()) {
                        str2 = next;
                        break;
                    }
                }
                if (str2 == null) {
                    // Otherwise the latest distinct path that exists is used; str2 stays null when
                    // none exist.
                    ListIterator listIterator = q0.listIterator(q0.size());
                    while (listIterator.hasPrevious()) {
                        String previous = (String) listIterator.previous();
                        if (new File(previous).isFile()) {
                            str2 = previous;
                            break;
                        }
                    }
                }
                String optString3 = jSONObject.optString("assetName");
                if (StringsKt.isBlank(optString3)) {
                    // Fallback name: the fixed prefix plus at most the first 8 characters of the
                    // key, so a shorter key is used whole.
                    optString3 = "Activo ".concat(StringsKt.take(str, 8));
                }
                h.d("ifBlank(...)", optString3);
                // The averaged position of the grouped sessions wins, with the last record's point
                // used only when no average is available.
                GeoPoint c = AssetEstimator.meanGpsPosition(b);
                if (c == null) {
                    c = geoPoint;
                }
                Double a3 = AssetEstimator.meanGpsAccuracy(b);
                // The mean accuracy is narrowed to float only to pick an accuracy level; null
                // stays null.
                GpsQuality h2 = PhotoUtil.toAccuracyLevel(a3 != null ? Float.valueOf((float) a3.doubleValue()) : null);
                // The same mean is computed again and stored as the raw double value.
                Double a4 = AssetEstimator.meanGpsAccuracy(b);
                ArrayList arrayList5 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list2, 10));
                for (JSONObject jSONObject5 : (List<JSONObject>) list2) {
                    arrayList5.add(jSONObject5.optString("sessionId", jSONObject5.optString("id")));
                }
                // Session count covers all records, including those without a photo; records with
                // neither key count once under the empty string.
                int size6 = CollectionsKt.distinct(arrayList5).size();
                int size7 = q0.size();
                Iterator it5 = list2.iterator();
                if (!it5.hasNext()) {
                    l = null;
                } else {
                    // optLong returns 0 for a missing timestamp, so timestamps 300, 100 and one
                    // missing give a minimum of 0.
                    Long optLong = ((JSONObject) it5.next()).optLong("timestamp");
                    while (it5.hasNext()) {
                        Long optLong2 = ((JSONObject) it5.next()).optLong("timestamp");
                        if (optLong.compareTo(optLong2) > 0) {
                            optLong = optLong2;
                        }
                    }
                    l = optLong;
                }
                Iterator it6 = list2.iterator();
                if (!it6.hasNext()) {
                    return new AssetSummary(str, optString3, c, geoPoint, h2, a4, size6, size7, str2, null, l, null, 61952);
                }
                // Latest timestamp, found the same way; the example above gives 300.
                Long optLong3 = ((JSONObject) it6.next()).optLong("timestamp");
                while (it6.hasNext()) {
                    Long optLong4 = ((JSONObject) it6.next()).optLong("timestamp");
                    if (optLong3.compareTo(optLong4) < 0) {
                        optLong3 = optLong4;
                    }
                }
                // The summary pairs the averaged position with the last record's raw point, along
                // with the session and photo counts, the chosen thumbnail and the first and last
                // timestamps.
                return new AssetSummary(str, optString3, c, geoPoint, h2, a4, size6, size7, str2, null, l, optLong3, 61952);
        }
    }
}

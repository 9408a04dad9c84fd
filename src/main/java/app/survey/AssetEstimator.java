/*
 * Estimates asset positions from survey records and measures their error against a reference
 * point. groupSessions gathers raw JSON rows into one SessionEvaluation per asset and session,
 * combining GPS sample statistics, a weighted least-squares intersection of camera bearing rays,
 * and a per-photo offset estimate from bearing and downward angle. Each estimate is compared with
 * the reference by Vincenty distance when the reference has both latitude and longitude. buildRays
 * turns photo metadata into the rays that both estimators filter and consume, and the phone height
 * supplier fills in heights a photo lacks. summarizeErrors then reduces a list of evaluations to
 * error statistics for one method and reference quality, and the two static mean helpers average
 * GPS values across evaluations.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import kotlin.collections.builders.ListBuilder;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import app.session.SessionSnapshot;
import kotlin.text.StringsKt;
import kotlin.Pair;
import app.ui.util.UiUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both fields are final and every method builds its results from its arguments, the store's refs
 * and the height supplier, so repeated calls with the same input and store contents give the same
 * output.
 */
public final class AssetEstimator {

    /**
     * Read by groupSessions for a fallback reference per asset id; the constructor also sets its
     * summarizer field.
     */
    public final RecordStore store;
    /**
     * Supplier whose invoke result is cast to Number and read as the phone height in meters;
     * buildRays calls it once for each usable photo that lacks a finite measured height.
     */
    public final Function0 options;

    public AssetEstimator(RecordStore store, Function0 options) {
        this.store = store;
        this.options = options;
        // Both fields are assigned before this line, so the store gets a back reference to a fully
        // initialised instance even though construction has not yet returned.
        store.summarizer = new SessionSnapshot(2, this, AssetEstimator.class, "summarize",
                "summarize(Ljava/lang/String;Ljava/util/List;)Lcl/catastropoc/RecordStore$AssetSummary;", 0, 1);
    }

    /**
     * Averages gpsMeanAccuracyMeters over the sessions that have one and skips the rest. For
     * values 2.0, null and 4.0 the result is 3.0; when no session has a value the result is null.
     */
    public static Double meanGpsAccuracy(List sessions) {
        ArrayList accuracies = new ArrayList<>();
        Iterator iterator = sessions.iterator();
        while (iterator.hasNext()) {
            Double accuracy = ((SessionEvaluation) iterator.next()).gpsMeanAccuracyMeters;
            if (accuracy != null) {
                accuracies.add(accuracy);
            }
        }
        // Kotlin's averageOfDouble yields NaN for an empty list, so an empty list is turned into
        // null here and the method returns null instead of NaN.
        if (accuracies.isEmpty()) {
            accuracies = null;
        }
        if (accuracies != null) {
            return CollectionsKt.averageOfDouble(accuracies);
        }
        return null;
    }

    /**
     * Averages latitude and longitude separately over the sessions that have a gpsPosition, giving
     * a plain degree-wise mean. Positions (10, 20) and (12, 24) give (11, 22); with no positions
     * the result is null.
     */
    public static GeoPoint meanGpsPosition(List sessions) {
        ArrayList positions = new ArrayList<>();
        Iterator iterator = sessions.iterator();
        while (iterator.hasNext()) {
            GeoPoint position = ((SessionEvaluation) iterator.next()).gpsPosition;
            if (position != null) {
                positions.add(position);
            }
        }
        if (positions.isEmpty()) {
            return null;
        }
        ArrayList latitudes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(positions, 10));
        for (GeoPoint position : (ArrayList<GeoPoint>) positions) {
            latitudes.add(Double.valueOf(position.latitude));
        }
        double meanLatitude = CollectionsKt.averageOfDouble(latitudes);
        ArrayList longitudes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(positions, 10));
        for (GeoPoint position : (ArrayList<GeoPoint>) positions) {
            longitudes.add(Double.valueOf(position.longitude));
        }
        double meanLongitude = CollectionsKt.averageOfDouble(longitudes);
        return new GeoPoint(meanLatitude, meanLongitude);
    }

    /**
     * Works in one pass order: select sessions by reference quality, count those valid for the
     * method, collect their usable errors, then derive count, mean, median, maximum, 95th
     * percentile and threshold counts. The method string picks the data: "gps" uses gpsPosition
     * and gpsErrorMeters, "offset" uses offsetValid and offsetErrorMeters, and any other string
     * uses geometricallyValid and errorMeters.
     */
    public static JSONObject summarizeErrors(String referenceQuality, String method, List sessions) {
        try {
            Intrinsics.checkNotNullParameter(method, "method");
            Number percentile95 = null;
            List selected;
            // A null quality keeps every session; otherwise a session matches only when its
            // reference's "quality" string equals the requested one, and a session with no
            // reference yields null and never matches a non-null quality.
            if (referenceQuality == null) {
                selected = sessions;
            } else {
                ArrayList matching = new ArrayList<>();
                selected = matching;
                Iterator iterator = sessions.iterator();
                while (iterator.hasNext()) {
                    Object session = iterator.next();
                    JSONObject reference = ((SessionEvaluation) session).reference;
                    if (Intrinsics.areEqual(reference != null ? reference.optString("quality") : null, referenceQuality)) {
                        matching.add(session);
                    }
                }
            }
            // validCount counts sessions that pass the method's validity test, whether or not they
            // carry an error value, and is the numerator of validRate. The counter throws through
            // throwCountOverflow if it ever wraps negative.
            int validCount;
            if (selected.isEmpty()) {
                validCount = 0;
            } else {
                Iterator iterator = selected.iterator();
                validCount = 0;
                while (iterator.hasNext()) {
                    SessionEvaluation session = (SessionEvaluation) iterator.next();
                    if ((Intrinsics.areEqual(method, "gps") ? session.gpsPosition != null
                            : Intrinsics.areEqual(method, "offset") ? session.offsetValid : session.geometricallyValid)
                            && ++validCount < 0) {
                        CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
            }
            // The same validity test is applied again, this time keeping the sessions, so the
            // error list only draws from valid sessions.
            ArrayList validSessions = new ArrayList<>();
            Iterator validIterator = selected.iterator();
            while (validIterator.hasNext()) {
                Object candidate = validIterator.next();
                SessionEvaluation session = (SessionEvaluation) candidate;
                if (Intrinsics.areEqual(method, "gps") ? session.gpsPosition != null
                        : Intrinsics.areEqual(method, "offset") ? session.offsetValid : session.geometricallyValid) {
                    validSessions.add(candidate);
                }
            }
            // A valid session whose chosen error field is null adds nothing, so the error list can
            // be shorter than validCount.
            ArrayList errors = new ArrayList<>();
            for (SessionEvaluation session : (ArrayList<SessionEvaluation>) validSessions) {
                Double error;
                if (method.equals("gps")) {
                    error = session.gpsErrorMeters;
                } else if (method.equals("offset")) {
                    error = session.offsetErrorMeters;
                } else {
                    error = session.errorMeters;
                }
                if (error != null) {
                    errors.add(error);
                }
            }
            // totalSessions counts every selected session, valid or not, and is the denominator of
            // validRate.
            int totalSessions = selected.size();
            ArrayList finiteErrors = new ArrayList<>();
            Iterator errorIterator = errors.iterator();
            double validRate = 0.0;
            while (errorIterator.hasNext()) {
                Object error = errorIterator.next();
                double errorValue = ((Number) error).doubleValue();
                // Keeps only finite, non-negative errors: NaN fails the absolute-value test
                // because every comparison with NaN is false, infinities exceed Double.MAX_VALUE,
                // and negative distances are dropped.
                if (Math.abs(errorValue) <= Double.MAX_VALUE && errorValue >= 0.0) {
                    finiteErrors.add(error);
                }
            }
            // Ascending order is required by the median, the percentile index and the maximum
            // below.
            List sortedErrors = CollectionsKt.sorted(finiteErrors);
            Number median;
            // Odd sizes take the middle element and even sizes average the two middle ones: [1, 2,
            // 4] gives 2 and [1, 2, 4, 7] gives (2 + 4) / 2 = 3.
            if (sortedErrors.isEmpty()) {
                median = null;
            } else if (sortedErrors.size() % 2 == 1) {
                median = (Double) sortedErrors.get(sortedErrors.size() / 2);
            } else {
                double lower = ((Number) sortedErrors.get(sortedErrors.size() / 2 - 1)).doubleValue();
                median = (((Number) sortedErrors.get(sortedErrors.size() / 2)).doubleValue() + lower) / 2.0;
            }
            if (!sortedErrors.isEmpty()) {
                // Nearest-rank 95th percentile, converted to a zero-based index. Ten errors give
                // ceil(9.5) = 10, index 9, the maximum; three give ceil(2.85) = 3, index 2; one
                // gives ceil(0.95) = 1, index 0. The clamp to 1 keeps the index non-negative.
                int rank = (int) Math.ceil(sortedErrors.size() * 0.95);
                percentile95 = (Double) sortedErrors.get((rank < 1 ? 1 : rank) - 1);
            }
            // Both counts are the number of usable errors, so the two JSON fields that carry them
            // always hold the same value.
            int sessionsWithEstimate = sortedErrors.size();
            int validGeometricSessions = sortedErrors.size();
            // validRate stays 0.0 when no session was selected, avoiding a division by zero; three
            // valid sessions out of four give 0.75.
            if (totalSessions != 0) {
                validRate = (double) validCount / totalSessions;
            }
            List nonEmptyErrors;
            if (!sortedErrors.isEmpty()) {
                nonEmptyErrors = sortedErrors;
            } else {
                nonEmptyErrors = null;
            }
            // The mean is only taken over a non-empty list, so an empty error list gives null, not
            // NaN.
            Number mean;
            if (nonEmptyErrors != null) {
                mean = CollectionsKt.averageOfDouble(nonEmptyErrors);
            } else {
                mean = null;
            }
            // maxOrNull returns null on an empty list; otherwise it equals the last element of the
            // sorted list.
            Number maximum = CollectionsKt.maxOrNull((Iterable<Double>) sortedErrors);
            // The threshold counts are cumulative and inclusive: an error of exactly 2.0 counts in
            // within2m, within3m and within5m but not in within1m, and an error of 1.5 counts in
            // the same three.
            int within1m;
            if (sortedErrors.isEmpty()) {
                within1m = 0;
            } else {
                Iterator iterator = sortedErrors.iterator();
                within1m = 0;
                while (iterator.hasNext()) {
                    if (((Number) iterator.next()).doubleValue() <= 1.0 && ++within1m < 0) {
                        CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
            }
            int within2m;
            if (sortedErrors.isEmpty()) {
                within2m = 0;
            } else {
                Iterator iterator = sortedErrors.iterator();
                within2m = 0;
                while (iterator.hasNext()) {
                    if (((Number) iterator.next()).doubleValue() <= 2.0 && ++within2m < 0) {
                        CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
            }
            int within3m;
            if (sortedErrors.isEmpty()) {
                within3m = 0;
            } else {
                Iterator iterator = sortedErrors.iterator();
                within3m = 0;
                while (iterator.hasNext()) {
                    if (((Number) iterator.next()).doubleValue() <= 3.0 && ++within3m < 0) {
                        CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
            }
            int within5m;
            if (sortedErrors.isEmpty()) {
                within5m = 0;
            } else {
                Iterator iterator = sortedErrors.iterator();
                within5m = 0;
                while (iterator.hasNext()) {
                    if (((Number) iterator.next()).doubleValue() <= 5.0 && ++within5m < 0) {
                        CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
            }
            JSONObject summary = new JSONObject();
            summary.put("method", method);
            // A null quality is reported as "all", matching the unfiltered selection above.
            summary.put("referenceQuality", referenceQuality == null ? "all" : referenceQuality);
            summary.put("totalSessions", totalSessions);
            summary.put("sessionsWithReferenceAndValidEstimate", sessionsWithEstimate);
            // Counts selected sessions that have any reference, regardless of whether their
            // estimate is valid or has an error value.
            int sessionsWithReference;
            if (selected.isEmpty()) {
                sessionsWithReference = 0;
            } else {
                Iterator iterator = selected.iterator();
                sessionsWithReference = 0;
                while (iterator.hasNext()) {
                    if (((SessionEvaluation) iterator.next()).reference != null && ++sessionsWithReference < 0) {
                        CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
            }
            summary.put("sessionsWithReference", sessionsWithReference);
            summary.put("validGeometricSessions", validGeometricSessions);
            summary.put("validRate", validRate);
            // JSONObject.put returns the object itself, so this fallback runs only when the
            // statistic is null and then writes an explicit JSON null, keeping the key present for
            // every summary. The same pattern repeats for the three statistics below.
            if (mean == null || summary.put("meanErrorMeters", mean.doubleValue()) == null) {
                summary.put("meanErrorMeters", JSONObject.NULL);
            }
            if (median == null || summary.put("medianErrorMeters", median.doubleValue()) == null) {
                summary.put("medianErrorMeters", JSONObject.NULL);
            }
            if (maximum == null || summary.put("maximumErrorMeters", maximum.doubleValue()) == null) {
                summary.put("maximumErrorMeters", JSONObject.NULL);
            }
            if (percentile95 == null || summary.put("percentile95ErrorMeters", percentile95.doubleValue()) == null) {
                summary.put("percentile95ErrorMeters", JSONObject.NULL);
            }
            summary.put("within1m", within1m);
            summary.put("within2m", within2m);
            summary.put("within3m", within3m);
            summary.put("within5m", within5m);
            // Fixed text describing which sessions the error statistics are drawn from, stored
            // with every summary.
            summary.put("errorMetricPopulation",
                    "sessions with reference and valid geometry; GPS precision is not treated as true error");
            return summary;
        } catch (Throwable thrown) {
            // Rethrows any failure, including a checked JSONException from the JSON calls, as is,
            // without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Groups rows by (asset, session), then derives one SessionEvaluation per group. Each holds merged
     * samples, photos, a reference, the ray consensus, the offset estimate and GPS statistics.
     */
    public final List groupSessions(List rows) {
        try {
            // Throws at once when rows is null, before any grouping starts.
            Intrinsics.checkNotNullParameter(rows, "rows");
            // Insertion order keeps groups in first-seen row order while they are built; the final
            // list is re-sorted before it is returned.
            LinkedHashMap groups = new LinkedHashMap<>();
            Iterator rowIterator = rows.iterator();
            int idx = 0;
            while (rowIterator.hasNext()) {
                int i = idx + 1;
                JSONObject record = (JSONObject) rowIterator.next();
                // The asset key falls back from assetId to id to "record-" plus the zero-based row
                // index, and the session key from sessionId to id to "session-" plus that index. A
                // row with only id "X" lands in group (X, X); a row with neither key forms its own
                // group because its index is unique.
                String asset = record.optString("assetId", record.optString("id", "record-" + idx));
                String session = record.optString("sessionId", record.optString("id", "session-" + idx));
                Pair cardKey = new Pair(asset, session);
                Object existing = groups.get(cardKey);
                if (existing == null) {
                    existing = new ArrayList<>();
                    groups.put(cardKey, existing);
                }
                ((List) existing).add(record);
                idx = i;
            }
            ArrayList sessions = new ArrayList<>(groups.size());
            for (Map.Entry entry : (Set<Map.Entry>) groups.entrySet()) {
                Pair cardKey = (Pair) entry.getKey();
                List groupRecords = (List) entry.getValue();
                String assetId = (String) cardKey.getFirst();
                String sessionId = (String) cardKey.getSecond();
                ArrayList refs = new ArrayList<>();
                Iterator it = groupRecords.iterator();
                while (it.hasNext()) {
                    // The first record in the group that has a reference wins, and it is copied by
                    // reparsing its text, so the evaluation holds its own object separate from the
                    // row.
                    JSONObject candidate = ((JSONObject) it.next()).optJSONObject("reference");
                    JSONObject clone;
                    if (candidate != null) {
                        clone = new JSONObject(candidate.toString());
                    } else {
                        clone = null;
                    }
                    if (clone != null) {
                        refs.add(clone);
                    }
                }
                JSONObject reference = (JSONObject) CollectionsKt.firstOrNull(refs);
                if (reference == null) {
                    // When no record carries a reference, the store's refs entry for this asset id
                    // is used, also copied by reparsing; with neither, the reference stays null
                    // and every error against it is null.
                    JSONObject snapshot = store.refs.optJSONObject(assetId);
                    if (snapshot != null) {
                        reference = new JSONObject(snapshot.toString());
                    } else {
                        reference = null;
                    }
                }
                // Samples are keyed by timestamp in insertion order. A later sample with an equal
                // key replaces the value but keeps the first position. A sample without a
                // timestamp is keyed by its array index j, so such samples at the same index in
                // different records share one key.
                LinkedHashMap samples = new LinkedHashMap<>();
                LinkedHashSet photos = new LinkedHashSet<>();
                LinkedHashMap photoMetadata = new LinkedHashMap<>();
                Iterator recordIterator = groupRecords.iterator();
                int recordIndex = 0;
                while (recordIterator.hasNext()) {
                    Object next = recordIterator.next();
                    int nextIndex = recordIndex + 1;
                    // Guards the running record index against wrapping negative; it throws through
                    // throwIndexOverflow before the index could be used.
                    if (recordIndex < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    JSONObject item = (JSONObject) next;
                    // A blank photoPath is ignored; paths from photoPath and from the photos array
                    // share one insertion-ordered set, so a path listed twice appears once.
                    String photoPath = item.optString("photoPath");
                    if (StringsKt.isBlank(photoPath)) {
                        photoPath = null;
                    }
                    if (photoPath != null) {
                        photos.add(photoPath);
                    }
                    JSONArray paths = item.optJSONArray("photos");
                    if (paths == null) {
                        paths = new JSONArray();
                    }
                    int len = paths.length();
                    for (int j = 0; j < len; j++) {
                        photos.add(paths.getString(j));
                    }
                    JSONObject meta = item.optJSONObject("photoMetadata");
                    if (meta != null) {
                        // Metadata is keyed by its "file" value, or by "photo-" plus the record
                        // index when file is missing, so two records naming the same file leave
                        // only the later metadata.
                        photoMetadata.put(meta.optString("file", "photo-" + recordIndex), meta);
                    }
                    JSONArray sampleArray = item.optJSONArray("samples");
                    if (sampleArray == null) {
                        sampleArray = new JSONArray();
                    }
                    int sampleCount = sampleArray.length();
                    for (int j = 0; j < sampleCount; j++) {
                        JSONObject obj = sampleArray.getJSONObject(j);
                        samples.put(obj.optLong("timestamp", j), obj);
                    }
                    recordIndex = nextIndex;
                }
                Collection values = photoMetadata.values();
                Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
                List photoMetas = CollectionsKt.toList(values);
                // Rays built from the merged metadata are passed through
                // UiUtils.filterValidPoints; its first element becomes the ray list and its
                // second, an integer count, is reported as aimAxisMismatchRaysExcluded.
                Pair raysResult = UiUtils.filterValidPoints(buildRays(photoMetas));
                List rays = (List) raysResult.getFirst();
                int invalidRays = ((Number) raysResult.getSecond()).intValue();
                Intersection consensus;
                // An intersection needs at least two rays, so with fewer there is no consensus,
                // the consensus JSON stays null and consensusError is null.
                if (rays.size() < 2) {
                    consensus = null;
                } else {
                    ArrayList rayLatitudes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rays, 10));
                    Iterator latitudeIterator = rays.iterator();
                    while (latitudeIterator.hasNext()) {
                        rayLatitudes.add(Double.valueOf(((Ray) latitudeIterator.next()).latitude));
                    }
                    double meanLatitude = CollectionsKt.averageOfDouble(rayLatitudes);
                    ArrayList rayLongitudes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rays, 10));
                    Iterator longitudeIterator = rays.iterator();
                    while (longitudeIterator.hasNext()) {
                        rayLongitudes.add(Double.valueOf(((Ray) longitudeIterator.next()).longitude));
                    }
                    double meanLongitude = CollectionsKt.averageOfDouble(rayLongitudes);
                    // Meters per degree of longitude shrink with the cosine of latitude: at 60
                    // degrees this is 111320 × 0.5 = 55660 m, while a degree of latitude is taken
                    // as a constant 110574 m.
                    double longitudeScale = Math.cos(Math.toRadians(meanLatitude)) * 111320.0;
                    // Ray origins as east/north meters in a tangent plane at the mean GPS position
                    ArrayList origins = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rays, 10));
                    for (Ray ray : (List<Ray>) rays) {
                        origins.add(new Pair(Double.valueOf((ray.longitude - meanLongitude) * longitudeScale),
                                Double.valueOf((ray.latitude - meanLatitude) * 110574.0)));
                    }
                    // Unit direction (east, north) of each ray
                    ArrayList directions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rays, 10));
                    Iterator bearingIterator = rays.iterator();
                    while (bearingIterator.hasNext()) {
                        // Bearings are first folded into [0, 360): -30 becomes 330 and 725 becomes
                        // 5. The direction is (sin, cos) as (east, north), so bearing 90 gives (1,
                        // 0), due east.
                        double bearingRadians = Math.toRadians((((Ray) bearingIterator.next()).bearingDegrees % 360.0 + 360.0) % 360.0);
                        directions.add(new Pair(Double.valueOf(Math.sin(bearingRadians)), Double.valueOf(Math.cos(bearingRadians))));
                    }
                    // Collects the angle between every pair i < j of ray directions. The absolute
                    // dot product folds angles into 0 to 90 degrees, so bearings 10 and 190 give 0
                    // and bearings 0 and 90 give 90. The clamp keeps rounding from pushing the
                    // acos argument past ±1.
                    IntRange directionIndices = CollectionsKt.getIndices(directions);
                    ArrayList pairAngles = new ArrayList<>();
                    Iterator firstIterator = directionIndices.iterator();
                    while (((IntProgressionIterator) firstIterator).hasNext()) {
                        int firstIndex = ((IntProgressionIterator) firstIterator).nextInt();
                        IntRange laterIndices = RangesKt.until(firstIndex + 1, directions.size());
                        ArrayList angles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(laterIndices, 10));
                        Iterator secondIterator = laterIndices.iterator();
                        while (((IntProgressionIterator) secondIterator).hasNext()) {
                            int secondIndex = ((IntProgressionIterator) secondIterator).nextInt();
                            double firstEast = ((Number) ((Pair) directions.get(firstIndex)).getFirst()).doubleValue();
                            double eastProduct = ((Number) ((Pair) directions.get(secondIndex)).getFirst()).doubleValue() * firstEast;
                            double firstNorth = ((Number) ((Pair) directions.get(firstIndex)).getSecond()).doubleValue();
                            angles.add(Double.valueOf(Math.toDegrees(Math.acos(Math.abs(RangesKt.coerceIn(((Number) ((Pair) directions.get(secondIndex)).getSecond())
                                    .doubleValue() * firstNorth + eastProduct, -1.0, 1.0))))));
                        }
                        pairAngles.addAll(angles);
                    }
                    // The smallest pairwise angle is reported as minimumIntersectionAngleDegrees.
                    // The list is never empty here because at least two rays exist, and the 0.0
                    // default only covers that impossible case.
                    Double smallestAngle = CollectionsKt.minOrNull((Iterable<Double>) pairAngles);
                    double minimumAngle;
                    if (smallestAngle != null) {
                        minimumAngle = smallestAngle;
                    } else {
                        minimumAngle = 0.0;
                    }
                    // Normals to each ray direction: (north, -east)
                    ArrayList perpendiculars = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(directions, 10));
                    for (Pair direction : (ArrayList<Pair>) directions) {
                        perpendiculars.add(new Pair(direction.getSecond(), Double.valueOf(-((Number) direction.getFirst()).doubleValue())));
                    }
                    // Weights are the inverse square of reported GPS accuracy, clamped below at 1
                    // m: 4 m gives 1/16, while 0.5 m and 1 m both give 1.
                    ArrayList weights = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rays, 10));
                    Iterator weightIterator = rays.iterator();
                    while (weightIterator.hasNext()) {
                        weights.add(Double.valueOf(1.0 / Math.pow(Math.max(((Ray) weightIterator.next()).gpsAccuracyMeters, 1.0), 2)));
                    }
                    // Normal equations of the weighted least squares intersection
                    int rayCount = rays.size();
                    double sumEastEast = 0.0;
                    double sumNorthNorth = 0.0;
                    double sumEastNorth = 0.0;
                    double sumEastProjection = 0.0;
                    double sumNorthProjection = 0.0;
                    for (int rayIndex = 0; rayIndex < rayCount; rayIndex++) {
                        Pair perpendicular = (Pair) perpendiculars.get(rayIndex);
                        Pair origin = (Pair) origins.get(rayIndex);
                        double weight = ((Number) weights.get(rayIndex)).doubleValue();
                        double perpendicularEast = ((Number) perpendicular.getFirst()).doubleValue();
                        double eastTerm = ((Number) origin.getFirst()).doubleValue() * perpendicularEast;
                        Number northComponent = (Number) perpendicular.getSecond();
                        double perpendicularNorth = northComponent.doubleValue();
                        double projection = ((Number) origin.getSecond()).doubleValue() * perpendicularNorth + eastTerm;
                        Number eastComponent = (Number) perpendicular.getFirst();
                        double weightedEastComponent = eastComponent.doubleValue() * weight;
                        sumEastEast = eastComponent.doubleValue() * weightedEastComponent + sumEastEast;
                        double weightedEastForCross = eastComponent.doubleValue() * weight;
                        sumEastNorth = northComponent.doubleValue() * weightedEastForCross + sumEastNorth;
                        double weightedNorthComponent = northComponent.doubleValue() * weight;
                        sumNorthNorth = northComponent.doubleValue() * weightedNorthComponent + sumNorthNorth;
                        sumEastProjection = eastComponent.doubleValue() * weight * projection + sumEastProjection;
                        sumNorthProjection = northComponent.doubleValue() * weight * projection + sumNorthProjection;
                    }
                    // conditionRatio is det / trace², which lies in [0, 0.25]. For two equally
                    // weighted rays at angle θ the matrix eigenvalues are w(1 ± cos θ), so the
                    // ratio is sin²θ / 4: 90 degrees gives 0.25 and 30 degrees gives 0.0625. A
                    // zero trace gives 0.
                    double determinant = sumEastEast * sumNorthNorth - sumEastNorth * sumEastNorth;
                    double trace = sumEastEast + sumNorthNorth;
                    double conditionRatio;
                    if (trace == 0.0) {
                        conditionRatio = 0.0;
                    } else {
                        conditionRatio = determinant / (trace * trace);
                    }
                    ArrayList rayAccuracies = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rays, 10));
                    Iterator accuracyIterator = rays.iterator();
                    while (accuracyIterator.hasNext()) {
                        rayAccuracies.add(Double.valueOf(((Ray) accuracyIterator.next()).gpsAccuracyMeters));
                    }
                    double meanRayAccuracy = CollectionsKt.averageOfDouble(rayAccuracies);
                    // Inverts the two-ray relation to report an effective angle, asin(2·√ratio). A
                    // ratio of 0.0625 gives √0.0625 × 2 = 0.5, which is 30 degrees; the clamps
                    // keep the square root and asin inside their domains.
                    double effectiveAngle = Math.toDegrees(Math.asin(RangesKt.coerceIn(Math.sqrt(RangesKt.coerceIn(conditionRatio, 0.0, 0.25)) * 2.0, 0.0,
                            1.0)));
                    // A ratio below 1e-12 is treated as singular because the solution below
                    // divides by the determinant; such near-parallel geometry takes the fallback
                    // branch instead.
                    if (!(conditionRatio < 1e-12)) {
                        // Cramer's rule for the symmetric 2×2 system gives the east and north
                        // offsets in meters from the mean ray origin.
                        double east = (sumNorthNorth * sumEastProjection - sumEastNorth * sumNorthProjection) / determinant;
                        double north = (sumEastEast * sumNorthProjection - sumEastNorth * sumEastProjection) / determinant;
                        // Each residual is the signed perpendicular distance n·(p − o) from the
                        // solved point to ray i; a ray passing exactly through the point gives 0.
                        IntRange residualIndices = CollectionsKt.getIndices(rays);
                        ArrayList residuals = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(residualIndices, 10));
                        Iterator residualIterator = residualIndices.iterator();
                        while (((IntProgressionIterator) residualIterator).hasNext()) {
                            int rayIndex = ((IntProgressionIterator) residualIterator).nextInt();
                            Pair perpendicular = (Pair) perpendiculars.get(rayIndex);
                            Pair origin = (Pair) origins.get(rayIndex);
                            double perpendicularEast = ((Number) perpendicular.getFirst()).doubleValue();
                            double eastTerm = (east - ((Number) origin.getFirst()).doubleValue()) * perpendicularEast;
                            double perpendicularNorth = ((Number) perpendicular.getSecond()).doubleValue();
                            residuals.add(Double.valueOf((north - ((Number) origin.getSecond()).doubleValue()) * perpendicularNorth + eastTerm));
                        }
                        // Each range is the distance along the ray direction, d·(p − o). A
                        // positive value puts the point in front of the camera and a negative one
                        // behind it.
                        IntRange rangeIndices = CollectionsKt.getIndices(rays);
                        ArrayList ranges = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rangeIndices, 10));
                        Iterator rangeIterator = rangeIndices.iterator();
                        while (((IntProgressionIterator) rangeIterator).hasNext()) {
                            int rayIndex = ((IntProgressionIterator) rangeIterator).nextInt();
                            Pair direction = (Pair) directions.get(rayIndex);
                            Pair origin = (Pair) origins.get(rayIndex);
                            double directionEast = ((Number) direction.getFirst()).doubleValue();
                            double eastTerm = (east - ((Number) origin.getFirst()).doubleValue()) * directionEast;
                            double directionNorth = ((Number) direction.getSecond()).doubleValue();
                            ranges.add(Double.valueOf((north - ((Number) origin.getSecond()).doubleValue()) * directionNorth + eastTerm));
                        }
                        ArrayList squaredResiduals = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(residuals, 10));
                        for (Number residual : (ArrayList<Number>) residuals) {
                            double residualValue = residual.doubleValue();
                            squaredResiduals.add(Double.valueOf(residualValue * residualValue));
                        }
                        // The cross-track RMS is the square root of the mean squared residual:
                        // residuals 3 and -4 give √((9 + 16) / 2) ≈ 3.54 m.
                        double crossTrackRms = Math.sqrt(CollectionsKt.averageOfDouble(squaredResiduals));
                        IntRange inconsistencyIndices = CollectionsKt.getIndices(residuals);
                        ArrayList inconsistentRays = new ArrayList<>();
                        Iterator inconsistencyIterator = inconsistencyIndices.iterator();
                        while (true) {
                            IntProgressionIterator indexIterator = (IntProgressionIterator) inconsistencyIterator;
                            if (!indexIterator.hasNext()) {
                                break;
                            }
                            Object boxedIndex = indexIterator.next();
                            int rayIndex = ((Number) boxedIndex).intValue();
                            // A ray counts as inconsistent when its residual magnitude exceeds
                            // max(5, 2 × its GPS accuracy): accuracy 4 m sets an 8 m limit and
                            // accuracy 1 m a 5 m floor. The stored indices are zero-based
                            // positions in the filtered ray list.
                            if (Math.abs(((Number) residuals.get(rayIndex)).doubleValue())
                                    > Math.max(5.0, ((Ray) rays.get(rayIndex)).gpsAccuracyMeters * 2.0)) {
                                inconsistentRays.add(boxedIndex);
                            }
                        }
                        // allForward is true only if every range is strictly positive; a range of
                        // exactly 0 counts as not forward.
                        boolean allForward;
                        forwardCheck: {
                            if (!ranges.isEmpty()) {
                                for (Number range : (ArrayList<Number>) ranges) {
                                    if (range.doubleValue() > 0.0) {
                                        continue;
                                    }
                                    allForward = false;
                                    break forwardCheck;
                                }
                            }
                            allForward = true;
                        }
                        // Any flag makes the intersection invalid. The ratio threshold 0.01
                        // corresponds, for two equal rays, to sin θ = 0.2, about 11.5 degrees,
                        // while the angle flag fires below 15 effective degrees. So two equal rays
                        // between 11.5 and 15 degrees raise only the parallel flag.
                        ArrayList flags = new ArrayList<>();
                        if (rays.size() < 3) {
                            flags.add("too_few_rays_to_assess_consistency");
                        }
                        if (effectiveAngle < 15.0) {
                            flags.add("rays_nearly_parallel");
                        }
                        if (conditionRatio < 0.01) {
                            flags.add("unstable_geometry");
                        }
                        if (!allForward) {
                            flags.add("intersection_behind_camera");
                        }
                        if (!inconsistentRays.isEmpty()) {
                            flags.add("inconsistent_observations");
                        }
                        // The loop stops at the first ray whose headingAccuracy is 1 or lower and
                        // then adds the flag, so one such ray is enough. If every ray is above 1
                        // the loop runs out and the labelled break skips the flag.
                        headingCheck: {
                            if (!rays.isEmpty()) {
                                Iterator headingIterator = rays.iterator();
                                do {
                                    if (!headingIterator.hasNext()) {
                                        break headingCheck;
                                    }
                                } while (((Ray) headingIterator.next()).headingAccuracy > 1);
                                flags.add("low_heading_sensor_quality");
                            }
                        }
                        boolean valid = flags.isEmpty();
                        // Offsets are converted back to degrees with the same scales used to build
                        // the local plane, so the point round-trips exactly through the
                        // tangent-plane approximation.
                        consensus = new Intersection(north / 110574.0 + meanLatitude, east / longitudeScale + meanLongitude, rays.size(),
                                meanRayAccuracy, crossTrackRms, conditionRatio, minimumAngle, allForward, inconsistentRays, valid, flags,
                                ranges, residuals, true, invalidRays, effectiveAngle);
                    } else {
                        // In the singular case the stored point is just the mean ray origin. The
                        // point is marked unavailable, forward and valid are false, and there are
                        // no residuals, ranges or RMS, so this consensus is never valid.
                        List flagBuilder = CollectionsKt.createListBuilder();
                        flagBuilder.add("rays_nearly_parallel");
                        flagBuilder.add("no_stable_intersection");
                        if (rays.size() < 3) {
                            flagBuilder.add("too_few_rays_to_assess_consistency");
                        }
                        ListBuilder flags = (ListBuilder) CollectionsKt.build(flagBuilder);
                        EmptyList none = EmptyList.INSTANCE;
                        consensus = new Intersection(meanLatitude, meanLongitude, rays.size(), meanRayAccuracy, null, conditionRatio,
                                minimumAngle, false, none, false, flags, none, none, false, invalidRays, effectiveAngle);
                    }
                }
                // The consensus is serialized with fixed method, source and projection labels so
                // the per-session output states how its numbers were made.
                JSONObject samplesJson;
                if (consensus == null) {
                    samplesJson = null;
                } else {
                    samplesJson = new JSONObject();
                    samplesJson.put("method", "weighted_least_squares_enu_from_intrinsic_calibrated_camera_rays");
                    samplesJson.put("source", "previewview_metering_point_camera2_intrinsics_lens_pose_and_rotation_vector");
                    samplesJson.put("localProjection", "east_north_tangent_plane_at_mean_photo_gps");
                    samplesJson.put("referenceErrorDistanceMethod", "WGS84_Vincenty_inverse");
                    samplesJson.put("rayCount", consensus.rayCount);
                    samplesJson.put("aimAxisMismatchRaysExcluded", consensus.aimAxisMismatchRayCount);
                    boolean available = consensus.coordinateAvailable;
                    samplesJson.put("intersectionPointAvailable", available);
                    // When no intersection point exists, latitude and longitude are written as
                    // JSON null, so the mean-origin fallback coordinates never appear in the
                    // output.
                    if (available) {
                        samplesJson.put("latitude", consensus.latitude);
                        samplesJson.put("longitude", consensus.longitude);
                    } else {
                        Object missing = JSONObject.NULL;
                        samplesJson.put("latitude", missing);
                        samplesJson.put("longitude", missing);
                    }
                    samplesJson.put("valid", consensus.valid);
                    samplesJson.put("qualityFlags", new JSONArray(consensus.qualityFlags));
                    Number crossTrack = consensus.crossTrackRmsMeters;
                    if (crossTrack == null || samplesJson.put("crossTrackRmsMeters", crossTrack.doubleValue()) == null) {
                        samplesJson.put("crossTrackRmsMeters", JSONObject.NULL);
                    }
                    samplesJson.put("meanGpsAccuracyReportedMeters", consensus.meanGpsAccuracyMeters);
                    samplesJson.put("conditionRatio", consensus.conditionRatio);
                    samplesJson.put("minimumIntersectionAngleDegrees", consensus.minimumIntersectionAngleDegrees);
                    samplesJson.put("effectiveIntersectionAngleDegrees", consensus.effectiveIntersectionAngleDegrees);
                    samplesJson.put("allRaysPointForward", consensus.allRaysPointForward);
                    samplesJson.put("inconsistentRayIndicesZeroBased", new JSONArray((Collection) consensus.inconsistentRayIndices));
                    samplesJson.put("cameraRangesMeters", new JSONArray((Collection) consensus.rangesMeters));
                    samplesJson.put("perpendicularResidualsMeters", new JSONArray((Collection) consensus.residualsMeters));
                    samplesJson.put("caveat",
                            "GPS-reported accuracy and repeatability are not true absolute error; requires an independent reference.");
                }
                // An error is computed only when the consensus reports a point, its latitude is
                // not null, and the reference has both latitude and longitude.
                boolean consensusCoordinateAvailable = samplesJson != null && samplesJson.optBoolean("intersectionPointAvailable", true)
                        && !samplesJson.isNull("latitude");
                Double consensusError;
                if (samplesJson != null && consensusCoordinateAvailable && reference != null && reference.has("latitude") && reference.has("longitude")) {
                    consensusError = UiUtils.computeVincentyDistance(samplesJson.optDouble("latitude"), samplesJson.optDouble("longitude"),
                            reference.getDouble("latitude"), reference.getDouble("longitude"));
                } else {
                    consensusError = null;
                }
                // The offset estimate uses the same merged photo metadata as the intersection, and
                // its error is measured by the same Vincenty distance to the reference.
                JSONObject offsetConsensus = estimateFromPhotos(photoMetas);
                Double offsetEnsembleMeanErrorMeters = offsetConsensus != null && reference != null && reference.has("latitude") && reference.has("longitude")
                        ? Double.valueOf(UiUtils.computeVincentyDistance(offsetConsensus.getDouble("latitude"), offsetConsensus.getDouble("longitude"),
                        reference.getDouble("latitude"), reference.getDouble("longitude"))) : null;
                // Only samples with both latitude and longitude feed the GPS position, spread,
                // accuracy and reading count.
                Iterable gpsVals = samples.values();
                Intrinsics.checkNotNullExpressionValue(gpsVals, "<get-values>(...)");
                ArrayList validGpsSamples = new ArrayList<>();
                for (Object element : gpsVals) {
                    JSONObject sample = (JSONObject) element;
                    if (sample.has("latitude") && sample.has("longitude")) {
                        validGpsSamples.add(element);
                    }
                }
                // Latest record that carries an aggregated GPS mean
                ListIterator descendingIterator = groupRecords.listIterator(groupRecords.size());
                // previousItem ends as null when the backward scan reaches the first record
                // without finding both mean GPS fields.
                Object previousItem;
                while (true) {
                    if (!descendingIterator.hasPrevious()) {
                        previousItem = null;
                        break;
                    }
                    previousItem = descendingIterator.previous();
                    JSONObject item = (JSONObject) previousItem;
                    if (item.has("meanGpsLatitude") && item.has("meanGpsLongitude")) {
                        break;
                    }
                }
                JSONObject sampleAggregate = null;
                // The aggregate record is consulted only when no raw sample has coordinates. Raw
                // samples always take precedence for position, spread, mean accuracy and reading
                // count.
                if (validGpsSamples.isEmpty()) {
                    sampleAggregate = (JSONObject) previousItem;
                }
                Iterable validItems = validGpsSamples.isEmpty() ? null : validGpsSamples;
                GeoPoint gpsPosition;
                if (validItems != null) {
                    ArrayList gpsLatitudes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(validItems, 10));
                    for (JSONObject sample : (Iterable<JSONObject>) validItems) {
                        gpsLatitudes.add(Double.valueOf(sample.getDouble("latitude")));
                    }
                    double gpsMeanLatitude = CollectionsKt.averageOfDouble(gpsLatitudes);
                    ArrayList gpsLongitudes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(validItems, 10));
                    for (JSONObject sample : (Iterable<JSONObject>) validItems) {
                        gpsLongitudes.add(Double.valueOf(sample.getDouble("longitude")));
                    }
                    double gpsMeanLongitude = CollectionsKt.averageOfDouble(gpsLongitudes);
                    gpsPosition = new GeoPoint(gpsMeanLatitude, gpsMeanLongitude);
                } else if (sampleAggregate != null) {
                    gpsPosition = new GeoPoint(sampleAggregate.getDouble("meanGpsLatitude"), sampleAggregate.getDouble("meanGpsLongitude"));
                } else {
                    gpsPosition = null;
                }
                Double gpsSpreadRmsMeters;
                // Spread is the RMS of Vincenty distances from each sample to the mean position:
                // distances of 1 m and 3 m give √((1 + 9) / 2) ≈ 2.24 m.
                if (!validGpsSamples.isEmpty()) {
                    if (gpsPosition != null) {
                        ArrayList squaredDistances = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(validGpsSamples, 10));
                        for (JSONObject sample : (ArrayList<JSONObject>) validGpsSamples) {
                            double latitude = sample.getDouble("latitude");
                            double longitude = sample.getDouble("longitude");
                            double distanceM = UiUtils.computeVincentyDistance(gpsPosition.latitude, gpsPosition.longitude, latitude, longitude);
                            squaredDistances.add(Double.valueOf(distanceM * distanceM));
                        }
                        gpsSpreadRmsMeters = Math.sqrt(CollectionsKt.averageOfDouble(squaredDistances));
                    } else {
                        gpsSpreadRmsMeters = null;
                    }
                } else if (sampleAggregate != null) {
                    // The aggregate's dispersionRmsMeters is used only when finite; a missing key
                    // defaults to NaN and becomes null.
                    double aggregateSpreadValue = sampleAggregate.optDouble("dispersionRmsMeters", Double.NaN);
                    Double finiteSpread = null;
                    if (Math.abs(aggregateSpreadValue) <= Double.MAX_VALUE) {
                        finiteSpread = Double.valueOf(aggregateSpreadValue);
                    }
                    gpsSpreadRmsMeters = finiteSpread;
                } else {
                    gpsSpreadRmsMeters = null;
                }
                Double gpsErrorMeters;
                // The GPS error is the Vincenty distance from the mean GPS position to the
                // reference, null unless both exist and the reference has both coordinates.
                if (gpsPosition != null && reference != null && reference.has("latitude") && reference.has("longitude")) {
                    gpsErrorMeters = UiUtils.computeVincentyDistance(gpsPosition.latitude, gpsPosition.longitude,
                            reference.getDouble("latitude"), reference.getDouble("longitude"));
                } else {
                    gpsErrorMeters = null;
                }
                // The display name comes from the last record of the group. A blank name becomes
                // "Activo " followed by at most the first eight characters of the asset id.
                String fallbackAssetName = ((JSONObject) CollectionsKt.last(groupRecords)).optString("assetName");
                if (StringsKt.isBlank(fallbackAssetName)) {
                    fallbackAssetName = "Activo " + StringsKt.take(assetId, 8);
                }
                String resolvedAssetName = fallbackAssetName;
                Intrinsics.checkNotNullExpressionValue(resolvedAssetName, "ifBlank(...)");
                // The session time is the largest record timestamp; optLong yields 0 for a missing
                // key, so a group with no timestamps gets 0.
                Iterator maxIterator = groupRecords.iterator();
                Object maxTimestamp = null;
                if (maxIterator.hasNext()) {
                    maxTimestamp = ((JSONObject) maxIterator.next()).optLong("timestamp");
                    while (maxIterator.hasNext()) {
                        Object candidateRaw = ((JSONObject) maxIterator.next()).optLong("timestamp");
                        if (((Comparable) maxTimestamp).compareTo(candidateRaw) < 0) {
                            maxTimestamp = candidateRaw;
                        }
                    }
                }
                long latestTimestamp = maxTimestamp != null ? ((Number) maxTimestamp).longValue() : 0L;
                Collection sampleCollection = samples.values();
                Intrinsics.checkNotNullExpressionValue(sampleCollection, "<get-values>(...)");
                List sampleList = CollectionsKt.toList(sampleCollection);
                List photoList = CollectionsKt.toList(photos);
                // Validity is read back from the serialized JSON with a false default, so a
                // missing consensus or offset estimate counts as invalid.
                boolean consensusValid = samplesJson != null && samplesJson.optBoolean("valid", false);
                boolean offsetConsensusValid = offsetConsensus != null && offsetConsensus.optBoolean("valid", false);
                ArrayList gpsAccuracies = new ArrayList<>();
                for (JSONObject sample : (ArrayList<JSONObject>) validGpsSamples) {
                    // Only finite accuracies are averaged. A sample without accuracyMeters is
                    // skipped here but still counted in gpsReadingCount.
                    double accuracyValue = sample.optDouble("accuracyMeters", Double.NaN);
                    Double finiteAccuracy = null;
                    if (Math.abs(accuracyValue) <= Double.MAX_VALUE) {
                        finiteAccuracy = Double.valueOf(accuracyValue);
                    }
                    if (finiteAccuracy != null) {
                        gpsAccuracies.add(finiteAccuracy);
                    }
                }
                Iterable accuracyItems = gpsAccuracies.isEmpty() ? null : gpsAccuracies;
                Double gpsMeanAccuracyMeters;
                if (accuracyItems != null) {
                    gpsMeanAccuracyMeters = CollectionsKt.averageOfDouble(accuracyItems);
                } else if (sampleAggregate != null) {
                    double fallbackAccuracyValue = sampleAggregate.optDouble("meanGpsAccuracyMeters", Double.NaN);
                    gpsMeanAccuracyMeters = Math.abs(fallbackAccuracyValue) <= Double.MAX_VALUE ? Double.valueOf(fallbackAccuracyValue) : null;
                } else {
                    gpsMeanAccuracyMeters = null;
                }
                int gpsReadingCount;
                if (!validGpsSamples.isEmpty()) {
                    gpsReadingCount = validGpsSamples.size();
                } else {
                    // Without raw samples, the count comes from the aggregate record's
                    // gpsReadingCount, defaulting to 0 when the key or the record is absent.
                    gpsReadingCount = sampleAggregate != null ? sampleAggregate.optInt("gpsReadingCount", 0) : 0;
                }
                sessions.add(new SessionEvaluation(assetId, sessionId, resolvedAssetName, latestTimestamp, groupRecords, sampleList, photoList,
                        photoMetas, reference, samplesJson, consensusError, consensusValid, offsetConsensus, offsetEnsembleMeanErrorMeters,
                        offsetConsensusValid, gpsPosition, gpsMeanAccuracyMeters, gpsSpreadRmsMeters, gpsErrorMeters, gpsReadingCount));
            }
            // The per-group list is returned ordered by SortComparator(6) instead of group
            // insertion order.
            return CollectionsKt.sortedWith(sessions, new SortComparator(6));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Keeps only rays whose downward angle and phone height give a level-ground distance of at
     * most 15 m. Each kept ray's GPS origin is projected forward by that distance along its
     * bearing, and the projected points are combined into an accuracy-weighted mean. Returns null
     * when no ray qualifies, otherwise a JSON summary with flags and residuals.
     */
    public final JSONObject estimateFromPhotos(List photos) {
        try {
            Pair photoRayResult = UiUtils.filterValidPoints(buildRays(photos));
            List rays = (List) photoRayResult.getFirst();
            int invalidRays = ((Number) photoRayResult.getSecond()).intValue();
            ArrayList offRays = new ArrayList<>();
            for (Ray ray : (List<Ray>) rays) {
                Double elevation = ray.elevationDegrees;
                Pair pair;
                if (elevation != null) {
                    double elevationValue = elevation;
                    double phoneHeight = ray.phoneHeightMeters;
                    Number groundDistance;
                    // Height must be finite and positive and elevation finite; any other
                    // combination yields no distance and drops the ray.
                    if (Math.abs(phoneHeight) <= Double.MAX_VALUE && !(phoneHeight <= 0.0)
                            && Math.abs(elevationValue) <= Double.MAX_VALUE) {
                        double depression = -elevationValue;
                        // Depression must be at least 5 and under 90 degrees, and the resulting
                        // distance at most 15 m. With height 1.5 m and elevation -10, tan(10°) ≈
                        // 0.176 gives about 8.5 m, which is kept; at elevation -5 the distance is
                        // about 17.1 m and is rejected.
                        if (!(depression < 5.0) && !(depression >= 90.0)) {
                            // Level-ground distance from the phone to where the reticle meets the ground
                            double distance = phoneHeight / Math.tan(Math.toRadians(depression));
                            groundDistance = distance;
                            if (!(distance <= 15.0)) {
                                groundDistance = null;
                            }
                        } else {
                            groundDistance = null;
                        }
                    } else {
                        groundDistance = null;
                    }
                    if (groundDistance != null) {
                        Double forwardDistance = groundDistance.doubleValue();
                        pair = new Pair(ray, forwardDistance);
                    } else {
                        pair = null;
                    }
                } else {
                    pair = null;
                }
                if (pair != null) {
                    offRays.add(pair);
                }
            }
            OffsetEstimate offsetEstimate;
            if (!offRays.isEmpty()) {
                ArrayList latitudeSamples = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(offRays, 10));
                for (Pair rayDistance : (ArrayList<Pair>) offRays) {
                    latitudeSamples.add(Double.valueOf(((Ray) rayDistance.getFirst()).latitude));
                }
                double meanGpsLatitude = CollectionsKt.averageOfDouble(latitudeSamples);
                ArrayList longitudeSamples = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(offRays, 10));
                for (Pair rayDistance : (ArrayList<Pair>) offRays) {
                    longitudeSamples.add(Double.valueOf(((Ray) rayDistance.getFirst()).longitude));
                }
                double meanGpsLongitude = CollectionsKt.averageOfDouble(longitudeSamples);
                // Builds the same local east/north plane as the intersection, centred at the mean
                // origin of the kept rays only.
                double longitudeScale = Math.cos(Math.toRadians(meanGpsLatitude)) * 111320.0;
                ArrayList offsetPoints = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(offRays, 10));
                for (Pair rayDistance : (ArrayList<Pair>) offRays) {
                    Ray originRay = (Ray) rayDistance.getFirst();
                    double forwardDistance = ((Number) rayDistance.getSecond()).doubleValue();
                    // The bearing is not normalized here; sin and cos are periodic, so bearings of
                    // -30 and 330 give the same projected point.
                    double aimBearingRadians = Math.toRadians(originRay.bearingDegrees);
                    double originEast = (originRay.longitude - meanGpsLongitude) * longitudeScale;
                    // Each point is origin plus distance × (sin b, cos b): bearing 90 and distance
                    // 8 m place the point 8 m east of where the photo was taken.
                    Double offsetEast = Math.sin(aimBearingRadians) * forwardDistance + originEast;
                    double originNorth = (originRay.latitude - meanGpsLatitude) * 110574.0;
                    Double offsetNorth = Math.cos(aimBearingRadians) * forwardDistance + originNorth;
                    offsetPoints.add(new Pair(offsetEast, offsetNorth));
                }
                // Same inverse-square accuracy weights as the intersection, clamped at 1 m, so a 4
                // m fix counts one sixteenth as much as a 1 m fix.
                ArrayList inverseGpsWeights = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(offRays, 10));
                for (Pair rayDistance : (ArrayList<Pair>) offRays) {
                    inverseGpsWeights.add(Double.valueOf(1.0 / Math.pow(Math.max(((Ray) rayDistance.getFirst()).gpsAccuracyMeters, 1.0), 2)));
                }
                Iterator eastIndexIterator = CollectionsKt.getIndices(offsetPoints).iterator();
                double weightedEast = 0.0;
                while (((IntProgressionIterator) eastIndexIterator).hasNext()) {
                    int index = ((IntProgressionIterator) eastIndexIterator).nextInt();
                    double weight = ((Number) inverseGpsWeights.get(index)).doubleValue();
                    weightedEast = ((Number) ((Pair) offsetPoints.get(index)).getFirst()).doubleValue() * weight + weightedEast;
                }
                double eastWeightSum = 0.0;
                for (Number weightValue : (ArrayList<Number>) inverseGpsWeights) {
                    eastWeightSum = weightValue.doubleValue() + eastWeightSum;
                }
                // Weighted mean east offset. For points at east 0 m with weight 1 and east 10 m
                // with weight 1/16, it is (0 + 10/16) / (17/16) ≈ 0.59 m. The north mean below
                // uses the same weights and an identical weight sum.
                double meanEast = weightedEast / eastWeightSum;
                Iterator northIndexIterator = CollectionsKt.getIndices(offsetPoints).iterator();
                double weightedNorth = 0.0;
                while (((IntProgressionIterator) northIndexIterator).hasNext()) {
                    int index = ((IntProgressionIterator) northIndexIterator).nextInt();
                    double weight = ((Number) inverseGpsWeights.get(index)).doubleValue();
                    weightedNorth = ((Number) ((Pair) offsetPoints.get(index)).getSecond()).doubleValue() * weight + weightedNorth;
                }
                double northWeightSum = 0.0;
                for (Number weightValue : (ArrayList<Number>) inverseGpsWeights) {
                    northWeightSum = weightValue.doubleValue() + northWeightSum;
                }
                double meanNorth = weightedNorth / northWeightSum;
                // Each distance from a projected point to the weighted center is reported as that
                // observation's residual and feeds the consistency test and spread.
                ArrayList centerDistances = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(offsetPoints, 10));
                for (Pair offsetPoint : (ArrayList<Pair>) offsetPoints) {
                    centerDistances.add(Double.valueOf(Math.hypot(((Number) offsetPoint.getFirst()).doubleValue() - meanEast,
                            ((Number) offsetPoint.getSecond()).doubleValue() - meanNorth)));
                }
                IntRange offsetIndices = CollectionsKt.getIndices(centerDistances);
                ArrayList inconsistentOffsets = new ArrayList<>();
                Iterator spreadIndexIterator = offsetIndices.iterator();
                while (true) {
                    IntProgressionIterator indexIterator = (IntProgressionIterator) spreadIndexIterator;
                    if (!indexIterator.hasNext()) {
                        break;
                    }
                    Object boxedIndex = indexIterator.next();
                    int index = ((Number) boxedIndex).intValue();
                    // Same limit as the intersection: a point is inconsistent when it lies farther
                    // than max(5, 2 × its GPS accuracy) meters from the center.
                    if (((Number) centerDistances.get(index)).doubleValue()
                            > Math.max(5.0, ((Ray) ((Pair) offRays.get(index)).getFirst()).gpsAccuracyMeters * 2.0)) {
                        inconsistentOffsets.add(boxedIndex);
                    }
                }
                ArrayList offsetQualityFlags = new ArrayList<>();
                // With one usable observation the estimate is flagged and so never valid, even if
                // it passes the other checks.
                if (offRays.size() < 2) {
                    offsetQualityFlags.add("single_observation");
                }
                if (!inconsistentOffsets.isEmpty()) {
                    offsetQualityFlags.add("inconsistent_observations");
                }
                // As in the intersection, one observation with headingAccuracy 1 or lower adds the
                // heading flag.
                headingCheck: {
                    if (!offRays.isEmpty()) {
                        Iterator headingIterator = offRays.iterator();
                        do {
                            if (!headingIterator.hasNext()) {
                                break headingCheck;
                            }
                        } while (((Ray) ((Pair) headingIterator.next()).getFirst()).headingAccuracy > 1);
                        offsetQualityFlags.add("low_heading_sensor_quality");
                    }
                }
                // Converts the weighted center back to degrees with the same scales used to build
                // the plane.
                double offsetLatitude = meanNorth / 110574.0 + meanGpsLatitude;
                double offsetLongitude = meanEast / longitudeScale + meanGpsLongitude;
                int observationCount = offRays.size();
                // Counts rays that passed filterValidPoints but had no usable distance; rays
                // removed by that filter are reported separately as aimAxisMismatchRaysExcluded.
                int excludedObservationCount = rays.size() - offRays.size();
                ArrayList groundDistances = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(offRays, 10));
                for (Pair rayDistance : (ArrayList<Pair>) offRays) {
                    groundDistances.add(Double.valueOf(((Number) rayDistance.getSecond()).doubleValue()));
                }
                ArrayList squaredDistances = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(centerDistances, 10));
                for (Number distance : (ArrayList<Number>) centerDistances) {
                    double distanceValue = distance.doubleValue();
                    squaredDistances.add(Double.valueOf(distanceValue * distanceValue));
                }
                // The spread is the RMS of the distances to the center, a measure of repeatability
                // between photos.
                double offsetSpreadRms = Math.sqrt(CollectionsKt.averageOfDouble(squaredDistances));
                ArrayList reportedAccuracies = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(offRays, 10));
                for (Pair rayDistance : (ArrayList<Pair>) offRays) {
                    reportedAccuracies.add(Double.valueOf(((Ray) rayDistance.getFirst()).gpsAccuracyMeters));
                }
                double offsetReportedGpsAccuracy = CollectionsKt.averageOfDouble(reportedAccuracies);
                boolean valid = offsetQualityFlags.isEmpty();
                offsetEstimate = new OffsetEstimate(offsetLatitude, offsetLongitude, observationCount, excludedObservationCount, invalidRays,
                        groundDistances, centerDistances, offsetSpreadRms, offsetReportedGpsAccuracy, inconsistentOffsets, valid, offsetQualityFlags);
            } else {
                offsetEstimate = null;
            }
            if (offsetEstimate == null) {
                return null;
            }
            JSONObject offResult = new JSONObject();
            offResult.put("method", "per_photo_gps_plus_reticle_bearing_and_depression_distance_weighted_mean");
            offResult.put("distanceModel", "phoneHeight / tan(-reticleElevation), level ground assumed");
            offResult.put("latitude", offsetEstimate.latitude);
            offResult.put("longitude", offsetEstimate.longitude);
            offResult.put("observationCount", offsetEstimate.observationCount);
            offResult.put("excludedObservationCount", offsetEstimate.excludedObservationCount);
            offResult.put("aimAxisMismatchRaysExcluded", offsetEstimate.aimAxisMismatchRayCount);
            // Counts input photos with no phoneHeightAboveGroundMeters key, whether or not they
            // produced a ray. A key holding a non-numeric value is not counted, although buildRays
            // then falls back to the configured height for it.
            int photosWithAssumedHeight = 0;
            if (!photos.isEmpty()) {
                Iterator heightIterator = photos.iterator();
                while (heightIterator.hasNext()) {
                    if (!((JSONObject) heightIterator.next()).has("phoneHeightAboveGroundMeters") && ++photosWithAssumedHeight < 0) {
                        CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
            }
            offResult.put("photosWithAssumedPhoneHeight", photosWithAssumedHeight);
            offResult.put("groundDistancesMeters", new JSONArray(offsetEstimate.distancesMeters));
            offResult.put("residualsToMeanMeters", new JSONArray(offsetEstimate.residualsMeters));
            offResult.put("spreadRmsMeters", offsetEstimate.spreadRmsMeters);
            offResult.put("meanGpsAccuracyReportedMeters", offsetEstimate.meanGpsAccuracyMeters);
            offResult.put("inconsistentObservationIndicesZeroBased", new JSONArray(offsetEstimate.inconsistentObservationIndices));
            offResult.put("valid", offsetEstimate.valid);
            offResult.put("qualityFlags", new JSONArray(offsetEstimate.qualityFlags));
            offResult.put("caveat",
                    "Absolute error is bounded by the phone GPS error; spread between photos is repeatability, not accuracy.");
            return offResult;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Turns each photo metadata object into at most one Ray, in input order. A photo is skipped
     * unless GPS latitude, longitude, aim bearing and GPS accuracy are all present and finite;
     * missing keys default to NaN and fail that test.
     */
    public final ArrayList buildRays(List photos) {
        ArrayList rays = new ArrayList<>();
        for (JSONObject item : (List<JSONObject>) photos) {
            double gpsLat = item.optDouble("gpsAtShutterLatitude", Double.NaN);
            double gpsLon = item.optDouble("gpsAtShutterLongitude", Double.NaN);
            double cameraAimBearing = item.optDouble("cameraAimBearingTrueDegrees", Double.NaN);
            double gpsAccuracy = item.optDouble("gpsAccuracyAtShutterMeters", Double.NaN);
            // A missing sensor age defaults to positive infinity instead of zero, so the ray does
            // not appear freshly measured.
            double headingSensorAgeSeconds = item.optDouble("headingSensorAgeAtShutterSeconds", Double.POSITIVE_INFINITY);
            boolean calibratedCameraBearing = item.optBoolean("cameraRayCalibratedFromIntrinsics", false);
            // The calibrated camera bearing is optional; a missing or non-finite value is stored
            // as null and does not stop the ray from being built.
            double optimizedCameraBearing = item.optDouble("cameraBearingTrueDegrees", Double.NaN);
            Double finiteCameraBearing = null;
            if (Math.abs(optimizedCameraBearing) <= Double.MAX_VALUE) {
                finiteCameraBearing = Double.valueOf(optimizedCameraBearing);
            }
            Double rayBearing = finiteCameraBearing;
            Object maybeRay = null;
            if (Math.abs(gpsLat) <= Double.MAX_VALUE && Math.abs(gpsLon) <= Double.MAX_VALUE
                    && Math.abs(cameraAimBearing) <= Double.MAX_VALUE && Math.abs(gpsAccuracy) <= Double.MAX_VALUE) {
                // A missing headingSensorAccuracy becomes 0, which is 1 or lower and therefore
                // raises the low_heading_sensor_quality flag in both estimators.
                int headingAccuracy = item.optInt("headingSensorAccuracy", 0);
                // A missing or non-finite aim elevation is stored as null, and estimateFromPhotos
                // then skips that ray while the intersection can still use it.
                double aimElevationValue = item.optDouble("cameraAimElevationDegrees", Double.NaN);
                Double aimElevation = null;
                if (Math.abs(aimElevationValue) <= Double.MAX_VALUE) {
                    aimElevation = Double.valueOf(aimElevationValue);
                }
                // A missing or non-finite measured height counts as absent and is replaced by the
                // supplier's value on the next line.
                double phoneHeightValue = item.optDouble("phoneHeightAboveGroundMeters", Double.NaN);
                Double phoneHeightM = null;
                if (Math.abs(phoneHeightValue) <= Double.MAX_VALUE) {
                    phoneHeightM = Double.valueOf(phoneHeightValue);
                }
                // Without a measured height, fall back to the configured phone height
                double phoneHeightMeters = phoneHeightM != null ? phoneHeightM.doubleValue() : ((Number) options.invoke()).doubleValue();
                maybeRay = new Ray(gpsLat, gpsLon, cameraAimBearing, gpsAccuracy, headingAccuracy, headingSensorAgeSeconds,
                        calibratedCameraBearing, rayBearing, aimElevation, phoneHeightMeters);
            }
            if (maybeRay != null) {
                rays.add(maybeRay);
            }
        }
        return rays;
    }

    /**
     * Through type erasure the cast to T is unchecked, so the original Throwable is thrown
     * unchanged while callers need not declare checked exceptions. The RuntimeException return
     * type is never produced; it only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

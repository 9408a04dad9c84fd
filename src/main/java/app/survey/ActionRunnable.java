/*
 * Runs one of several activity jobs chosen by a case index fixed at construction. Cases 0, 4 and
 * the default call straight back into MainActivity. Cases 1 and 3 read data and post the result to
 * activity.mainHandler through a second runnable. Case 2 is a self-contained timing test: it opens
 * a separate RecordStore with id 1, times the open, count, nearest-asset, map-area and
 * session-summary queries, and sends each result line to an ErrorCallback built around the
 * activity's store.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.os.SystemClock;
import android.util.Log;

import app.capture.ErrorCallback;
import config.ConfigHolder;
import app.labels.EntryLabeler;
import app.progress.ProgressCallback;
import app.tasks.DispatchRunnable;
import cl.catastropoc.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run. Both 0 and any value outside 0 to 4 request a summary update.
     */
    public final int caseIndex;
    public final MainActivity activity;

    public ActionRunnable(MainActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    /**
     * Activity fields are read when run is called, not at construction, so a store or analysis set
     * after this object was built is still seen.
     */
    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (caseIndex) {
            case 0:
                activity.requestSummaryUpdate();
                break;
            case 1:
                AssetEstimator analysis = activity.analysis;
                if (analysis != null) {
                    ArrayList arrayList = new ArrayList();
                    // SessionRowMapper appends one row per session to arrayList, so the list is
                    // complete only after forEachSession returns, and the sort must come after it.
                    analysis.store.forEachSession(new SessionRowMapper(analysis, arrayList));
                    // SortComparator(5) orders rows by SessionEvaluation.timestamp, oldest first,
                    // with null timestamps first.
                    List sorted = CollectionsKt.sortedWith(arrayList, new SortComparator(5));
                    RecordStore assetStore = activity.store;
                    if (assetStore != null) {
                        long countAssets = assetStore.countAssets();
                        // The sorted rows and the asset count go to mainHandler, so
                        // DeferredCallbackRunnable runs on that handler's thread rather than on
                        // the one running this case.
                        activity.mainHandler.post(new DeferredCallbackRunnable(activity, sorted, countAssets, 0));
                        break;
                    } else {
                        // Reached only when activity.store is null. The branch ends in a throw, so
                        // nothing partial is posted.
                        P2.h.j("store");
                        throw null;
                    }
                } else {
                    P2.h.j("analysis");
                    throw null;
                }
            case 2:
                Context applicationContext = activity.getApplicationContext();
                P2.h.d("getApplicationContext(...)", applicationContext);
                RecordStore assetStore2 = activity.store;
                if (assetStore2 != null) {
                    // The callback wraps the activity's live store and receives every PRUEBA line,
                    // while the measurements run against the separate test store.
                    ErrorCallback errorCallback = new ErrorCallback(10, assetStore2);
                    UtmSearchBench utmSearchBench = new UtmSearchBench(applicationContext, errorCallback);
                    Runtime runtime = Runtime.getRuntime();
                    File filesDir = applicationContext.getFilesDir();
                    File file = new File(filesDir, "records.json");
                    // Byte counts are divided by 1.0E6, so the sizes here are decimal megabytes.
                    String sizeText = file.exists() ? PhotoUtil.formatDecimal((file.length() / 1.0E6d), 1) + " MB (se migrará)" : "no existe";
                    StringBuilder header = new StringBuilder("PRUEBA records.json ");
                    header.append(sizeText);
                    header.append(" · memoria máx. ");
                    header.append(PhotoUtil.formatDecimal((runtime.maxMemory() / 1.0E6d), 0));
                    header.append(" MB");
                    errorCallback.report(header.toString());
                    try {
                        // The test store uses id 1, and its database file is found later through
                        // RecordStore.databaseName(1L), so both places must use the same id.
                        RecordStore assetStore3 = new RecordStore(applicationContext, 1L);
                        AssetEstimator assetEstimator = new AssetEstimator(assetStore3, new ConfigHolder(3));
                        // elapsedRealtimeNanos is monotonic, so each difference divided by
                        // 1,000,000 gives milliseconds unaffected by wall-clock changes; for
                        // example 23,400,000 ns is 23.4 ms.
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        assetStore3.readRecords(new EntryLabeler(13));
                        errorCallback.report("PRUEBA abrir base de datos (incluye migración si hay JSON): " + PhotoUtil.formatDecimal(((SystemClock.elapsedRealtimeNanos() - elapsedRealtimeNanos) / 1000000.0d), 1) + " ms");
                        File databasePath = applicationContext.getDatabasePath(RecordStore.databaseName(1L));
                        // The statement is closed on both paths: the catch closes it through
                        // closeFinally before rethrowing, and the normal path closes it after
                        // reading the count.
                        SQLiteStatement compileStatement = assetStore3.getDb().compileStatement("SELECT COUNT(*) FROM records");
                        long simpleQueryForLong;
                        try {
                            simpleQueryForLong = compileStatement.simpleQueryForLong();
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(compileStatement, th);
                            throw th;
                        }
                        compileStatement.close();
                        StringBuilder sb = new StringBuilder("PRUEBA ");
                        sb.append(simpleQueryForLong);
                        sb.append(" registros · ");
                        sb.append(assetStore3.countAssets());
                        sb.append(" activos · ");
                        sb.append(databasePath.getName());
                        sb.append(' ');
                        sb.append(PhotoUtil.formatDecimal((databasePath.length() / 1.0E6d), 1));
                        sb.append(" MB · memoria usada ");
                        sb.append(PhotoUtil.formatDecimal(((runtime.totalMemory() - runtime.freeMemory()) / 1.0E6d), 0));
                        sb.append(" MB");
                        errorCallback.report(sb.toString());
                        JSONObject lastRecord = assetStore3.lastRecord();
                        // Fallback centre when no record has been stored yet
                        GeoPoint geoPoint = lastRecord != null ? new GeoPoint(lastRecord.optDouble("latitude"), lastRecord.optDouble("longitude")) : new GeoPoint(-33.4594d, -70.5863d);
                        // Every later area and nearest-asset query is centred on this point.
                        double latitude = geoPoint.latitude;
                        double longitude = geoPoint.longitude;
                        List nearestAssets = RecordStore.nearestAssets(assetStore3, latitude, longitude, 5000, null, 24);
                        ArrayList arrayList2 = new ArrayList();
                        ListIterator listIterator = nearestAssets.listIterator(0);
                        while (listIterator.hasNext()) {
                            GeoPoint geoPoint2 = ((AssetSummary) listIterator.next()).location;
                            if (geoPoint2 != null) {
                                arrayList2.add(geoPoint2);
                            }
                        }
                        // This early stop is required, because random.nextInt(0) below would throw
                        // IllegalArgumentException when no asset has a location.
                        if (arrayList2.isEmpty()) {
                            errorCallback.report("PRUEBA terminada (sin activos)");
                            return;
                        }
                        // Fixed seed so every run searches the same jittered points (~5 m around known assets)
                        Random random = new Random(7L);
                        // Each of the 200 points adds Gaussian offsets to a randomly picked known
                        // location. Dividing by 111320 turns metres into degrees of latitude, and
                        // the cos(latitude) factor widens the longitude step. At latitude -33.46
                        // one sigma is about 0.0000449 degrees north-south and 0.0000539 degrees
                        // east-west.
                        ArrayList arrayList3 = new ArrayList(200);
                        for (int i = 0; i < 200; i++) {
                            GeoPoint geoPoint3 = (GeoPoint) arrayList2.get(random.nextInt(arrayList2.size()));
                            double latOffset = (random.nextGaussian() * 5.0d) / 111320.0d;
                            double lonOffset = (random.nextGaussian() * 5.0d) / (Math.cos(Math.toRadians(geoPoint3.latitude)) * 111320.0d);
                            arrayList3.add(new Pair(Double.valueOf(latOffset + geoPoint3.latitude), Double.valueOf(lonOffset + geoPoint3.longitude)));
                        }
                        utmSearchBench.benchmark(arrayList3, new ProgressCallback(2, assetStore3, utmSearchBench));
                        // Zoom levels 15, 17 and 20 are each measured as a separate area around
                        // the same centre.
                        for (Number number : (List<Number>) CollectionsKt.<Number>listOf(new Integer[]{15, 17, 20})) {
                            int intValue = number.intValue();
                            // Visible area of a 4800x2160 px screen at this zoom level
                            double metersPerPixel = (Math.cos(Math.toRadians(latitude)) * 156543.03d) / Math.pow(2.0d, intValue);
                            // 156543.03 times cos(latitude) divided by 2^zoom gives metres per
                            // pixel. The span in latitude is half of 4800 pixels and the span in
                            // longitude is half of 2160 pixels. At the fallback centre and zoom 15
                            // this is about 3.985 m per pixel, giving a latSpan of about 9564 m,
                            // or 0.0859 degrees. Each extra zoom level halves both spans.
                            double latSpan = ((metersPerPixel * 4800) / 2.0d) / 111320.0d;
                            double lonSpan = ((metersPerPixel * 2160) / 2.0d) / (Math.cos(Math.toRadians(latitude)) * 111320.0d);
                            double south = latitude - latSpan;
                            double north = latitude + latSpan;
                            double west = longitude - lonSpan;
                            double east = longitude + lonSpan;
                            // The timer starts after the bounds are computed, so each time covers
                            // only the count plus either the marker query or the clustering.
                            long elapsedRealtimeNanos2 = SystemClock.elapsedRealtimeNanos();
                            long countInBounds = assetStore3.countInBounds(south, west, north, east, EmptySet.INSTANCE);
                            String detail;
                            // Single markers are fetched only at zoom 17 or above with at most
                            // 2500 assets in the area, which matches the limit passed to
                            // queryBounds. Zoom 15 always clusters, as does an area with 3000
                            // assets at zoom 17.
                            if (intValue >= 17 && countInBounds <= 2500) {
                                detail = assetStore3.queryBounds(south, west, north, east, 2500, EmptySet.INSTANCE).size() + " marcadores";
                            } else {
                                List strip = RecordStore.nearestAssets(assetStore3, latitude, longitude, 30, new double[]{south, west, north, east}, 16);
                                // The size arguments are the full span divided by 2400 or 1080,
                                // then multiplied by 160. In the zoom 15 example that gives 0.1718
                                // / 2400 * 160, about 0.01145 degrees.
                                detail = assetStore3.clusters(south, west, north, east, ((latSpan * 2.0d) / 2400.0d) * 160.0d, ((2.0d * lonSpan) / 1080.0d) * 160.0d, EmptySet.INSTANCE).size() + " grupos + " + strip.size() + " en la tira";
                            }
                            StringBuilder sb2 = new StringBuilder("PRUEBA zona del mapa en zoom ");
                            sb2.append(intValue);
                            sb2.append(": ");
                            sb2.append(PhotoUtil.formatDecimal(((SystemClock.elapsedRealtimeNanos() - elapsedRealtimeNanos2) / 1000000.0d), 1));
                            sb2.append(" ms · ");
                            sb2.append(countInBounds);
                            sb2.append(" activos en el área · ");
                            sb2.append(detail);
                            errorCallback.report(sb2.toString());
                        }
                        long elapsedRealtimeNanos3 = SystemClock.elapsedRealtimeNanos();
                        // Only the duration counts here, and the returned list is discarded.
                        RecordStore.nearestAssets(assetStore3, latitude, longitude, 50, null, 24);
                        errorCallback.report("PRUEBA 50 activos más cercanos (elegir activo): " + PhotoUtil.formatDecimal(((SystemClock.elapsedRealtimeNanos() - elapsedRealtimeNanos3) / 1000000.0d), 1) + " ms");
                        long elapsedRealtimeNanos4 = SystemClock.elapsedRealtimeNanos();
                        ArrayList arrayList4 = new ArrayList();
                        // The summary is rebuilt as in case 1, but on the test estimator, and the
                        // sorted result is thrown away.
                        assetEstimator.store.forEachSession(new SessionRowMapper(assetEstimator, arrayList4));
                        CollectionsKt.sortedWith(arrayList4, new SortComparator(5));
                        errorCallback.report("PRUEBA resumen de validación (todas las sesiones): " + PhotoUtil.formatDecimal(((SystemClock.elapsedRealtimeNanos() - elapsedRealtimeNanos4) / 1000000.0d), 1) + " ms");
                        errorCallback.report("PRUEBA terminada · memoria usada " + PhotoUtil.formatDecimal(((runtime.totalMemory() - runtime.freeMemory()) / 1.0E6d), 0) + " MB");
                        return;
                    } catch (OutOfMemoryError unused) {
                        StringBuilder sb3 = new StringBuilder("PRUEBA sin memoria (OutOfMemoryError) · usada ");
                        sb3.append(PhotoUtil.formatDecimal(((runtime.totalMemory() - runtime.freeMemory()) / 1.0E6d), 0));
                        sb3.append(" MB de ");
                        sb3.append(PhotoUtil.formatDecimal((runtime.maxMemory() / 1.0E6d), 0));
                        sb3.append(" MB");
                        errorCallback.report(sb3.toString());
                        errorCallback.report("PRUEBA terminada");
                        return;
                    }
                } else {
                    P2.h.j("store");
                    throw null;
                }
            case 3:
                Object records;
                // Any Throwable, including one from the missing-store branches, becomes a kotlin
                // Result failure object in records instead of escaping run.
                try {
                    long elapsedRealtimeNanos5 = SystemClock.elapsedRealtimeNanos();
                    RecordStore assetStore4 = activity.store;
                    if (assetStore4 != null) {
                        records = assetStore4.readRecords(new MainActionCallback(activity, 3));
                        // The store is read again before logging, so the timing line goes to
                        // whatever store the activity holds once reading has finished.
                        assetStore4 = activity.store;
                        if (assetStore4 != null) {
                            String message = "UI leer registros: " + PhotoUtil.formatDecimal(((SystemClock.elapsedRealtimeNanos() - elapsedRealtimeNanos5) / 1000000.0d), 1) + " ms";
                            P2.h.e("message", message);
                            // The same message goes both to the Android log under the tag
                            // "Rendimiento" and to the store's event log.
                            Log.i("Rendimiento", message);
                            assetStore4.logEvent(message);
                        } else {
                            P2.h.j("store");
                            throw null;
                        }
                    } else {
                        P2.h.j("store");
                        throw null;
                    }
                } catch (Throwable th2) {
                    records = ResultKt.createFailure(th2);
                }
                Object lastRecordResult;
                try {
                    RecordStore assetStore5 = activity.store;
                    if (assetStore5 != null) {
                        lastRecordResult = assetStore5.lastRecord();
                    } else {
                        P2.h.j("store");
                        throw null;
                    }
                } catch (Throwable th3) {
                    lastRecordResult = ResultKt.createFailure(th3);
                }
                // A failed lastRecord read becomes null, while a failed records read is passed on
                // as the failure object itself.
                JSONObject lastRecordJson = (JSONObject) (lastRecordResult instanceof Result.Failure ? null : lastRecordResult);
                activity.mainHandler.post(new DispatchRunnable(activity, records, lastRecordJson, 17));
                return;
            case 4:
                // Unlike cases 1 and 3, this call is made directly on the current thread.
                activity.loadVisibleBlocks();
                break;
            default:
                activity.requestSummaryUpdate();
                break;
        }
    }
}

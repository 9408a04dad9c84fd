/*
 * Pushes locally recorded survey work to a server and pulls server state back into the local
 * record store, driven by one call to sync(). sync() first asks the server for the unit's status
 * and stops unless the unit is allowed through. syncBehindGate() then runs the steps in a fixed
 * order: it sends outbox visits through sendVisit(), sends pending deletion requests, pages
 * through the change feed, refreshes zones and the summary, then calls syncBlocks() and
 * cleanCoverPhotos(). The "syncCursor", "zonas" and "resumen" metadata kept in the RecordStore
 * carry progress between runs. Each outcome is reported in one SyncResult.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import app.survey.ApiClient;
import app.survey.AppException;
import app.survey.AssetSummary;
import app.survey.DataUsageTracker;
import app.survey.DeletionRequest;
import app.survey.OutboxVisit;
import app.survey.TileCache;
import app.survey.UnitInfo;
import app.core.SyncResult;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.ranges.RangesKt;
import kotlin.collections.builders.ListBuilder;
import kotlin.collections.builders.MapBuilder;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.Pair;
import kotlin.ranges.IntRange;
import kotlin.ranges.IntProgressionIterator;
import app.capture.RequestDispatcher;
import kotlin.Triple;
import app.util.JsonValues;

/**
 * Holds a fixed configuration, so each run reads the same catalogue version, block keys and map
 * center; only the RecordStore and server state change between runs.
 */
public final class VisitSync {
   /**
    * One shared JpegReducer; every instance's reducer delegates to it.
    */
   public static final JpegReducer JPEG_REDUCER = new JpegReducer();
   public final File catalogFile;
   /**
    * Catalogue version already on the device. A "catalogo" change with a higher version triggers a
    * download into catalogFile.
    */
   public final int catalogVersion;
   public final String appVersion;
   public final Function1 reducer;
   public final ApiClient api;
   /**
    * Numeric block keys (read through Number) whose versions syncBlocks() checks with the server,
    * fifty per request.
    */
   public final List blockKeys;
   public final RecordStore store;
   /**
    * Latitude and longitude, in that order, used as the search center in cleanCoverPhotos(); null
    * skips that step.
    */
   public final Pair center;
   /**
    * When null, both the summary fetch and syncBlocks() are skipped; otherwise every byte received
    * by those calls is charged to it.
    */
   public final DataUsageTracker dataUsage;
   public final TileCache tileCache;
   public final boolean fetchSummary;

   public VisitSync(RecordStore store, ApiClient api, int catalogVersion, String appVersion, File catalogFile, List blockKeys, DataUsageTracker dataUsage, Pair center, TileCache tileCache, boolean fetchSummary) {
      this.store = store;
      this.api = api;
      this.catalogVersion = catalogVersion;
      this.appVersion = appVersion;
      this.catalogFile = catalogFile;
      this.blockKeys = blockKeys;
      this.dataUsage = dataUsage;
      this.center = center;
      this.tileCache = tileCache;
      this.fetchSummary = fetchSummary;
      // The reducer is invoked with a local photo path in sendVisit() and yields JPEG bytes, or
      // null when the photo can no longer be read, which aborts the visit upload.
      this.reducer = new RequestDispatcher(1, JPEG_REDUCER, JpegReducer.class, "reducedJpeg", "reducedJpeg(Ljava/lang/String;)[B", 0, 11);
   }

   /**
    * Only an AppException carrying code 401 counts as unauthorized; every other exception type,
    * including a code of 0, returns false.
    */
   public static boolean isUnauthorized(Exception e) {
      return e instanceof AppException && ((AppException) e).code == 401;
   }

   /**
    * Runs one full sync and returns its outcome; it never throws for a server failure, because
    * each failure is folded into the returned SyncResult.
    */
   public final SyncResult sync() {
      // Empty change list used for the early returns below, before any changes have been pulled.
      List pending = EmptyList.INSTANCE;
      UnitInfo session;
      try {
         session = this.api.getUnitInfo();
      } catch (Exception e) {
         // An authorization failure ends the run before anything is sent, with the unauthorized
         // flag set and no session.
         if (isUnauthorized(e)) {
            String message = e.getMessage();
            return new SyncResult(0, pending, message, 0, true, null, null, false, false, 976);
         }
         // Any other failure, such as no connection, does not block the run; a null session skips
         // the state check so offline-queued work is still attempted.
         session = null;
      }

      if (session != null) {
         String unitState = session.state;
         // Only the states "activa" and "gracia" pass the gate; any other state returns with
         // nothing sent, but with the session, so the caller can see why.
         if (!unitState.equals("activa") && !unitState.equals("gracia")) {
            return new SyncResult(0, pending, null, 0, false, session, null, false, false, 944);
         }
      }
      return syncBehindGate(session);
   }

   /**
    * The steps behind the unit gate, in order: unsent visits, deletion requests, the change feed
    * (and a newer catalogue), zones, summary, blocks and cover photos. sync() runs them only for a
    * unit the gate lets through.
    */
   public final SyncResult syncBehindGate(UnitInfo session) {
      // Placeholder change list for the early returns made before the change feed has run.
      List pending = EmptyList.INSTANCE;

      // Every visit not yet in state "enviada" is retried, including ones that failed in earlier
      // runs.
      ListIterator visits = this.store.queryVisits("state != ?", new String[]{"enviada"}).listIterator(0);
      // Holds the message of the most recent failure across all steps; it can still be null after
      // a failure whose exception has no message.
      String lastError = null;
      int sent = 0;
      while (visits.hasNext()) {
         OutboxVisit visit = (OutboxVisit) visits.next();
         try {
            this.sendVisit(visit);
            // A visit is marked "enviada" only after sendVisit() finishes, including all photo
            // uploads and the final POST.
            this.store.updateVisitState(visit.visitId, "enviada", null);
            sent++;
         } catch (Exception e) {
            lastError = e.getMessage();
            String error = e.getMessage();
            if (error == null) {
               // Falls back to the exception's simple class name so the stored error is never
               // null.
               error = e.getClass().getSimpleName();
            }
            // Any other failure leaves the visit "pendiente" with its error and moves on to the
            // next visit.
            this.store.updateVisitState(visit.visitId, "pendiente", error);
            if (e instanceof AppException) {
               int code = ((AppException) e).code;
               // No connection or no authorization: stop the whole run
               if (code == 0 || code == 401) {
                  return new SyncResult(sent, pending, lastError, 0, isUnauthorized(e), session, null, false, false, 912);
               }
            }
         }
      }

      // Pending deletion requests are read oldest first, by their created column.
      Cursor c = this.store.getDb().rawQuery("SELECT asset_id, motivo FROM deletion_requests WHERE state = ? ORDER BY created", new String[]{"pendiente"});
      List requests;
      try {
         List builder = CollectionsKt.createListBuilder();
         while (c.moveToNext()) {
            String assetId = c.getString(0);
            String reason = c.getString(1);
            builder.add(new DeletionRequest(assetId, reason));
         }
         requests = CollectionsKt.build(builder);
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            // On a failure while reading, closeFinally closes the cursor and rethrows; the normal
            // path closes it below.
            CloseableKt.closeFinally(c, e);
         }
      }
      c.close();

      ListIterator requestIterator = requests.listIterator(0);
      while (requestIterator.hasNext()) {
         String[] whereArgs = new String[1];
         DeletionRequest request = (DeletionRequest) requestIterator.next();
         try {
            // The row is marked "enviada" with its error cleared only after the server accepts the
            // deletion.
            this.api.deleteAsset(request.assetId, request.reason);
            whereArgs[0] = request.assetId;
            SQLiteDatabase database = this.store.getDb();
            ContentValues values = new ContentValues();
            values.put("state", "enviada");
            values.putNull("last_error");
            database.update("deletion_requests", values, "asset_id = ?", whereArgs);
         } catch (Exception e) {
            lastError = e.getMessage();
            String assetId = request.assetId;
            String error = e.getMessage();
            if (error == null) {
               error = e.getClass().getSimpleName();
            }
            // A failed request stays "pendiente", gets its tries count raised by one and keeps the
            // latest error text.
            this.store.getDb().execSQL("UPDATE deletion_requests SET tries = tries + 1, last_error = ? WHERE asset_id = ?", new String[]{error, assetId});
            if (e instanceof AppException) {
               int code = ((AppException) e).code;
               // Same stop rule as for visits: code 0 or 401 ends the run, and the unauthorized
               // flag is set only for 401.
               if (code == 0 || code == 401) {
                  return new SyncResult(sent, pending, lastError, 0, isUnauthorized(e), session, null, false, false, 912);
               }
            }
         }
      }

      // Non-deletion changes that applyChange() accepted, returned to the caller.
      ArrayList changes = new ArrayList();
      // The strings applyChange() returned for accepted "eliminacion" changes.
      ArrayList deletionTombstones = new ArrayList();
      // Pull the change feed page by page until the server reports no more
      while (true) {
         try {
            // The cursor is re-read on every page because it is saved at the end of each page; a
            // missing or non-numeric value restarts the feed from 0.
            String savedCursor = this.store.getMeta("syncCursor");
            Long parsedCursor;
            long since;
            if (savedCursor != null && (parsedCursor = StringsKt.toLongOrNull(savedCursor)) != null) {
               since = parsedCursor;
            } else {
               since = 0L;
            }
            Triple response = this.api.getChangesSince(since);
            List page = (List) response.getFirst();
            long versionNow = ((Number) response.getSecond()).longValue();
            boolean hadMore = (Boolean) response.getThird();
            Iterator iterator = page.iterator();
            while (iterator.hasNext()) {
               JSONObject change = (JSONObject) iterator.next();
               if ("catalogo".equals(change.optString("tipo"))) {
                  JSONObject data = change.optJSONObject("datos");
                  int remoteVersion;
                  if (data != null) {
                     remoteVersion = data.optInt("version", 0);
                  } else {
                     remoteVersion = 0;
                  }
                  // Only a newer catalogue is fetched; an older or equal version, or one with no
                  // "datos", falls through to applyChange() like any other change.
                  if (remoteVersion > this.catalogVersion) {
                     File file = this.catalogFile;
                     String json = this.api.requestJson("GET", "/api/v1/catalogo", null, null).toString();
                     Charset charset = Charsets.UTF_8;
                     FileOutputStream stream = new FileOutputStream(file);
                     try {
                        // The whole catalogue JSON overwrites catalogFile as UTF-8 text.
                        FilesKt.writeTextImpl(stream, json, charset);
                     } catch (Throwable e) {
                        try {
                           throw e;
                        } finally {
                           CloseableKt.closeFinally(stream, e);
                        }
                     }
                     stream.close();
                     // A catalogue change that caused a download is not passed to applyChange()
                     // and is not reported in changes.
                     continue;
                  }
               }

               // A null return means the change was not applied, and it is left out of both result
               // lists.
               String applied = this.store.applyChange(change);
               if (applied != null) {
                  if ("eliminacion".equals(change.optString("tipo"))) {
                     deletionTombstones.add(applied);
                  } else {
                     changes.add(change);
                  }
               }
            }

            // Saving the server's version after every page means a later failure resumes from the
            // next page instead of from the start.
            this.store.putMeta("syncCursor", String.valueOf(versionNow));
            // The empty-page check ends the loop even if the server keeps reporting more, so the
            // loop cannot spin forever.
            if (hadMore && !page.isEmpty()) {
               continue;
            }
            break;
         } catch (Exception e) {
            // An earlier error, such as a failed visit, takes priority over this one in the
            // result.
            if (lastError == null) {
               lastError = e.getMessage();
            }
            if (isUnauthorized(e)) {
               return new SyncResult(sent, changes, lastError, 0, true, session, deletionTombstones, false, false, 784);
            }
            // Any other failure stops paging but lets the zone, summary and block steps still run.
            break;
         }
      }

      boolean zonesChanged;
      try {
         String zones = this.api.requestJson("GET", "/api/v1/zonas", null, null).getJSONArray("zonas").toString();
         String storedZones = this.store.getMeta("zonas");
         // A missing stored value is compared as "[]", so an empty zone list from the server on
         // first run counts as unchanged and is not stored.
         if ((storedZones == null ? "[]" : storedZones).equals(zones)) {
            zonesChanged = false;
         } else {
            this.store.putMeta("zonas", zones);
            zonesChanged = true;
         }
      } catch (Exception e) {
         if (isUnauthorized(e)) {
            String message = e.getMessage();
            return new SyncResult(sent, changes, message, 0, true, session, deletionTombstones, false, false, 784);
         }
         zonesChanged = false;
      }

      boolean summaryChanged;
      try {
         if (this.fetchSummary) {
            DataUsageTracker usage = this.dataUsage;
            // The summary is fetched only when enabled and when a data tracker exists with budget
            // left.
            if (usage != null && usage.hasDataBudget()) {
               long before = this.api.bytesReceived;
               String summary = this.api.requestJson("GET", "/api/v1/resumen", null, null).getJSONArray("bloques").toString();
               // Usage is measured as the growth of the client's bytesReceived counter across this
               // one request.
               this.dataUsage.recordUsage(this.api.bytesReceived - before);
               long now = System.currentTimeMillis();
               String storedSummary = this.store.getMeta("resumen");
               // A missing stored value compares as "", so the first fetch always reports a
               // change.
               summaryChanged = !(storedSummary == null ? "" : storedSummary).equals(summary);
               // The summary and its fetch time are stored on every fetch, even when unchanged.
               this.store.putMeta("resumen", summary);
               this.store.putMeta("resumen_at", String.valueOf(now));
            } else {
               summaryChanged = false;
            }
         } else {
            summaryChanged = false;
         }
      } catch (Exception e) {
         if (isUnauthorized(e)) {
            String message = e.getMessage();
            return new SyncResult(sent, changes, message, 0, true, session, deletionTombstones, false, false, 784);
         }
         summaryChanged = false;
      }

      int fetched = 0;
      try {
         // fetched stays 0 if syncBlocks() throws, and cleanCoverPhotos() is then skipped.
         fetched = this.syncBlocks();
         this.cleanCoverPhotos();
      } catch (Exception e) {
         // The first error recorded in the run is kept; this one is used only if none came before.
         lastError = lastError == null ? e.getMessage() : lastError;
         if (isUnauthorized(e)) {
            return new SyncResult(sent, changes, lastError, fetched, true, session, deletionTombstones, false, false, 768);
         }
      }

      // Reaching here means no step hit an authorization failure; lastError may still describe
      // failures that were skipped.
      return new SyncResult(sent, changes, lastError, fetched, false, session, deletionTombstones, zonesChanged, summaryChanged, 32);
   }

   /**
    * Builds one visit payload from the outbox entry and its stored records, posts it, uploads the
    * photos the server reports missing, then makes a final POST. Any exception propagates, and
    * syncBehindGate() then leaves the visit pending, so a later run posts again and uploads
    * whatever is still missing.
    */
   public final void sendVisit(OutboxVisit visit) throws IOException, JSONException, AppException {
      String visitId = visit.visitId;
      ListBuilder rows = this.store.recordsForVisit(visitId);
      String assetId = visit.assetId;
      JSONObject dto = visit.json;
      String appVersion = this.appVersion;

      // optString gives "" for a missing key, so rows without a photo path are excluded as blank.
      ArrayList photos = new ArrayList();
      ListIterator rowIterator = rows.listIterator(0);
      while (rowIterator.hasNext()) {
         Object row = rowIterator.next();
         String photoPath = ((JSONObject) row).optString("photoPath");
         if (!StringsKt.isBlank(photoPath)) {
            photos.add(row);
         }
      }

      // Newest record with an averaged position: a location reading first, else any such record of a new asset
      JSONObject location = null;
      ListIterator backwards = rows.listIterator(rows.size());
      while (backwards.hasPrevious()) {
         JSONObject candidate = (JSONObject) backwards.previous();
         if (candidate.has("meanGpsLatitude") && "ubicacion".equals(candidate.optString("kind"))) {
            location = candidate;
            break;
         }
      }
      // The fallback does not check the row's kind: any record with a mean latitude qualifies, but
      // only when the visit's "nuevo" flag is true.
      if (location == null) {
         backwards = rows.listIterator(rows.size());
         while (backwards.hasPrevious()) {
            JSONObject candidate = (JSONObject) backwards.previous();
            if (candidate.has("meanGpsLatitude") && dto.optBoolean("nuevo")) {
               location = candidate;
               break;
            }
         }
      }

      ArrayList timestamps = new ArrayList(CollectionsKt.collectionSizeOrDefault(rows, 10));
      ListIterator timestampIterator = rows.listIterator(0);
      while (timestampIterator.hasNext()) {
         timestamps.add(Long.valueOf(((JSONObject) timestampIterator.next()).optLong("timestamp")));
      }
      // Zero or missing timestamps (optLong gives 0) are dropped so they cannot become the start
      // or end time.
      ArrayList validTimestamps = new ArrayList();
      Iterator timestampValues = timestamps.iterator();
      while (timestampValues.hasNext()) {
         Object timestamp = timestampValues.next();
         if (((Number) timestamp).longValue() > 0L) {
            validTimestamps.add(timestamp);
         }
      }

      JSONObject live = new JSONObject();
      live.put("id", visitId);
      JSONObject asset = new JSONObject().put("id", assetId);
      String type = JsonValues.optValueOrNull("tipo", dto);
      // A visit without "tipo" is sent with the type "otro".
      live.put("activo", asset.put("tipo", type == null ? "otro" : type).put("nuevo", dto.optBoolean("nuevo")));
      Object operator = JsonValues.optValueOrNull("operario", dto);
      live.put("operario", operator == null ? JSONObject.NULL : operator);
      live.put("app", appVersion);
      live.put("catalogo", this.catalogVersion);
      Object pass = dto.optJSONObject("pasada");
      live.put("pasada", pass == null ? JSONObject.NULL : pass);

      long start = dto.optLong("inicio");
      long startValue;
      if (start > 0L) {
         startValue = start;
      } else {
         // With no positive "inicio", the start is the first valid record timestamp in row order,
         // not the smallest; with none at all it is 0.
         Long first = (Long) CollectionsKt.firstOrNull(validTimestamps);
         startValue = first != null ? first.longValue() : 0L;
      }
      live.put("inicio", startValue);

      long end = dto.optLong("fin");
      long endValue = 0L;
      if (end > 0L) {
         endValue = end;
      } else {
         // Likewise the end falls back to the last valid timestamp in row order, or stays 0.
         Long last = (Long) CollectionsKt.lastOrNull(validTimestamps);
         if (last != null) {
            endValue = last;
         }
      }
      live.put("fin", endValue);

      ArrayList photoEntries = new ArrayList(CollectionsKt.collectionSizeOrDefault(photos, 10));
      for (JSONObject photo : (ArrayList<JSONObject>) photos) {
         JSONObject metadata = photo.optJSONObject("photoMetadata");
         if (metadata == null) {
            // Photos without metadata still get "rumbo" and "elevacion", as JSON null.
            metadata = new JSONObject();
         }
         JSONObject entry = new JSONObject();
         String key = photo.getString("photoPath");
         // Absolute paths become server keys: "mini:<name>" for thumbnails, else the path below the photos folder
         if (StringsKt.startsWith(key, "/", false)) {
            // Example: ".../files/mini/a.jpg" becomes "mini:a.jpg"; ".../files/photos/2/b.jpg"
            // becomes "2/b.jpg"; an absolute path with neither folder becomes its file name; a
            // relative path is sent unchanged.
            if (StringsKt.contains(key, "/files/mini/", false) && !StringsKt.contains(key, "/files/photos/", false)) {
               key = "mini:".concat(StringsKt.substringAfter(key, "/files/mini/", key));
            } else {
               String name = new File(key).getName();
               key = StringsKt.substringAfter(key, "/files/photos/", name);
            }
         }
         JSONObject item = entry.put("clave", key).put("t", photo.optLong("timestamp"));
         Object latitude = JsonValues.optNumberOrNull("gpsLatitude", photo);
         if (latitude == null) {
            latitude = JSONObject.NULL;
         }
         item = item.put("lat", latitude);
         Object longitude = JsonValues.optNumberOrNull("gpsLongitude", photo);
         if (longitude == null) {
            longitude = JSONObject.NULL;
         }
         item = item.put("lon", longitude);
         Object accuracy = JsonValues.optNumberOrNull("gpsAccuracyMeters", photo);
         if (accuracy == null) {
            accuracy = JSONObject.NULL;
         }
         item = item.put("precisionM", accuracy);
         Object bearing = JsonValues.optNumberOrNull("cameraBearingTrueDegrees", metadata);
         if (bearing == null) {
            bearing = JSONObject.NULL;
         }
         item = item.put("rumbo", bearing);
         Object elevation = JsonValues.optNumberOrNull("cameraElevationDegrees", metadata);
         if (elevation == null) {
            elevation = JSONObject.NULL;
         }
         item = item.put("elevacion", elevation);
         photoEntries.add(item);
      }
      live.put("fotos", new JSONArray(photoEntries));

      Object position;
      if (location != null) {
         // getDouble throws if the chosen record has a mean latitude but no mean longitude, which
         // fails the whole visit; a missing accuracy becomes 0.0.
         JSONObject base = new JSONObject().put("lat", location.getDouble("meanGpsLatitude"))
               .put("lon", location.getDouble("meanGpsLongitude"))
               .put("precisionM", location.optDouble("meanGpsAccuracyMeters", 0.0));
         Object dispersion = location.opt("dispersionRmsMeters");
         position = base.put("dispersionM", dispersion == null ? JSONObject.NULL : dispersion)
               .put("lecturas", location.optInt("gpsReadingCount"));
         if (position == null) {
            position = JSONObject.NULL;
         }
      } else {
         position = JSONObject.NULL;
      }
      live.put("ubicacion", position);

      Object confirmation = JsonValues.optValueOrNull("confirmacion", dto);
      live.put("confirmacion", confirmation == null ? JSONObject.NULL : confirmation);
      live.put("reporta", dto.optBoolean("reporta"));
      Object observation = JsonValues.optValueOrNull("observacion", dto);
      live.put("observacion", observation == null ? JSONObject.NULL : observation);
      Object replacement = JsonValues.optValueOrNull("cambio", dto);
      live.put("cambio", replacement == null ? JSONObject.NULL : replacement);
      Object previousType = JsonValues.optValueOrNull("tipoAnterior", dto);
      live.put("tipoAnterior", previousType == null ? JSONObject.NULL : previousType);
      // "reinstalado" is sent only when true; otherwise the key is absent.
      if (dto.optBoolean("reinstalado")) {
         live.put("reinstalado", true);
      }

      ApiClient api = this.api;
      String json = live.toString();
      byte[] body = json.getBytes(Charsets.UTF_8);
      // The server answers with "fotosFaltantes", the keys of photos it does not yet hold; a reply
      // without it means nothing needs uploading.
      JSONArray missingArray = api.requestJson("POST", "/api/v1/visitas", body, "application/json").optJSONArray("fotosFaltantes");
      List missing;
      if (missingArray != null) {
         IntRange range = RangesKt.until(0, missingArray.length());
         ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
         missing = names;
         IntProgressionIterator rangeIterator = (IntProgressionIterator) range.iterator();
         while (rangeIterator.hasNext()) {
            names.add(missingArray.getString(rangeIterator.nextInt()));
         }
      } else {
         missing = null;
      }
      List remaining = missing;
      if (missing == null) {
         remaining = EmptyList.INSTANCE;
      }

      // Built from every row with a photo path, using the same key mapping as the payload, so each
      // missing key can be traced back to a local file.
      ArrayList localPaths = new ArrayList();
      ListIterator pathIterator = rows.listIterator(0);
      while (pathIterator.hasNext()) {
         String path = ((JSONObject) pathIterator.next()).optString("photoPath");
         if (StringsKt.isBlank(path)) {
            path = null;
         }
         if (path != null) {
            localPaths.add(path);
         }
      }

      int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(localPaths, 10));
      LinkedHashMap pathsByKey = new LinkedHashMap(capacity < 16 ? 16 : capacity);
      for (Object localPath : localPaths) {
         String key = (String) localPath;
         if (StringsKt.startsWith(key, "/", false)) {
            if (StringsKt.contains(key, "/files/mini/", false) && !StringsKt.contains(key, "/files/photos/", false)) {
               key = "mini:".concat(StringsKt.substringAfter(key, "/files/mini/", key));
            } else {
               String name = new File(key).getName();
               key = StringsKt.substringAfter(key, "/files/photos/", name);
            }
         }
         // If two paths map to the same key, the later row's path wins.
         pathsByKey.put(key, localPath);
      }

      for (String key : (List<String>) remaining) {
         String path = (String) pathsByKey.get(key);
         if (path == null) {
            // A requested key with no local photo aborts the visit; nothing after it is uploaded
            // and the final POST is not made.
            throw new IllegalStateException("La foto " + key + " no est\u00e1 en la visita");
         }
         // Each missing photo passes through the reducer, and the returned bytes are sent instead
         // of the file itself.
         byte[] jpeg = (byte[]) this.reducer.invoke(path);
         if (jpeg == null) {
            throw new IllegalStateException("La foto " + key + " ya no est\u00e1 en el tel\u00e9fono");
         }
         // The key goes straight into the URL, so a thumbnail upload targets
         // "/api/v1/fotos/mini:<name>".
         api.requestJson("PUT", "/api/v1/fotos/".concat(key), jpeg, "image/jpeg");
      }
      // Reached only after every missing photo uploaded; the empty JSON body makes this a plain
      // signal for this visit id.
      api.requestJson("POST", "/api/v1/visitas/" + visitId + "/lista", new byte[0], "application/json");
   }

   /**
    * Returns the total number of active assets received over all block requests in this run; with
    * no data tracker it does no work and returns 0.
    */
   public final int syncBlocks() throws IOException, JSONException, AppException {
      DataUsageTracker dataUsage = this.dataUsage;
      if (dataUsage == null) {
         return 0;
      }
      int fetched = 0;
      // Keys are processed in groups of at most 50, each group with its own local lookup and
      // request loop.
      for (List bucket : (List<List>) CollectionsKt.chunked(this.blockKeys, 50)) {
         RecordStore store = this.store;
         Map stored;
         if (bucket.isEmpty()) {
            stored = MapsKt.emptyMap();
         } else {
            // The numeric keys are joined into the IN list directly, e.g. keys 12 and 13 give "IN
            // (12,13)".
            Cursor c = store.getDb().rawQuery("SELECT block_key, version FROM blocks WHERE block_key IN (" + CollectionsKt.joinToString(bucket, ",", "", "", -1, "...", null) + ")", null);
            Map versions;
            try {
               MapBuilder builder = new MapBuilder();
               while (c.moveToNext()) {
                  builder.put(c.getLong(0), c.getLong(1));
               }
               versions = builder.build();
            } catch (Throwable e) {
               try {
                  throw e;
               } finally {
                  CloseableKt.closeFinally(c, e);
               }
            }
            c.close();
            int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(bucket, 10));
            stored = new LinkedHashMap(capacity < 16 ? 16 : capacity);
            Iterator keys = bucket.iterator();
            while (keys.hasNext()) {
               Object key = keys.next();
               Long version = (Long) versions.get(((Number) key).longValue());
               // A key with no local row is sent as version 0, e.g. local {12:4} for bucket [12,
               // 13] gives "b=12:4,13:0".
               stored.put(key, version != null ? version.longValue() : 0L);
            }
         }

         // Budget is checked before every request; once it runs out, this and each later bucket
         // stop without a request.
         while (dataUsage.hasDataBudget()) {
            long before = this.api.bytesReceived;
            JSONObject reply = this.api.requestJson("GET", "/api/v1/bloques?b=" + CollectionsKt.joinToString(stored.entrySet(), ",", "", "", -1, "...", (Function1) it -> ((Map.Entry) it).getKey() + ":" + ((Map.Entry) it).getValue()), null, null);
            JSONArray activeArray = reply.getJSONArray("activos");
            IntRange activeRange = RangesKt.until(0, activeArray.length());
            ArrayList active = new ArrayList(CollectionsKt.collectionSizeOrDefault(activeRange, 10));
            IntProgressionIterator activeIterator = (IntProgressionIterator) activeRange.iterator();
            while (activeIterator.hasNext()) {
               active.add(activeArray.getJSONObject(activeIterator.nextInt()));
            }
            JSONArray blockArray = reply.getJSONArray("bloques");
            IntRange blockRange = RangesKt.until(0, blockArray.length());
            ArrayList blocks = new ArrayList(CollectionsKt.collectionSizeOrDefault(blockRange, 10));
            IntProgressionIterator blockIterator = (IntProgressionIterator) blockRange.iterator();
            while (blockIterator.hasNext()) {
               blocks.add(blockArray.getJSONObject(blockIterator.nextInt()));
            }
            int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(blocks, 10));
            if (capacity < 16) {
               capacity = 16;
            }
            // Server block versions keyed by block key; only blocks the server returned appear
            // here.
            LinkedHashMap map = new LinkedHashMap(capacity);
            for (JSONObject block : (ArrayList<JSONObject>) blocks) {
               map.put(block.getLong("clave"), block.getLong("version"));
            }
            boolean hadMore = reply.optBoolean("mas");
            dataUsage.recordUsage(this.api.bytesReceived - before);
            // Assets are stored before the block versions, so a block row is written only after
            // its assets are in the store.
            this.store.storeRemoteAssets(active);
            RecordStore target = this.store;
            long now = System.currentTimeMillis();
            target.getDb().beginTransaction();
            try {
               for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                  long blockKey = ((Number) entry.getKey()).longValue();
                  long version = ((Number) entry.getValue()).longValue();
                  SQLiteDatabase database = target.getDb();
                  ContentValues values = new ContentValues();
                  values.put("block_key", Long.valueOf(blockKey));
                  values.put("version", Long.valueOf(version));
                  values.put("fetched_at", Long.valueOf(now));
                  values.put("used_at", Long.valueOf(now));
                  // Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE, so an existing row for the
                  // block key is replaced with the new version and fresh times.
                  database.insertWithOnConflict("blocks", null, values, 5);
               }
               // All block rows of one reply are committed together, or none are if an insert
               // throws.
               target.getDb().setTransactionSuccessful();
            } finally {
               target.getDb().endTransaction();
            }
            fetched += active.size();
            // Stops when the server has no more, or when its versions equal what was just sent, so
            // a reply with no progress cannot loop forever.
            if (!hadMore || map.equals(stored)) {
               break;
            }
            // The next request asks with the server's versions, so it carries only the keys the
            // server returned this time.
            stored = map;
         }
      }
      return fetched;
   }

   /**
    * Needs both a map center and a tile cache; without either it does nothing.
    */
   public final void cleanCoverPhotos() {
      Pair center = this.center;
      if (center != null) {
         double centerLatitude = ((Number) center.getFirst()).doubleValue();
         double centerLongitude = ((Number) center.getSecond()).doubleValue();
         TileCache tileCache = this.tileCache;
         if (tileCache != null) {
            // Uses the assets that nearbyAssets returns for the center with a radius argument of
            // 100.0; only the first element of each pair is read.
            for (Pair nearby : (List<Pair>) this.store.nearbyAssets(centerLatitude, centerLongitude, 100.0)) {
               String coverPhoto = ((AssetSummary) nearby.getFirst()).coverPhoto;
               if (coverPhoto != null) {
                  // Only cover photos that are not on disk are handed to the cache
                  if (new File(coverPhoto).isFile()) {
                     coverPhoto = null;
                  }
                  if (coverPhoto != null) {
                     // Paths of missing cover photos are handed to the tile cache one at a time,
                     // in the order nearbyAssets returned them.
                     tileCache.cacheFile(coverPhoto);
                  }
               }
            }
         }
      }
   }
}

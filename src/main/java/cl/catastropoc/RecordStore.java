/*
 * Keeps one survey unit's data in a SQLite database and hands it to the screens as JSON records,
 * AssetSummary objects and small value types. readRecords has to run first: it migrates an old
 * records.json, then fills the in-memory refs and assets maps and returns the saved capture draft.
 * Saving a record stores it with photo paths shortened to keys, then rebuilds that asset's summary
 * row through RecordWriter and mergeAsset. Map and lookup queries read that row through
 * assetColumns and toSummary, and fall back to remote_assets for server-only assets. Writes such
 * as mergeAsset, putSheet on attributes and storeRemoteAssets drop the asset's entry from cache so
 * findAsset reads it again.
 */
package cl.catastropoc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.survey.AssetSummary;
import app.survey.CatastroDbHelper;
import app.survey.Cluster;
import app.survey.Deletion;
import app.survey.Draft;
import app.survey.GeoPoint;
import app.survey.GeoUtil;
import app.survey.GpsQuality;
import app.survey.OutboxVisit;
import app.survey.RecordWriter;
import app.survey.Round;
import app.survey.TimedEntry;
import app.survey.UtmCoordinate;
import app.survey.Zone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;
import kotlin.collections.builders.ListBuilder;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Local store of one unit: the database catastro-u&lt;unit&gt;.db (schema in CatastroDbHelper) plus
 * the in-memory maps the screens read. Photo paths are stored as keys (see normalize) and handed
 * out as absolute paths again. The diagnostic event log is an append-only text file
 * files/eventos-u&lt;unit&gt;.log, one "yyyy-MM-dd HH:mm:ss.SSS text" line per event.
 */
public final class RecordStore {
    // Columns read by toSummary; the deletion state comes from deletion_requests.
    public final String assetColumns = "asset_id, name, lat, lon, start_lat, start_lon, gps_accuracy, quality, sessions, photos, cover_photo, species, first_ts, last_ts, report_ts, type, (SELECT state FROM deletion_requests d WHERE d.asset_id = assets.asset_id) AS deletion_state";

    /**
     * Unit number, which names both the database file and the event log file, so each unit gets
     * its own pair of files.
     */
    public final long unit;
    // User the store was opened for (pref "userId" of "catastro"); a different login recreates the activity.
    public final long userId;
    // Reference per asset id (table refs), loaded by readRecords and written back by saveRefs.
    public final JSONObject refs = new JSONObject();
    // Remote assets (id -> JSON from remote_assets) without local records, as loaded by readRecords.
    public final JSONObject assets = new JSONObject();
    // Summaries handed out by findAsset, by asset id.
    public final Map<String, AssetSummary> cache = new ConcurrentHashMap<>();
    // (asset id, records) -> AssetSummary; set by AssetEstimator.
    public Function2 summarizer;

    /**
     * Source of the database handle: getDb asks it for the writable database on every call instead
     * of keeping a handle in a field.
     */
    private final CatastroDbHelper helper;
    /**
     * Root for the legacy records.json, the photos/ and mini/ trees that resolve builds paths in,
     * and the event log.
     */
    private final File filesDir;
    /**
     * Also the monitor logEvent locks, so two threads appending through this store do not
     * interleave their lines.
     */
    private final File eventFile;

    public RecordStore(Context context, long unit) {
        this.unit = unit;
        // Mode 0 is a private preferences file; with no stored login the id is 0.
        this.userId = context.getSharedPreferences("catastro", 0).getLong("userId", 0L);
        // Passes the unit's file name, no cursor factory and schema version 12 to the helper.
        this.helper = new CatastroDbHelper(context, databaseName(unit), null, 12);
        this.filesDir = context.getFilesDir();
        this.eventFile = new File(this.filesDir, "eventos-u" + unit + ".log");
    }

    /**
     * Static so a caller can name a unit's file without opening a store, e.g. unit 7 gives
     * catastro-u7.db.
     */
    public static String databaseName(long unit) {
        return "catastro-u" + unit + ".db";
    }

    /**
     * Every query in this class goes through here, so an open or upgrade failure surfaces at
     * whichever call first needs the database.
     */
    public final SQLiteDatabase getDb() {
        return this.helper.getWritableDatabase();
    }

    /**
     * Opens the database (migrating a legacy files/records.json on the way, the only step that
     * reports progress: the first start after an update), loads refs and the
     * remote assets into memory and returns the capture draft saved under meta "draft"
     * ({activeId, activeAssetId, activeAssetName, samples, photos}), or null.
     */
    public final Draft readRecords(Function1 progress) {
        try {
            SQLiteDatabase db = getDb();
            // Migration runs before the loads below so anything it writes into the tables is read
            // into memory in the same pass.
            migrateLegacy(progress);
            // The refs monitor is shared with saveRefs, deleteAsset and applyChange, which also
            // read or change this map.
            synchronized (this.refs) {
                // Only adds or overwrites keys; ids missing from the table are not removed, so a
                // second call merges into what is already loaded.
                loadJsonById(db, "SELECT asset_id, json FROM refs", this.refs);
            }
            // Remote assets that already have a local assets row are left out, so the local
            // summary takes their place.
            loadJsonById(db, "SELECT asset_id, json FROM remote_assets WHERE asset_id NOT IN (SELECT asset_id FROM assets)", this.assets);
            // A missing meta value and corrupt JSON both come back as null, so either case means
            // no draft.
            JSONObject draft = parse(getMeta("draft"));
            if (draft == null) {
                return null;
            }
            JSONArray samples = draft.optJSONArray("samples");
            JSONArray photos = draft.optJSONArray("photos");
            // Blank ids become null and missing arrays become empty ones, so Draft always receives
            // two arrays.
            return new Draft(optNonBlankString("activeId", draft), optNonBlankString("activeAssetId", draft), optNonBlankString("activeAssetName", draft), samples != null ? samples : new JSONArray(), photos != null ? photos : new JSONArray());
        } catch (Throwable th) {
            // Any failure, including a JSONException from the migration or the tables, leaves here
            // unchecked as the same exception.
            throw sneakyThrow(th);
        }
    }

    // Rows (id, JSON text) of the query into target, id -> parsed JSON; unreadable JSON is skipped.
    private static void loadJsonById(SQLiteDatabase db, String sql, JSONObject target) throws Exception {
        Cursor c = db.rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                // Rows whose JSON cannot be parsed are left out instead of failing the whole load.
                JSONObject json = parse(c.getString(1));
                if (json != null) {
                    target.put(c.getString(0), json);
                }
            }
        } finally {
            c.close();
        }
    }

    // files/records.json (an array of records, or an object with "records" and optionally the
    // "attributes" and "refs" maps) goes into the tables in one transaction, then is renamed.
    private void migrateLegacy(Function1 progress) throws Exception {
        File file = new File(this.filesDir, "records.json");
        // After a successful run the file has been renamed, so later starts return here at once.
        if (!file.isFile()) {
            return;
        }
        // Progress is reported only on this path; a normal start calls progress not at all.
        progress.invoke("Migrando registros antiguos…");
        // The whole file is read into memory; nextValue decides whether the top level is an object
        // or a bare array.
        Object parsed = new JSONTokener(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).nextValue();
        JSONObject legacy = parsed instanceof JSONObject ? (JSONObject) parsed : null;
        // An object without a "records" array gives null here, which becomes an empty array below.
        JSONArray records = legacy != null ? legacy.optJSONArray("records") : (JSONArray) parsed;
        if (records == null) {
            records = new JSONArray();
        }
        SQLiteDatabase db = getDb();
        // Collects each asset id once, in the order first seen, so every asset is summarized once
        // after all its records are in.
        LinkedHashSet<String> assetIds = new LinkedHashSet<>();
        // One transaction for everything: if any step throws, nothing is committed and the file is
        // not renamed, so the next start tries again.
        db.beginTransaction();
        try {
            int count = records.length();
            for (int i = 0; i < count; i++) {
                JSONObject record = records.optJSONObject(i);
                if (record != null) {
                    // Migrated records are stored as not pending.
                    insertRecord(db, record, false);
                    // A record with neither "assetId" nor "id" adds "", which refreshAsset then
                    // ignores.
                    assetIds.add(assetIdOf(record));
                }
                // Fires after every 500th record: index 499 reports "500 de N", index 999 reports
                // "1000 de N".
                if (i % 500 == 499) {
                    progress.invoke("Migrando registros: " + (i + 1) + " de " + count);
                }
            }
            if (legacy != null) {
                // Attribute sheets go through RecordWriter mode 0 and reference sheets through
                // mode 1, the same mode saveRefs uses.
                copySheets(legacy.optJSONObject("attributes"), new RecordWriter(this, 0));
                copySheets(legacy.optJSONObject("refs"), new RecordWriter(this, 1));
            }
            // Summaries are built only after every record is inserted, so each asset is summarized
            // from its complete list.
            int done = 0;
            for (String assetId : assetIds) {
                refreshAsset(assetId);
                // Reports after every 200th asset summarized, e.g. "Resumiendo activos: 400 de
                // 950".
                if (++done % 200 == 0) {
                    progress.invoke("Resumiendo activos: " + done + " de " + assetIds.size());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Renamed, not deleted; the new name no longer matches the isFile check above.
        file.renameTo(new File(this.filesDir, "records.json.migrado"));
    }

    /**
     * Calls the writer with (id, sheet) for each key whose value is a JSON object; other values
     * are skipped and a null map does nothing.
     */
    private static void copySheets(JSONObject sheets, RecordWriter writer) {
        if (sheets == null) {
            return;
        }
        Iterator<String> keys = sheets.keys();
        while (keys.hasNext()) {
            String id = keys.next();
            JSONObject sheet = sheets.optJSONObject(id);
            if (sheet != null) {
                writer.invoke(id, sheet);
            }
        }
    }

    // ---- records

    /** Inserts one record (asset summary refreshed); the flag is stored as records.pending. */
    public final void save(JSONObject record, boolean pending) {
        // The record goes in first so the summary rebuilt next already counts it.
        insertRecord(getDb(), record, pending);
        refreshAsset(assetIdOf(record));
    }

    private void insertRecord(SQLiteDatabase db, JSONObject record, boolean pending) {
        try {
            // Works on a copy made through its text form, so normalizing photo paths never changes
            // the caller's object.
            JSONObject stored = new JSONObject(record.toString());
            String photoPath = stored.optString("photoPath");
            if (!photoPath.isEmpty()) {
                // E.g. /data/…/files/photos/a/b.jpg is stored as a/b.jpg; readRecord turns it back
                // into a full path.
                photoPath = normalize(photoPath);
                stored.put("photoPath", photoPath);
            }
            JSONArray photos = stored.optJSONArray("photos");
            if (photos != null) {
                JSONArray keys = new JSONArray();
                // Each entry is normalized; optString gives "" for a null entry, and normalize
                // returns "" unchanged.
                for (int i = 0; i < photos.length(); i++) {
                    keys.put(normalize(photos.optString(i)));
                }
                stored.put("photos", keys);
            }
            ContentValues values = new ContentValues();
            // The asset and session ids come from the caller's record, which has the same ids as
            // the copy.
            values.put("asset_id", assetIdOf(record));
            // The session falls back to "id" and then to "", matching the fallback order of
            // assetIdOf.
            values.put("session_id", record.optString("sessionId", record.optString("id")));
            values.put("timestamp", record.optLong("timestamp"));
            // Holds the key, or "" when the record has no photo; listPhotoPaths filters on that
            // empty value.
            values.put("photo_path", photoPath);
            values.put("json", stored.toString());
            values.put("pending", pending ? 1 : 0);
            // insertOrThrow raises SQLException on a constraint failure instead of returning -1;
            // the catch rethrows it unchanged.
            db.insertOrThrow("records", null, values);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Older records name the asset "id".
    private static String assetIdOf(JSONObject record) {
        // Returns "" when the record has neither key.
        return record.optString("assetId", record.optString("id"));
    }

    // Recomputes the asset's summary from its records (RecordWriter mode 2 -> summarizer -> mergeAsset).
    private void refreshAsset(String assetId) {
        // Records with no asset id never get a summary row.
        if (assetId.isEmpty()) {
            return;
        }
        ListBuilder rows = recordsForAsset(assetId, false);
        // With no readable records the old summary row is left as it was.
        if (!rows.isEmpty()) {
            new RecordWriter(this, 2).invoke(assetId, rows);
        }
    }

    /** Records of the asset in insertion order. The only caller passes false; the flag changes nothing. */
    public final ListBuilder recordsForAsset(String assetId, boolean flag) {
        // row_id order is insertion order, so the summarizer sees records oldest first.
        return queryRecords("SELECT json FROM records WHERE asset_id = ? ORDER BY row_id", new String[]{assetId});
    }

    /** Records of one visit (records.session_id = visit id), in insertion order. */
    public final ListBuilder recordsForVisit(String visitId) {
        return queryRecords("SELECT json FROM records WHERE session_id = ? ORDER BY row_id", new String[]{visitId});
    }

    /** Records of the asset still pending (pending = 1), or null when there are none. */
    public final List pendingRecords(String assetId) {
        ListBuilder rows = queryRecords("SELECT json FROM records WHERE asset_id = ? AND pending = 1 ORDER BY row_id", new String[]{assetId});
        // Callers get null rather than an empty list when nothing is pending.
        return rows.isEmpty() ? null : rows;
    }

    /**
     * Newest record by row_id; null for an empty table and also when that newest row cannot be
     * parsed.
     */
    public final JSONObject lastRecord() {
        ListBuilder rows = queryRecords("SELECT json FROM records ORDER BY row_id DESC LIMIT 1", null);
        return rows.isEmpty() ? null : (JSONObject) rows.get(0);
    }

    /** Calls action(assetId, records of that asset) for every asset with records. */
    public final void forEachSession(Function2 action) {
        // Sorting by asset_id makes each asset's rows contiguous, so one pass can group them
        // without holding the whole table.
        Cursor c = getDb().rawQuery("SELECT asset_id, json FROM records ORDER BY asset_id, row_id", null);
        try {
            String current = null;
            ArrayList rows = new ArrayList();
            while (c.moveToNext()) {
                String assetId = c.getString(0);
                // A change of id closes the previous group; a fresh list is started so the one
                // passed to action is not reused.
                if (current != null && !current.equals(assetId)) {
                    action.invoke(current, rows);
                    rows = new ArrayList();
                }
                current = assetId;
                // An unreadable row is dropped but its asset still gets a call, possibly with an
                // empty list.
                JSONObject record = readRecord(c.getString(1));
                if (record != null) {
                    rows.add(record);
                }
            }
            // Hands over the last group; an empty table means action is never called.
            if (current != null) {
                action.invoke(current, rows);
            }
        } finally {
            c.close();
        }
    }

    private ListBuilder queryRecords(String sql, String[] args) {
        // 10 is only the initial capacity.
        ListBuilder rows = new ListBuilder(10);
        Cursor c = getDb().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                JSONObject record = readRecord(c.getString(0));
                if (record != null) {
                    rows.add(record);
                }
            }
        } finally {
            c.close();
        }
        // build() marks the list read-only before it is handed out.
        rows.build();
        return rows;
    }

    // Stored JSON with photoPath and photos[] turned back into absolute paths; unreadable rows give null.
    private JSONObject readRecord(String json) {
        // Returns null for text that is not a JSON object, so callers skip that row.
        JSONObject record = parse(json);
        if (record == null) {
            return null;
        }
        try {
            String photoPath = record.optString("photoPath");
            if (!photoPath.isEmpty()) {
                // Stored keys are expanded against this device's files directory, e.g. a/b.jpg
                // becomes …/files/photos/a/b.jpg.
                record.put("photoPath", resolve(photoPath));
            }
            JSONArray photos = record.optJSONArray("photos");
            if (photos != null) {
                JSONArray paths = new JSONArray();
                for (int i = 0; i < photos.length(); i++) {
                    // Each array entry is expanded the same way; empty entries stay "".
                    paths.put(resolve(photos.optString(i)));
                }
                record.put("photos", paths);
            }
            return record;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // ---- photos

    /** Absolute path -> stored key: .../files/mini/x -> mini:x, .../files/photos/a/b -> a/b, other absolute -> file name. */
    public static String normalize(String path) {
        // Keys are relative, so passing a stored key in again returns it unchanged.
        if (!path.startsWith("/")) {
            return path;
        }
        // Both markers are looked for; when a path contains both, the photos branch wins.
        int mini = path.indexOf("/files/mini/");
        int photos = path.indexOf("/files/photos/");
        if (mini >= 0 && photos < 0) {
            // E.g. /data/x/files/mini/t.jpg gives mini:t.jpg.
            return "mini:" + path.substring(mini + "/files/mini/".length());
        }
        // A path outside both trees keeps only its file name, e.g. /storage/DCIM/a.jpg gives
        // a.jpg, which resolve later places under files/photos.
        return photos >= 0 ? path.substring(photos + "/files/photos/".length()) : new File(path).getName();
    }

    // Stored key -> absolute path (the inverse of normalize).
    private String resolve(String key) {
        // Empty values and values that are already absolute pass through unchanged.
        if (key.isEmpty() || key.startsWith("/")) {
            return key;
        }
        if (key.startsWith("mini:")) {
            // Drops the five-character "mini:" prefix and places the rest under files/mini.
            return new File(new File(this.filesDir, "mini"), key.substring(5)).getAbsolutePath();
        }
        // Every other key is taken as relative to files/photos.
        return new File(new File(this.filesDir, "photos"), key).getAbsolutePath();
    }

    public final String assetIdForPhoto(String path) {
        // The newest record that references the photo wins; null when none does.
        return stringForQuery("SELECT asset_id FROM records WHERE photo_path = ? ORDER BY row_id DESC LIMIT 1", new String[]{normalize(path)});
    }

    /** Local photo paths of the asset, oldest first, without repeats. */
    public final ArrayList<String> listPhotoPaths(String assetId) {
        // The set drops repeated photos while keeping the order in which each first appeared.
        LinkedHashSet<String> paths = new LinkedHashSet<>();
        Cursor c = getDb().rawQuery("SELECT photo_path FROM records WHERE asset_id = ? AND photo_path != '' ORDER BY row_id", new String[]{assetId});
        try {
            while (c.moveToNext()) {
                paths.add(resolve(c.getString(0)));
            }
        } finally {
            c.close();
        }
        return new ArrayList<>(paths);
    }

    /** Capture time (record timestamp) of a local photo, or null. */
    public final Long photoTime(String path) {
        // Looks the photo up by its key, taking the oldest record that references it.
        Cursor c = getDb().rawQuery("SELECT timestamp FROM records WHERE photo_path = ? ORDER BY row_id LIMIT 1", new String[]{normalize(path)});
        try {
            // An empty result gives null; a found value is boxed into a Long.
            return c.moveToFirst() ? c.getLong(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Remembers server photos of an asset cached under cache/remoto: meta "fotos:" + assetId holds
     * a JSON object key -> time (null when unknown), merged with what was there.
     */
    public final void saveServerPhotos(String assetId, List photos) {
        try {
            // Starts from what was saved before, so earlier keys survive unless overwritten.
            JSONObject saved = parse(getMeta("fotos:" + assetId));
            if (saved == null) {
                saved = new JSONObject();
            }
            for (Object item : photos) {
                Pair photo = (Pair) item;
                Object time = photo.getSecond();
                // JSONObject.NULL is stored because put with a null value removes the key instead
                // of keeping it.
                saved.put((String) photo.getFirst(), time != null ? time : JSONObject.NULL);
            }
            putMeta("fotos:" + assetId, saved.toString());
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // ---- assets

    public final long countAssets() {
        // Counts local assets only; remote_assets is not included.
        return DatabaseUtils.longForQuery(getDb(), "SELECT COUNT(*) FROM assets", null);
    }

    public final String assetName(String assetId) {
        return stringForQuery("SELECT name FROM assets WHERE asset_id = ?", new String[]{assetId});
    }

    /** Summary of a local asset, else of a remote one, else null; kept in cache. */
    public final AssetSummary findAsset(String assetId) {
        // A cached summary is returned without touching the database, even if the tables changed
        // without clearing it.
        AssetSummary summary = this.cache.get(assetId);
        if (summary != null) {
            return summary;
        }
        List found = queryAssets("SELECT " + this.assetColumns + " FROM assets WHERE asset_id = ?", new String[]{assetId});
        if (found.isEmpty()) {
            // Falls back to the remote table when no local row exists.
            found = queryRemote("asset_id = ?", new String[]{assetId});
        }
        if (found.isEmpty()) {
            // A missing asset is not cached, so the next call queries again.
            return null;
        }
        summary = (AssetSummary) found.get(0);
        this.cache.put(assetId, summary);
        return summary;
    }

    /**
     * The SQL must select assetColumns in that order, since toSummary reads columns by position.
     */
    public final ListBuilder queryAssets(String sql, String[] args) {
        ListBuilder list = new ListBuilder(10);
        Cursor c = getDb().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                list.add(toSummary(c));
            }
        } finally {
            c.close();
        }
        list.build();
        return list;
    }

    // One row read with assetColumns.
    private AssetSummary toSummary(Cursor c) {
        GpsQuality quality;
        try {
            // valueOf throws for a name it does not know and for a NULL column; both fall back to
            // UNKNOWN.
            quality = GpsQuality.valueOf(c.getString(7));
        } catch (RuntimeException e) {
            quality = GpsQuality.UNKNOWN;
        }
        String cover = c.getString(10);
        String deletion = c.getString(16);
        // Columns by position: 0 id, 1 name, 2-3 position, 4-5 start point, 6 accuracy, 7 quality,
        // 8 sessions, 9 photos, 10 cover, 11 species, 12-14 times, 15 type, 16 deletion state.
        return new AssetSummary(c.getString(0), c.getString(1), point(c, 2), point(c, 4), quality,
                c.isNull(6) ? null : c.getDouble(6), c.getInt(8), c.getInt(9), cover != null ? resolve(cover) : null,
                c.getString(11), longOrNull(c, 12), longOrNull(c, 13), longOrNull(c, 14), c.getString(15),
                "pendiente".equals(deletion) || "enviada".equals(deletion), "desaparecido".equals(deletion));
    }

    private static GeoPoint point(Cursor c, int column) {
        // Reads two adjacent columns as latitude and longitude; a NULL in either gives no point.
        return c.isNull(column) || c.isNull(column + 1) ? null : new GeoPoint(c.getDouble(column), c.getDouble(column + 1));
    }

    private static Long longOrNull(Cursor c, int column) {
        return c.isNull(column) ? null : c.getLong(column);
    }

    /** Upserts the asset's row from a summary; report_ts and type are kept when the summary has none. */
    public final void mergeAsset(AssetSummary summary, String species) {
        ContentValues values = new ContentValues();
        values.put("name", summary.name);
        GeoPoint location = summary.location;
        // A null location writes NULL, clearing any position stored earlier.
        values.put("lat", location != null ? location.latitude : null);
        values.put("lon", location != null ? location.longitude : null);
        GeoPoint start = summary.startPoint;
        values.put("start_lat", start != null ? start.latitude : null);
        values.put("start_lon", start != null ? start.longitude : null);
        // The cell comes from the location, or from the start point when there is no location.
        GeoPoint at = location != null ? location : start;
        values.put("cell", at != null ? cellKey(at.latitude, at.longitude) : null);
        values.put("gps_accuracy", summary.gpsAccuracy);
        values.put("quality", summary.quality.name());
        values.put("sessions", summary.sessionCount);
        values.put("photos", summary.photoCount);
        values.put("cover_photo", summary.coverPhoto != null ? normalize(summary.coverPhoto) : null);
        values.put("species", species);
        values.put("updated", System.currentTimeMillis());
        values.put("first_ts", summary.firstTimestamp);
        values.put("last_ts", summary.lastTimestamp);
        // Leaving the key out of values keeps the stored column on update.
        if (summary.reportTimestamp != null) {
            values.put("report_ts", summary.reportTimestamp);
        }
        if (summary.type != null) {
            values.put("type", summary.type);
        }
        SQLiteDatabase db = getDb();
        // Update first; zero changed rows means the asset is new and gets an insert.
        if (db.update("assets", values, "asset_id = ?", new String[]{summary.id}) == 0) {
            values.put("asset_id", summary.id);
            // A new row without a type takes it from the asset's attributes sheet, if one exists.
            if (summary.type == null) {
                JSONObject attributes = getAttributes(summary.id);
                values.put("type", attributes != null ? optNonBlankString("type", attributes) : null);
            }
            db.insertOrThrow("assets", null, values);
        }
        // The cached summary no longer matches the row, so findAsset must rebuild it.
        this.cache.remove(summary.id);
    }

    // 10 m UTM cell of the point in its own zone, packed as GeoUtil.nearbyCells packs its keys.
    private static long cellKey(double latitude, double longitude) {
        // UTM zone from longitude, clamped to 1..60; e.g. longitude -70.6 gives floor(109.4 / 6) +
        // 1 = 19.
        int zone = Math.min(60, Math.max(1, (int) Math.floor((longitude + 180.0) / 6.0) + 1));
        UtmCoordinate utm = GeoUtil.latLonToUtm(latitude, longitude, zone);
        // Easting and northing divided into 10 m steps.
        long column = (long) Math.floor(utm.easting / 10.0);
        long row = (long) Math.floor(utm.northing / 10.0);
        // E.g. zone 19 south, column 34567, row 630000: (39 × 100000 + 34567) × 10^7 + 630000 =
        // 39345670630000; row must stay below 10^7 and column below 10^5.
        return ((zone * 2L + (utm.south ? 1 : 0)) * 100000L + column) * 10000000L + row;
    }

    /** Removes an asset created in this capture: its row, records, attributes and reference. */
    public final void deleteAsset(String assetId) {
        SQLiteDatabase db = getDb();
        String[] args = {assetId};
        db.beginTransaction();
        try {
            // All four deletes commit together or not at all; remote_assets and deletion_requests
            // are not touched here.
            db.delete("records", "asset_id = ?", args);
            db.delete("assets", "asset_id = ?", args);
            db.delete("attributes", "asset_id = ?", args);
            db.delete("refs", "asset_id = ?", args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Memory is changed only after the transaction has ended.
        synchronized (this.refs) {
            this.refs.remove(assetId);
        }
        this.cache.remove(assetId);
    }

    /** Type id of the asset: attributes "type", else assets.type, else the remote asset's "tipo". */
    public final String getAssetType(String assetId) {
        // Sources are tried in order; blank values count as missing at each step.
        JSONObject attributes = getAttributes(assetId);
        String type = attributes != null ? optNonBlankString("type", attributes) : null;
        if (type == null) {
            type = stringForQuery("SELECT type FROM assets WHERE asset_id = ?", new String[]{assetId});
        }
        if (type == null) {
            JSONObject remote = parse(stringForQuery("SELECT json FROM remote_assets WHERE asset_id = ?", new String[]{assetId}));
            type = remote != null ? optNonBlankString("tipo", remote) : null;
        }
        return type;
    }

    // ---- map queries (box s, w, n, e; assets whose type, "arbol" when unset, is hidden are left out)

    public final long countInBounds(double south, double west, double north, double east, Set hiddenTypes) {
        ArrayList<String> args = new ArrayList<>();
        // boxWhere appends its arguments in the order of its placeholders, so the array lines up
        // with the SQL.
        String where = boxWhere(south, west, north, east, hiddenTypes, args);
        return DatabaseUtils.longForQuery(getDb(), "SELECT COUNT(*) FROM assets WHERE " + where, args.toArray(new String[0]));
    }

    public final ListBuilder queryBounds(double south, double west, double north, double east, int limit, Set hiddenTypes) {
        ArrayList<String> args = new ArrayList<>();
        String where = boxWhere(south, west, north, east, hiddenTypes, args);
        // The limit is added last because LIMIT ? is the last placeholder; with no ORDER BY, which
        // rows fill the limit is up to SQLite.
        args.add(String.valueOf(limit));
        return queryAssets("SELECT " + this.assetColumns + " FROM assets WHERE " + where + " LIMIT ?", args.toArray(new String[0]));
    }

    /** The limit nearest assets with a position, inside box (s, w, n, e) when given. */
    public final ListBuilder queryNearest(double latitude, double longitude, int limit, double[] box, Set hiddenTypes) {
        ArrayList<String> args = new ArrayList<>();
        // Without a box, only assets that have a position are considered.
        String where = box != null ? boxWhere(box[0], box[1], box[2], box[3], hiddenTypes, args) : "lat IS NOT NULL AND lon IS NOT NULL" + typeWhere(hiddenTypes, args);
        // Orders by squared distance on a flat map: the longitude difference is scaled by cos² of
        // the latitude, e.g. at latitude -33.45 that factor is about 0.696.
        double cos = Math.cos(Math.toRadians(latitude));
        // Arguments follow the placeholders of the ORDER BY: latitude twice, longitude twice, the
        // cos² factor, then the limit.
        Collections.addAll(args, String.valueOf(latitude), String.valueOf(latitude), String.valueOf(longitude), String.valueOf(longitude), String.valueOf(cos * cos), String.valueOf(limit));
        return queryAssets("SELECT " + this.assetColumns + " FROM assets WHERE " + where + " ORDER BY (lat - ?) * (lat - ?) + (lon - ?) * (lon - ?) * ? LIMIT ?", args.toArray(new String[0]));
    }

    /** Kotlin default-argument form of queryNearest: mask bit 8 defaults box to null; the hidden set is always the empty default. */
    public static List nearestAssets(RecordStore store, double latitude, double longitude, int limit, double[] box, int mask) {
        return store.queryNearest(latitude, longitude, limit, (mask & 8) != 0 ? null : box, Collections.emptySet());
    }

    /** Assets of the box grouped in cells of cellLat x cellLon degrees; assetId only for one-asset cells. */
    public final ListBuilder clusters(double south, double west, double north, double east, double cellLat, double cellLon, Set hiddenTypes) {
        ArrayList<String> args = new ArrayList<>();
        // The grid arguments go in before the box arguments because their placeholders come
        // earlier in the SELECT.
        Collections.addAll(args, String.valueOf(south), String.valueOf(cellLat), String.valueOf(west), String.valueOf(cellLon));
        String where = boxWhere(south, west, north, east, hiddenTypes, args);
        ListBuilder list = new ListBuilder(10);
        // Inside the box each offset is non-negative, so CAST truncation equals floor; e.g. south
        // -33.50, cell 0.01, lat -33.4765 gives 2.35 and so row 2.
        Cursor c = getDb().rawQuery("SELECT CAST((lat - ?) / ? AS INTEGER) AS gy, CAST((lon - ?) / ? AS INTEGER) AS gx, COUNT(*), AVG(lat), AVG(lon), MIN(asset_id) FROM assets WHERE " + where + " GROUP BY gy, gx", args.toArray(new String[0]));
        try {
            while (c.moveToNext()) {
                int count = c.getInt(2);
                // The cluster point is the average of its members, not the cell centre;
                // MIN(asset_id) is kept only when the cell holds one asset.
                list.add(new Cluster(new GeoPoint(c.getDouble(3), c.getDouble(4)), count, count == 1 ? c.getString(5) : null));
            }
        } finally {
            c.close();
        }
        list.build();
        return list;
    }

    private static String boxWhere(double south, double west, double north, double east, Set hiddenTypes, ArrayList<String> args) {
        // BETWEEN includes both bounds.
        Collections.addAll(args, String.valueOf(south), String.valueOf(north), String.valueOf(west), String.valueOf(east));
        return "lat BETWEEN ? AND ? AND lon BETWEEN ? AND ?" + typeWhere(hiddenTypes, args);
    }

    private static String typeWhere(Set hiddenTypes, ArrayList<String> args) {
        // A null or empty set adds no filter and no arguments.
        if (hiddenTypes == null || hiddenTypes.isEmpty()) {
            return "";
        }
        StringBuilder sql = new StringBuilder();
        for (Object type : hiddenTypes) {
            // One placeholder per hidden type, e.g. two types give "?, ?".
            sql.append(sql.length() == 0 ? "?" : ", ?");
            args.add(String.valueOf(type));
        }
        // Assets with no type count as "arbol", so hiding "arbol" also hides them.
        return " AND COALESCE(type, 'arbol') NOT IN (" + sql + ")";
    }

    /** Local and remote assets within radius metres, nearest first, paired with their distance. */
    public final List nearbyAssets(double latitude, double longitude, double radius) {
        // About 111320 m per degree of latitude; e.g. radius 50 gives about 0.000449°.
        double dLat = radius / 111320.0;
        // A degree of longitude is shorter by cos(latitude), so the box is widened in that
        // direction.
        double dLon = radius / (111320.0 * Math.cos(Math.toRadians(latitude)));
        String[] box = {String.valueOf(latitude - dLat), String.valueOf(latitude + dLat), String.valueOf(longitude - dLon), String.valueOf(longitude + dLon)};
        // The box is only a coarse filter; the exact cut to the circle happens below.
        List local = queryAssets("SELECT " + this.assetColumns + " FROM assets WHERE lat BETWEEN ? AND ? AND lon BETWEEN ? AND ?", box);
        // Remote assets that also exist locally are excluded, so each asset appears once.
        List remote = queryRemote("lat BETWEEN ? AND ? AND lon BETWEEN ? AND ? AND asset_id NOT IN (SELECT asset_id FROM assets)", box);
        ArrayList<Pair> nearby = new ArrayList<>();
        for (List part : new List[]{local, remote}) {
            for (Object item : part) {
                AssetSummary summary = (AssetSummary) item;
                double distance = distance(latitude, longitude, summary.location.latitude, summary.location.longitude);
                // Box corners lie farther away than the radius, so those assets are dropped here.
                if (distance <= radius) {
                    nearby.add(new Pair(summary, distance));
                }
            }
        }
        // Ascending distance, nearest first.
        Collections.sort(nearby, (a, b) -> Double.compare((Double) a.getSecond(), (Double) b.getSecond()));
        return nearby;
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        // Haversine term for the two points.
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Earth's mean radius in metres; min(1.0) keeps rounding from pushing asin's argument
        // above 1.
        return 2 * 6371008.8 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    // Remote assets as summaries: position, cover thumbnail files/mini/<cover_key>, deletion state.
    private List queryRemote(String where, String[] args) {
        ArrayList<AssetSummary> list = new ArrayList<>();
        // The subquery adds the asset's deletion state, or NULL when it has none.
        Cursor c = getDb().rawQuery("SELECT asset_id, lat, lon, cover_key, (SELECT state FROM deletion_requests d WHERE d.asset_id = remote_assets.asset_id) FROM remote_assets WHERE " + where, args);
        try {
            while (c.moveToNext()) {
                String id = c.getString(0);
                String cover = c.getString(3);
                String deletion = c.getString(4);
                // Remote rows have no name, so one is made from the first eight characters of the
                // id; counts are 0 and there is no start point.
                list.add(new AssetSummary(id, "Activo " + id.substring(0, Math.min(8, id.length())), point(c, 1), null, GpsQuality.UNKNOWN, null, 0, 0,
                        cover != null ? resolve("mini:" + cover) : null, null, null, null, null, null,
                        "pendiente".equals(deletion) || "enviada".equals(deletion), "desaparecido".equals(deletion)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    // ---- attributes and references

    public final JSONObject getAttributes(String assetId) {
        // Null both when there is no row and when its JSON cannot be parsed.
        return parse(stringForQuery("SELECT json FROM attributes WHERE asset_id = ?", new String[]{assetId}));
    }

    public final void updateAttributes(String assetId, JSONObject attributes) {
        putSheet("attributes", assetId, attributes);
    }

    /** Writes the row of "attributes" or "refs"; attributes also refresh assets.type and species. */
    public final void putSheet(String table, String assetId, JSONObject json) {
        ContentValues values = new ContentValues();
        values.put("asset_id", assetId);
        values.put("json", json.toString());
        SQLiteDatabase db = getDb();
        // Replaces the whole row; the previous JSON for this id is not merged.
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (table.equals("attributes")) {
            ContentValues asset = new ContentValues();
            // A blank or missing type or species writes NULL over the asset's stored value.
            asset.put("type", optNonBlankString("type", json));
            asset.put("species", optNonBlankString("species", json));
            // Only updates an existing assets row; an asset without one gets no row here.
            db.update("assets", asset, "asset_id = ?", new String[]{assetId});
            this.cache.remove(assetId);
        }
    }

    /** Writes every reference of refs to the table. */
    public final void saveRefs() {
        SQLiteDatabase db = getDb();
        // One transaction around all reference writes.
        db.beginTransaction();
        try {
            // Holding the lock keeps refs from changing while its keys are iterated.
            synchronized (this.refs) {
                copySheets(this.refs, new RecordWriter(this, 1));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The value of key when it is present, not JSON null and not blank; else null. */
    public static String optNonBlankString(String key, JSONObject json) {
        // isNull is true both for a missing key and for JSON null.
        if (json.isNull(key)) {
            return null;
        }
        String value = json.optString(key);
        // The value is returned untrimmed: "  " gives null, " a " gives " a ".
        return value.trim().isEmpty() ? null : value;
    }

    // ---- visits and deletion requests

    /** Queues a visit (state 'pendiente'); its records stop being pending; reporta marks assets.report_ts. */
    public final void insertVisit(String visitId, String assetId, JSONObject json) {
        long now = System.currentTimeMillis();
        SQLiteDatabase db = getDb();
        ContentValues values = new ContentValues();
        values.put("visit_id", visitId);
        values.put("asset_id", assetId);
        values.put("json", json.toString());
        values.put("created", now);
        values.put("state", "pendiente");
        values.put("tries", 0);
        values.put("updated", now);
        // Replacing an existing visit resets it to 'pendiente' with zero tries.
        db.insertWithOnConflict("visits", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Records are tied to the visit through session_id.
        db.execSQL("UPDATE records SET pending = 0 WHERE session_id = ? AND pending = 1", new Object[]{visitId});
        if (json.optBoolean("reporta")) {
            db.execSQL("UPDATE assets SET report_ts = ? WHERE asset_id = ?", new Object[]{now, assetId});
            // Only this branch changes the summary, so only it clears the cache.
            this.cache.remove(assetId);
        }
    }

    public final List queryVisits(String where, String[] args) {
        ArrayList<OutboxVisit> visits = new ArrayList<>();
        // where is SQL text from the caller, with its values bound through args; oldest visits
        // come first.
        Cursor c = getDb().rawQuery("SELECT visit_id, asset_id, json, tries, state FROM visits WHERE " + where + " ORDER BY created", args);
        try {
            while (c.moveToNext()) {
                JSONObject json = parse(c.getString(2));
                // A visit whose JSON cannot be parsed still appears, with an empty object.
                visits.add(new OutboxVisit(c.getString(0), c.getString(1), json != null ? json : new JSONObject(), c.getInt(3), c.getString(4)));
            }
        } finally {
            c.close();
        }
        return visits;
    }

    /** Sets the state; an error is stored in last_error and counts one more try. */
    public final void updateVisitState(String visitId, String state, String error) {
        long now = System.currentTimeMillis();
        if (error == null) {
            // A success clears any earlier error and leaves tries alone.
            getDb().execSQL("UPDATE visits SET state = ?, last_error = NULL, updated = ? WHERE visit_id = ?", new Object[]{state, now, visitId});
        } else {
            // tries goes up in SQL, so concurrent updates each count.
            getDb().execSQL("UPDATE visits SET state = ?, last_error = ?, tries = tries + 1, updated = ? WHERE visit_id = ?", new Object[]{state, error, now, visitId});
        }
    }

    /** The most recently sent visit: (time it was marked sent, visit id, asset id), or null. */
    public final TimedEntry lastSync() {
        // Rows with no updated time cannot be ordered by it and are skipped.
        Cursor c = getDb().rawQuery("SELECT updated, visit_id, asset_id FROM visits WHERE state = ? AND updated IS NOT NULL ORDER BY updated DESC LIMIT 1", new String[]{"enviada"});
        try {
            return c.moveToFirst() ? new TimedEntry(c.getLong(0), c.getString(1), c.getString(2)) : null;
        } finally {
            c.close();
        }
    }

    public final Deletion getDeletionRequest(String assetId) {
        Cursor c = getDb().rawQuery("SELECT state, created, por, motivo FROM deletion_requests WHERE asset_id = ?", new String[]{assetId});
        try {
            // Null when the asset has no deletion request.
            return c.moveToFirst() ? new Deletion(c.getString(0), c.getLong(1), c.getString(2), c.getString(3)) : null;
        } finally {
            c.close();
        }
    }

    // ---- meta

    public final String getMeta(String key) {
        // Null when the key is absent or its value is NULL.
        return stringForQuery("SELECT value FROM meta WHERE key = ?", new String[]{key});
    }

    public final void putMeta(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // Replaces any existing value for the key.
        getDb().insertWithOnConflict("meta", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Meta "round" {id, name, start}, or null. */
    public final Round currentRound() {
        JSONObject round = parse(getMeta("round"));
        // A round without "id" counts as none; a missing start becomes 0.
        if (round == null || !round.has("id")) {
            return null;
        }
        return new Round(round.optLong("start"), round.optString("id"), round.optString("name"));
    }

    /** Meta "zonas": [{id, nombre, puntos: [{lat, lon}, …]}, …]. */
    public final List loadZones() {
        ArrayList<Zone> zones = new ArrayList<>();
        String stored = getMeta("zonas");
        JSONArray array;
        try {
            // Unparseable stored text gives an empty list instead of an error.
            array = stored != null ? new JSONArray(stored) : new JSONArray();
        } catch (Throwable th) {
            return zones;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject zone = array.optJSONObject(i);
            if (zone == null) {
                continue;
            }
            ArrayList<GeoPoint> points = new ArrayList<>();
            JSONArray puntos = zone.optJSONArray("puntos");
            for (int j = 0; puntos != null && j < puntos.length(); j++) {
                JSONObject point = puntos.optJSONObject(j);
                // Points need both lat and lon; partial entries are skipped.
                if (point != null && point.has("lat") && point.has("lon")) {
                    points.add(new GeoPoint(point.optDouble("lat"), point.optDouble("lon")));
                }
            }
            // Zones with no usable point are left out.
            if (!points.isEmpty()) {
                zones.add(new Zone(zone.optInt("id"), zone.optString("nombre"), points));
            }
        }
        return zones;
    }

    // ---- server data

    /** Upserts remote assets {id, bloque, lat, lon, portada (thumbnail key), …} into remote_assets. */
    public final void storeRemoteAssets(List items) {
        long now = System.currentTimeMillis();
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            for (Object item : items) {
                JSONObject asset = (JSONObject) item;
                // Items without a non-blank id are skipped.
                String id = optNonBlankString("id", asset);
                if (id == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("asset_id", id);
                // A missing bloque is stored as block 0.
                values.put("block", asset.optLong("bloque"));
                values.put("json", asset.toString());
                // A missing or null coordinate is stored as NULL, so box queries never match that
                // asset.
                values.put("lat", asset.has("lat") && !asset.isNull("lat") ? asset.optDouble("lat") : null);
                values.put("lon", asset.has("lon") && !asset.isNull("lon") ? asset.optDouble("lon") : null);
                values.put("cover_key", optNonBlankString("portada", asset));
                values.put("updated", now);
                // Replaces the whole row for this id, including its updated time.
                db.insertWithOnConflict("remote_assets", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                this.cache.remove(id);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Applies one change-feed item and returns its asset id when something was applied:
     * {tipo: "eliminacion", activoId} deletes the asset everywhere; an item with visitaId and datos
     * stores the analysis (table analyses); any other item with activoId and datos merges datos
     * into the asset's attributes "central" object.
     */
    public final String applyChange(JSONObject change) {
        try {
            String assetId = optNonBlankString("activoId", change);
            // Items without an asset id are ignored and give null.
            if (assetId == null) {
                return null;
            }
            SQLiteDatabase db = getDb();
            if ("eliminacion".equals(change.optString("tipo"))) {
                String[] args = {assetId};
                db.beginTransaction();
                try {
                    // Wider than deleteAsset: server rows and deletion requests go too, all in one
                    // transaction.
                    for (String table : new String[]{"records", "assets", "attributes", "refs", "remote_assets", "deletion_requests"}) {
                        db.delete(table, "asset_id = ?", args);
                    }
                    // Also forgets the asset's saved server photo list.
                    db.delete("meta", "key = ?", new String[]{"fotos:" + assetId});
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                synchronized (this.refs) {
                    this.refs.remove(assetId);
                }
                this.cache.remove(assetId);
                return assetId;
            }
            JSONObject data = change.optJSONObject("datos");
            if (data == null) {
                return null;
            }
            String visitId = optNonBlankString("visitaId", change);
            // An item with a visit id is stored as that visit's analysis and does not touch
            // attributes.
            if (visitId != null) {
                ContentValues values = new ContentValues();
                values.put("visit_id", visitId);
                values.put("asset_id", assetId);
                values.put("json", data.toString());
                values.put("received", System.currentTimeMillis());
                db.insertWithOnConflict("analyses", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                return assetId;
            }
            JSONObject attributes = getAttributes(assetId);
            if (attributes == null) {
                attributes = new JSONObject();
            }
            JSONObject central = attributes.optJSONObject("central");
            if (central == null) {
                central = new JSONObject();
            }
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each key of datos overwrites the same key in central; nested objects are
                // replaced whole, not merged.
                central.put(key, data.get(key));
            }
            attributes.put("central", central);
            // Going through putSheet also refreshes assets.type and species from the merged sheet.
            putSheet("attributes", assetId, attributes);
            return assetId;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /** Drops blocks not used since cutoff with their remote assets; returns those assets' thumbnail keys. */
    public final List purgeBlocks(long cutoff) {
        ArrayList<String> covers = new ArrayList<>();
        String[] args = {String.valueOf(cutoff)};
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            // Cover keys are read before the rows are deleted, since afterwards they are gone.
            Cursor c = db.rawQuery("SELECT cover_key FROM remote_assets WHERE cover_key IS NOT NULL AND block IN (SELECT block_key FROM blocks WHERE used_at < ?)", args);
            try {
                while (c.moveToNext()) {
                    covers.add(c.getString(0));
                }
            } finally {
                c.close();
            }
            // Remote assets go first, since their filter still needs the blocks rows deleted next.
            db.delete("remote_assets", "block IN (SELECT block_key FROM blocks WHERE used_at < ?)", args);
            // The cutoff is exclusive: blocks used exactly at cutoff are kept.
            db.delete("blocks", "used_at < ?", args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return covers;
    }

    /** Of the candidate block keys, those never fetched or reset (fetched_at 0); all present ones are marked used now. */
    public final List missingBlocks(List blockKeys, long now) {
        ArrayList<Long> missing = new ArrayList<>();
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            for (Object item : blockKeys) {
                // Keys may come as any Number type and are read as long.
                long key = ((Number) item).longValue();
                String[] args = {String.valueOf(key)};
                Cursor c = db.rawQuery("SELECT fetched_at FROM blocks WHERE block_key = ?", args);
                try {
                    // A missing row or fetched_at 0 both count as missing.
                    if (!c.moveToFirst() || c.getLong(0) == 0L) {
                        missing.add(key);
                    }
                } finally {
                    c.close();
                }
                // Updating a key with no row changes nothing, so no block rows are created here.
                db.execSQL("UPDATE blocks SET used_at = ? WHERE block_key = ?", new Object[]{now, key});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return missing;
    }

    // ---- event log

    /** Appends one line to the unit's event log file. */
    public final void logEvent(String text) {
        // Line breaks in the text become spaces, keeping one event per line; the time is local and
        // Locale.US fixes the digits.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + text.replace('\n', ' ') + "\n";
        synchronized (this.eventFile) {
            // Opens in append mode and closes the stream on each call.
            try (FileOutputStream out = new FileOutputStream(this.eventFile, true)) {
                out.write(line.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // A write failure is only logged to logcat; the caller never sees it.
                Log.w("RecordStore", "registro de eventos: " + e.getMessage());
            }
        }
    }

    // ---- helpers

    private String stringForQuery(String sql, String[] args) {
        Cursor c = getDb().rawQuery(sql, args);
        try {
            // First column of the first row; null when there are no rows or the value is NULL.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    // Parsed JSON object, or null for null or unreadable text.
    private static JSONObject parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Throwable th) {
            // Any parse failure, including a non-object top level, gives null.
            return null;
        }
    }

    // Rethrows a checked exception (JSONException, IOException) without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked exceptions pass without
        // a throws clause; callers write throw sneakyThrow(th) so the compiler knows control stops
        // there.
        throw (T) thrown;
    }
}

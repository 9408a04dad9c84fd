/*
 * Creates and migrates the app's local SQLite database of survey records, assets, attributes,
 * references, visits, analyses, cached remote asset blocks and deletion requests. onCreate builds
 * the full current schema in one pass. onUpgrade walks an older file forward through version-gated
 * steps, several of which rewrite stored JSON and path columns. The open helper runs one or the
 * other according to the version given to the constructor. hasColumn lets steps skip an ALTER
 * TABLE that would fail because the column already exists.
 */
package app.survey;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.capture.ChangeNotifier;
import app.capture.ErrorCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class CatastroDbHelper extends SQLiteOpenHelper {
    /**
     * Matches file names of the form catastro-u<number>.db, with group 1 capturing the signed
     * integer. For example, catastro-u-7.db gives -7 and catastro-u42.db gives 42.
     */
    public static final Regex dbNamePattern = new Regex("catastro-u(-?\\d+)\\.db");

    /**
     * Runs only for a brand-new file, so this schema has to equal what onUpgrade yields from any
     * older version; a fresh install never passes through those steps.
     */
    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        P2.h.e("db", sQLiteDatabase);
        // photo_path defaults to an empty string and pending to 0 for rows inserted without them.
        sQLiteDatabase.execSQL("CREATE TABLE records (row_id INTEGER PRIMARY KEY AUTOINCREMENT, asset_id TEXT NOT NULL, session_id TEXT NOT NULL, timestamp INTEGER NOT NULL, photo_path TEXT NOT NULL DEFAULT '', json TEXT NOT NULL, pending INTEGER NOT NULL DEFAULT 0)");
        sQLiteDatabase.execSQL("CREATE INDEX records_asset ON records(asset_id, row_id)");
        sQLiteDatabase.execSQL("CREATE INDEX records_photo ON records(photo_path)");
        // A partial index holds only rows with pending = 1, which keeps per-asset lookups of
        // pending records small.
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS records_pending ON records(asset_id) WHERE pending = 1");
        sQLiteDatabase.execSQL("CREATE TABLE assets (asset_id TEXT PRIMARY KEY, name TEXT NOT NULL, lat REAL, lon REAL, start_lat REAL, start_lon REAL, cell INTEGER, cell_label TEXT, gps_accuracy REAL, quality TEXT NOT NULL, sessions INTEGER NOT NULL, photos INTEGER NOT NULL, cover_photo TEXT, species TEXT, updated INTEGER NOT NULL, first_ts INTEGER, last_ts INTEGER, report_ts INTEGER, type TEXT)");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS assets_type ON assets(type)");
        sQLiteDatabase.execSQL("CREATE INDEX assets_cell ON assets(cell)");
        sQLiteDatabase.execSQL("CREATE INDEX assets_lat ON assets(lat)");
        sQLiteDatabase.execSQL("CREATE INDEX assets_name ON assets(name)");
        sQLiteDatabase.execSQL("CREATE TABLE attributes (asset_id TEXT PRIMARY KEY, json TEXT NOT NULL)");
        sQLiteDatabase.execSQL("CREATE TABLE refs (asset_id TEXT PRIMARY KEY, json TEXT NOT NULL)");
        sQLiteDatabase.execSQL("CREATE TABLE meta (key TEXT PRIMARY KEY, value TEXT)");
        // New visits start in state 'pendiente' with zero tries.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS visits (visit_id TEXT PRIMARY KEY, asset_id TEXT NOT NULL, json TEXT NOT NULL, created INTEGER NOT NULL, state TEXT NOT NULL DEFAULT 'pendiente', tries INTEGER NOT NULL DEFAULT 0, last_error TEXT, updated INTEGER)");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS visits_state ON visits(state, created)");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS visits_asset ON visits(asset_id)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS analyses (visit_id TEXT PRIMARY KEY, asset_id TEXT NOT NULL, json TEXT NOT NULL, received INTEGER NOT NULL)");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS analyses_asset ON analyses(asset_id, received)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS remote_assets (asset_id TEXT PRIMARY KEY, block INTEGER NOT NULL, json TEXT NOT NULL, lat REAL, lon REAL, cover_key TEXT, updated INTEGER NOT NULL)");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS remote_assets_block ON remote_assets(block)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS blocks (block_key INTEGER PRIMARY KEY, version INTEGER NOT NULL, fetched_at INTEGER NOT NULL, used_at INTEGER NOT NULL)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS deletion_requests (asset_id TEXT PRIMARY KEY, motivo TEXT, created INTEGER NOT NULL, state TEXT NOT NULL, tries INTEGER NOT NULL DEFAULT 0, last_error TEXT, por TEXT)");
    }

    /**
     * Each block runs when the old version i is below its threshold, so the steps are cumulative
     * and ordered. An upgrade from 5 runs the blocks for 6 through 12 in turn, and an upgrade from
     * 1 runs every block.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        try {
            P2.h.e("db", sQLiteDatabase);
            if (i < 2) {
                sQLiteDatabase.execSQL("ALTER TABLE assets ADD COLUMN first_ts INTEGER");
                sQLiteDatabase.execSQL("ALTER TABLE assets ADD COLUMN last_ts INTEGER");
                sQLiteDatabase.execSQL("ALTER TABLE assets ADD COLUMN report_ts INTEGER");
                // Backfills from each asset's earliest and latest record timestamp. An asset with
                // no records gets NULL from the MIN and MAX subqueries.
                sQLiteDatabase.execSQL("UPDATE assets SET first_ts = (SELECT MIN(timestamp) FROM records r WHERE r.asset_id = assets.asset_id), last_ts = (SELECT MAX(timestamp) FROM records r WHERE r.asset_id = assets.asset_id)");
            }
            if (i < 3) {
                // Existing records receive the default 0.
                sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN pending INTEGER NOT NULL DEFAULT 0");
            }
            if (i < 4) {
                // Adds the partial pending index to databases that predate it.
                sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS records_pending ON records(asset_id) WHERE pending = 1");
            }
            // Turns absolute photo paths into relative keys. A path under /files/photos/ keeps
            // what follows that segment. A path under /files/mini/ and not /files/photos/ becomes
            // mini: plus what follows. Any other absolute path keeps only its file name. For
            // example, /x/files/photos/a/b.jpg becomes a/b.jpg, /x/files/mini/c.jpg becomes
            // mini:c.jpg and /y/d.jpg becomes d.jpg. Values not starting with a slash stay
            // unchanged.
            if (i < 6) {
                // Selects rows whose photo_path is absolute, or whose JSON text names the photos
                // folder with either plain or backslash-escaped slashes.
                Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT row_id, json FROM records WHERE photo_path LIKE '/%' OR json LIKE '%/files/photos/%' OR json LIKE '%\\/files\\/photos\\/%'", null);
                try {
                    while (rawQuery.moveToNext()) {
                        JSONObject jSONObject = new JSONObject(rawQuery.getString(1));
                        String optString = jSONObject.optString("photoPath");
                        // An empty photoPath counts as absent and is not rewritten.
                        if (optString.length() <= 0) {
                            optString = null;
                        }
                        if (optString != null) {
                            if (StringsKt.startsWith(optString, "/", false)) {
                                if (!StringsKt.contains(optString, "/files/mini/", false) || StringsKt.contains(optString, "/files/photos/", false)) {
                                    String name = new File(optString).getName();
                                    P2.h.d("getName(...)", name);
                                    optString = StringsKt.substringAfter(optString, "/files/photos/", name);
                                } else {
                                    optString = "mini:".concat(StringsKt.substringAfter(optString, "/files/mini/", optString));
                                }
                            }
                            jSONObject.put("photoPath", optString);
                        }
                        // Each entry of the photos array gets the same mapping, and the array is
                        // replaced with the results in the same order.
                        JSONArray optJSONArray = jSONObject.optJSONArray("photos");
                        if (optJSONArray != null) {
                            IntRange until = RangesKt.until(0, optJSONArray.length());
                            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(until, 10));
                            Iterator it = until.iterator();
                            while (it.hasNext()) {
                                String optString2 = optJSONArray.optString(((IntProgressionIterator) it).nextInt());
                                P2.h.d("optString(...)", optString2);
                                if (StringsKt.startsWith(optString2, "/", false)) {
                                    if (!StringsKt.contains(optString2, "/files/mini/", false) || StringsKt.contains(optString2, "/files/photos/", false)) {
                                        String name2 = new File(optString2).getName();
                                        P2.h.d("getName(...)", name2);
                                        optString2 = StringsKt.substringAfter(optString2, "/files/photos/", name2);
                                    } else {
                                        optString2 = "mini:".concat(StringsKt.substringAfter(optString2, "/files/mini/", optString2));
                                    }
                                }
                                arrayList.add(optString2);
                            }
                            jSONObject.put("photos", new JSONArray(arrayList));
                        }
                        // Every selected row is written back. photo_path is reset from the JSON's
                        // photoPath, which optString turns into an empty string when the key is
                        // missing.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("json", jSONObject.toString());
                        contentValues.put("photo_path", jSONObject.optString("photoPath"));
                        sQLiteDatabase.update("records", contentValues, "row_id = ?", new String[]{String.valueOf(rawQuery.getLong(0))});
                    }
                } catch (Throwable th) {
                    // On any failure the cursor is closed with the error attached and the error
                    // propagates, aborting the upgrade. On success the cursor is closed right
                    // after the loop.
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(rawQuery, th);
                    }
                }
                rawQuery.close();
                // Asset cover photos stored as absolute paths get the same mapping as record
                // photos.
                Cursor rawQuery2 = sQLiteDatabase.rawQuery("SELECT asset_id, cover_photo FROM assets WHERE cover_photo LIKE '/%'", (String[]) null);
                try {
                    while (rawQuery2.moveToNext()) {
                        ContentValues contentValues2 = new ContentValues();
                        String string = rawQuery2.getString(1);
                        P2.h.d("getString(...)", string);
                        if (StringsKt.startsWith(string, "/", false)) {
                            if (!StringsKt.contains(string, "/files/mini/", false) || StringsKt.contains(string, "/files/photos/", false)) {
                                String name3 = new File(string).getName();
                                P2.h.d("getName(...)", name3);
                                string = StringsKt.substringAfter(string, "/files/photos/", name3);
                            } else {
                                string = "mini:".concat(StringsKt.substringAfter(string, "/files/mini/", string));
                            }
                        }
                        contentValues2.put("cover_photo", string);
                        sQLiteDatabase.update("assets", contentValues2, "asset_id = ?", new String[]{rawQuery2.getString(0)});
                    }
                } catch (Throwable th2) {
                    try {
                        throw th2;
                    } finally {
                        CloseableKt.closeFinally(rawQuery2, th2);
                    }
                }
                rawQuery2.close();
            }
            if (i < 7) {
                // IF NOT EXISTS keeps these statements harmless when the tables or indexes are
                // already present.
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS visits (visit_id TEXT PRIMARY KEY, asset_id TEXT NOT NULL, json TEXT NOT NULL, created INTEGER NOT NULL, state TEXT NOT NULL DEFAULT 'pendiente', tries INTEGER NOT NULL DEFAULT 0, last_error TEXT, updated INTEGER)");
                sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS visits_state ON visits(state, created)");
                sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS visits_asset ON visits(asset_id)");
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS analyses (visit_id TEXT PRIMARY KEY, asset_id TEXT NOT NULL, json TEXT NOT NULL, received INTEGER NOT NULL)");
                sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS analyses_asset ON analyses(asset_id, received)");
            }
            if (i < 8) {
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS remote_assets (asset_id TEXT PRIMARY KEY, block INTEGER NOT NULL, json TEXT NOT NULL, lat REAL, lon REAL, cover_key TEXT, updated INTEGER NOT NULL)");
                sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS remote_assets_block ON remote_assets(block)");
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS blocks (block_key INTEGER PRIMARY KEY, version INTEGER NOT NULL, fetched_at INTEGER NOT NULL, used_at INTEGER NOT NULL)");
            }
            if (i < 9) {
                // The column is checked first because SQLite rejects adding a column that already
                // exists, which would abort the whole upgrade.
                if (!hasColumn(sQLiteDatabase, "assets", "type")) {
                    sQLiteDatabase.execSQL("ALTER TABLE assets ADD COLUMN type TEXT");
                }
                sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS assets_type ON assets(type)");
                // Copies each asset's type from its attributes JSON into the new column. An asset
                // whose type is empty or blank keeps its current value.
                Cursor rawQuery3 = sQLiteDatabase.rawQuery("SELECT asset_id, json FROM attributes", (String[]) null);
                try {
                    while (rawQuery3.moveToNext()) {
                        String optString3;
                        // Rows whose JSON cannot be read are skipped.
                        try {
                            optString3 = new JSONObject(rawQuery3.getString(1)).optString("type");
                        } catch (Throwable th3) {
                            optString3 = null;
                        }
                        // The value is null here only when the JSON failed to parse, since
                        // optString returns an empty string for a missing key.
                        if (optString3 != null) {
                            if (StringsKt.isBlank(optString3)) {
                                optString3 = null;
                            }
                            if (optString3 != null) {
                                ContentValues contentValues3 = new ContentValues();
                                contentValues3.put("type", optString3);
                                sQLiteDatabase.update("assets", contentValues3, "asset_id = ?", new String[]{rawQuery3.getString(0)});
                            }
                        }
                    }
                } catch (Throwable th4) {
                    try {
                        throw th4;
                    } finally {
                        CloseableKt.closeFinally(rawQuery3, th4);
                    }
                }
                rawQuery3.close();
            }
            if (i < 10) {
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS deletion_requests (asset_id TEXT PRIMARY KEY, motivo TEXT, created INTEGER NOT NULL, state TEXT NOT NULL, tries INTEGER NOT NULL DEFAULT 0, last_error TEXT, por TEXT)");
            }
            if (i < 11) {
                // Zeroes version and fetched_at on every cached block row and leaves used_at as
                // is. The version 12 step repeats this.
                sQLiteDatabase.execSQL("UPDATE blocks SET version = 0, fetched_at = 0");
            }
            if (i < 12) {
                // The check matters because a database upgraded from below 10 has just received
                // this table with por already included.
                if (!hasColumn(sQLiteDatabase, "deletion_requests", "por")) {
                    sQLiteDatabase.execSQL("ALTER TABLE deletion_requests ADD COLUMN por TEXT");
                }
                sQLiteDatabase.execSQL("UPDATE blocks SET version = 0, fetched_at = 0");
            }
        } catch (Throwable th5) {
            // Any throwable, including checked JSON errors, is rethrown unchanged rather than
            // wrapped.
            throw sneakyThrow(th5);
        }
    }

    /**
     * The version argument decides whether onCreate or onUpgrade runs when the database is opened.
     */
    public CatastroDbHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i) {
        super(context, str, cursorFactory, i);
    }

    public static boolean hasColumn(SQLiteDatabase sQLiteDatabase, String str, String str2) {
        Cursor rawQuery = sQLiteDatabase.rawQuery("PRAGMA table_info(" + str + ")", (String[]) null);
        boolean z = false;
        try {
            ChangeNotifier changeNotifier = new ChangeNotifier(6, rawQuery);
            Sequence h = SequencesKt.generateSequence(changeNotifier);
            Iterator it = h.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (P2.h.a((String) it.next(), str2)) {
                    z = true;
                    break;
                }
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(rawQuery, th);
            }
        }
        // On the normal path the cursor is closed here, once the search has ended.
        CloseableKt.closeFinally(rawQuery, (Throwable) null);
        return z;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the original throwable leaves
        // unwrapped. The declared return type only lets callers write throw.
        throw (T) thrown;
    }
}

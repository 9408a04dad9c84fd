/*
 * Robolectric tests of RecordStore, the per-unit SQLite store. Opening a store for a unit id
 * creates a database file named for that unit, migrates a legacy JSON records file and upgrades an
 * older schema. The other tests cover saving records, spatial queries, the visit outbox and the
 * event log. Each test uses unit ids that no other test uses, so it reads only what it wrote. A
 * fresh store instance on the same unit reads what an earlier one wrote, which is how persistence
 * is checked.
 */
package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import app.capture.ErrorCallback;
import app.survey.AssetEstimator;
import app.survey.AssetSummary;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.survey.CatastroDbHelper;
import app.survey.Cluster;
import app.survey.Draft;
import app.survey.OutboxVisit;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void opensTheUnitDatabaseMigratesTheLegacyFileAndRestoresTheDraft() throws Exception {
        File legacy = new File(context.getFilesDir(), "records.json");
        // The legacy file holds no records and one ref, so the ref for a1 is all the migration can
        // carry over.
        Files.write(legacy.toPath(), "{\"records\": [], \"refs\": {\"a1\": {\"latitude\": -33.4, \"longitude\": -70.6, \"quality\": \"verified_topographic\"}}}".getBytes(StandardCharsets.UTF_8));
        // Opening the store runs the migration; the draft is then stored as a meta value holding
        // JSON text.
        RecordStore store = new RecordStore(context, 7L);
        store.putMeta("draft", "{\"activeId\": \"v1\", \"activeAssetId\": \"a1\", \"activeAssetName\": \"Poste 1\", \"samples\": [{\"latitude\": -33.4}], \"photos\": [\"20261216/x.jpg\"]}");

        // A second instance reads the draft back, so the draft must have reached the database
        // rather than being held in memory; the callback ignores the text it gets and returns
        // Unit, as Kotlin's function type requires.
        Draft draft = new RecordStore(context, 7L).readRecords(text -> Unit.INSTANCE);

        assertTrue(CatastroDbHelper.dbNamePattern.matches(RecordStore.databaseName(7L)));
        // For unit 7 the file is catastro-u7.db in the app's database directory.
        assertTrue(context.getDatabasePath("catastro-u7.db").isFile());
        assertFalse(legacy.exists());
        assertEquals("v1", draft.activeId);
        assertEquals("a1", draft.activeAssetId);
        // The draft holds one photo path, so the length is 1.
        assertEquals(1, draft.photos.length());
        RecordStore reopened = new RecordStore(context, 7L);
        reopened.readRecords(text -> Unit.INSTANCE);
        // The legacy file was deleted above, so this quality can only have come from the database.
        assertEquals("verified_topographic", reopened.refs.getJSONObject("a1").getString("quality"));
    }

    private static org.json.JSONObject record(String assetId, double latitude, double longitude) throws Exception {
        return new org.json.JSONObject()
                .put("id", assetId + "-r").put("assetId", assetId).put("sessionId", assetId + "-s")
                .put("timestamp", 1765900000000L).put("latitude", latitude).put("longitude", longitude)
                .put("gpsLatitude", latitude).put("gpsLongitude", longitude).put("gpsAccuracyMeters", 4.0);
    }

    @Test
    public void aFreshDatabaseGetsSchema12AndAnOlderOneUpgrades() throws Exception {
        // Unit 11 has no file yet, so opening it creates the schema directly at version 12.
        assertEquals(12, new RecordStore(context, 11L).getDb().getVersion());

        // The old database is built by hand at the path the store uses for unit 12, so the store
        // opens it as an existing older database; the parent directory may not exist yet.
        File path = context.getDatabasePath(RecordStore.databaseName(12L));
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE deletion_requests (asset_id TEXT PRIMARY KEY, motivo TEXT, created INTEGER NOT NULL, state TEXT NOT NULL, tries INTEGER NOT NULL DEFAULT 0, last_error TEXT)");
        old.execSQL("CREATE TABLE blocks (block_key INTEGER PRIMARY KEY, version INTEGER NOT NULL, fetched_at INTEGER NOT NULL, used_at INTEGER NOT NULL)");
        // The block row has version 5, fetched_at 100 and used_at 200.
        old.execSQL("INSERT INTO blocks VALUES (7, 5, 100, 200)");
        // Setting the version to 11 makes the helper run its upgrade path instead of creating the
        // schema.
        old.setVersion(11);
        old.close();

        SQLiteDatabase upgraded = new RecordStore(context, 12L).getDb();
        assertTrue(CatastroDbHelper.hasColumn(upgraded, "deletion_requests", "por"));
        Cursor c = upgraded.rawQuery("SELECT version, fetched_at, used_at FROM blocks", null);
        assertTrue(c.moveToFirst());
        // After the upgrade, version goes from 5 to 0 and fetched_at from 100 to 0, while used_at
        // keeps 200; the row itself survives.
        assertEquals(0, c.getInt(0));
        assertEquals(0, c.getInt(1));
        assertEquals(200, c.getInt(2));
        c.close();
    }

    @Test
    public void savingARecordRefreshesTheAssetSummaryThroughTheEstimator() throws Exception {
        RecordStore store = new RecordStore(context, 9L);
        // The estimator is never kept in a variable; only its construction with the store matters,
        // and the summary checks below depend on it.
        new AssetEstimator(store, () -> 1.4);

        store.save(record("abcdef123456", -33.45, -70.65), true);

        AssetSummary summary = store.findAsset("abcdef123456");
        // The default name takes the first eight characters of the id: abcdef123456 gives Activo
        // abcdef12.
        assertEquals("Activo abcdef12", summary.name);
        assertEquals(-33.45, summary.location.latitude, 1e-9);
        assertEquals(1, store.countAssets());
        assertEquals(1, store.pendingRecords("abcdef123456").size());
    }

    @Test
    public void boundsAndClustersReturnWhatLiesInside() throws Exception {
        RecordStore store = new RecordStore(context, 10L);
        new AssetEstimator(store, () -> 1.4);
        // a1 and a2 lie 0.0001 degrees apart inside the box queried below; far, at -33.6, -70.9,
        // lies outside it.
        store.save(record("a1", -33.4500, -70.6500), false);
        store.save(record("a2", -33.4501, -70.6501), false);
        store.save(record("far", -33.6000, -70.9000), false);

        assertEquals(2, store.countInBounds(-33.46, -70.66, -33.44, -70.64, null));
        // The limit of 10 is above the two matches, so the size reflects what lies inside the box,
        // not the limit.
        assertEquals(2, store.queryBounds(-33.46, -70.66, -33.44, -70.64, 10, null).size());
        // With cells of 0.01 by 0.01 degrees, the two nearby points are expected in one cluster
        // that counts both.
        List clusters = store.clusters(-33.46, -70.66, -33.44, -70.64, 0.01, 0.01, null);
        assertEquals(1, clusters.size());
        assertEquals(2, ((Cluster) clusters.get(0)).count);
    }

    @Test
    public void outboxVisitsKeepTheirStateTriesAndLastError() throws Exception {
        RecordStore store = new RecordStore(context, 3L);
        store.insertVisit("v1", "a1", new org.json.JSONObject().put("tipo", "poste"));

        // Setting a state with an error message counts one try, as the assertions below show.
        store.updateVisitState("v1", "pendiente", "HTTP 500");
        List pending = store.queryVisits("state = ?", new String[]{"pendiente"});
        assertEquals(1, pending.size());
        assertEquals(1, ((OutboxVisit) pending.get(0)).tries);
        assertEquals("poste", ((OutboxVisit) pending.get(0)).json.getString("tipo"));

        // Setting enviada with no error takes the visit out of pending and makes it the visit
        // lastSync returns.
        store.updateVisitState("v1", "enviada", null);
        assertTrue(store.queryVisits("state = ?", new String[]{"pendiente"}).isEmpty());
        assertEquals("v1", store.lastSync().id);
        // No deletion request was ever made for a1, so the lookup returns null.
        assertNull(store.getDeletionRequest("a1"));
    }

    @Test
    public void theDiagnosticEventLogAppendsTheReportedLines() throws Exception {
        RecordStore store = new RecordStore(context, 5L);
        // The error callback built with the store writes its message to the same log that logEvent
        // appends to.
        new ErrorCallback(10, store).report("PRUEBA abrir base de datos");
        store.logEvent("UI leer registros");

        // The log is per unit, here eventos-u5.log in the files directory, with one line per
        // event.
        List<String> lines = Files.readAllLines(new File(context.getFilesDir(), "eventos-u5.log").toPath());
        assertEquals(2, lines.size());
        // Each line ends with a space and the message, after whatever prefix the store writes.
        assertTrue(lines.get(0).endsWith(" PRUEBA abrir base de datos"));
    }
}

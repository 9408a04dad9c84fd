/*
 * Runs VisitSync against the stub server, started once for the class, with a fresh RecordStore per
 * test. The full sync() stops at the unit check, because the server reports the unit in a state
 * the gate refuses. So syncBehindGate, sendVisit and syncBlocks are called directly, and their
 * effects are read back from the store, the catalogue file and the server's own API. Tests share
 * one server, so what one uploads stays there for the others. Native graphics mode makes Bitmap
 * encode and decode real pixels, which the photo test needs.
 */
package app.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.test.core.app.ApplicationProvider;
import app.survey.ApiClient;
import app.survey.AssetEstimator;
import app.survey.DataUsageTracker;
import app.survey.OutboxVisit;
import app.survey.ValueSupplier;
import cl.catastropoc.MainActivity;
import cl.catastropoc.RecordStore;
import app.core.SyncResult;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The sync run against the replacement central server (stubs/server/CentralServer.java), whose
 * unit lookup answers a state the gate refuses: the steps behind the gate are called directly.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitSyncTest {
    /**
     * A device token the stub server accepts; "revocado-luis" below is one it treats as revoked.
     */
    static final String TOKEN = "prueba-ana-santiago";
    static TestServer server;
    static String baseUrl;
    final Context context = ApplicationProvider.getApplicationContext();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TestServer();
        baseUrl = server.baseUrl;
    }

    @AfterClass
    public static void stopServer() {
        server.process.destroy();
    }

    /**
     * Runs built here share the class server; only the store, token, block keys and tracker vary
     * between tests.
     */
    private VisitSync sync(RecordStore store, String token, List blockKeys, DataUsageTracker tracker) {
        return new VisitSync(store, new ApiClient(baseUrl, token, 5000), 2, "1.0", new File(context.getFilesDir(), "catalogo.json"), blockKeys, tracker, null, null, false);
    }

    @Test
    public void aRunStopsAtTheUnitGateWithTheUnitStateAndSendsNothing() throws Exception {
        RecordStore store = new RecordStore(context, 1L);
        store.insertVisit("v-gate", "a-gate", new JSONObject().put("tipo", "arbol"));

        // The gate is reached before any upload, so the queued visit stays in a state other than
        // enviada.
        SyncResult result = sync(store, TOKEN, new ArrayList(), null).sync();

        assertEquals("vencida", result.unit.state);
        assertEquals(0, result.uploaded);
        assertFalse(result.revoked);
        assertEquals(1, store.queryVisits("state != ?", new String[]{"enviada"}).size());
    }

    @Test
    public void aRevokedSessionEndsTheRunAsRevoked() {
        // A revoked token is reported through result.revoked, not by an exception, and no assets
        // are removed.
        SyncResult result = sync(new RecordStore(context, 1L), "revocado-luis", new ArrayList(), null).sync();

        assertTrue(result.revoked);
        assertTrue(result.removedAssets.isEmpty());
    }

    @Test
    public void behindTheGateDeletionsTheFeedANewerCatalogueZonesAndSummaryAreApplied() throws Exception {
        RecordStore store = new RecordStore(context, 1L);
        // The deletion request is written straight into the table in the pendiente state, so the
        // run has one to send.
        store.getDb().execSQL("INSERT INTO deletion_requests (asset_id, motivo, created, state) VALUES (?, ?, ?, ?)", new Object[]{"a-0003", "ya no está", 1L, "pendiente"});
        File catalogFile = new File(context.getFilesDir(), "catalogo.json");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DataUsageTracker tracker = new DataUsageTracker(activity.prefs, new ValueSupplier(0, activity, MainActivity.class, "meteredNetwork", "meteredNetwork()Z", 0, 1));
        VisitSync run = new VisitSync(store, new ApiClient(baseUrl, TOKEN, 5000), 1, "1.0", catalogFile, new ArrayList(), tracker, null, null, true);

        SyncResult result = run.syncBehindGate(null);

        assertEquals("enviada", store.getDeletionRequest("a-0003").state);
        // After the run the catalogue file holds version 2, the one the server sent, and the
        // summary meta holds JSON array text.
        assertEquals(2, new JSONObject(new String(java.nio.file.Files.readAllBytes(catalogFile.toPath()), "UTF-8")).getInt("version"));
        assertEquals("a-0001", result.analyses.get(0).optString("activoId"));
        assertTrue(result.zonesChanged);
        assertTrue(result.taxonomyChanged && store.getMeta("resumen").startsWith("["));
        assertNull(result.detail);
    }

    @Test
    public void a401DuringTheUploadEndsTheRunAsRevokedAndKeepsTheVisit() throws Exception {
        RecordStore store = new RecordStore(context, 1L);
        store.insertVisit("v-401", "a-401", new JSONObject().put("tipo", "arbol"));

        // Calling syncBehindGate skips the gate, so the revoked token is only noticed when the
        // upload gets 401, and the visit stays queued.
        SyncResult result = sync(store, "revocado-luis", new ArrayList(), null).syncBehindGate(null);

        assertTrue(result.revoked);
        assertEquals(0, result.uploaded);
        assertEquals(1, store.queryVisits("state != ?", new String[]{"enviada"}).size());
    }

    @Test
    public void aSavedVisitIsSentWithItsReducedPhotoAndCompleted() throws Exception {
        RecordStore store = new RecordStore(context, 1L);
        new AssetEstimator(store, () -> 1.4);
        File photo = new File(context.getFilesDir(), "photos/20260301/p-1.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 3000 × 1500 JPEG, wider than 2048 px, so the upload has to shrink it.
            Bitmap.createBitmap(3000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Both records share the asset and session of the queued visit: the photo at time 1000 and
        // the location fix at 2000.
        store.save(new JSONObject().put("assetId", "a-new").put("sessionId", "v-new").put("timestamp", 1000L)
                .put("photoPath", photo.getAbsolutePath()), true);
        store.save(new JSONObject().put("assetId", "a-new").put("sessionId", "v-new").put("timestamp", 2000L).put("kind", "ubicacion")
                .put("meanGpsLatitude", -33.45).put("meanGpsLongitude", -70.65).put("gpsReadingCount", 5), true);
        store.insertVisit("v-new", "a-new", new JSONObject().put("tipo", "arbol").put("nuevo", true));

        // Only this visit is sent; the assertions then read it back from the server through a new
        // client.
        sync(store, TOKEN, new ArrayList(), null).sendVisit((OutboxVisit) store.queryVisits("visit_id = ?", new String[]{"v-new"}).get(0));

        ApiClient api = new ApiClient(baseUrl, TOKEN, 5000);
        byte[] sent = api.getPhotoBytes("20260301/p-1.jpg", false);
        // The server copy is 2048 px wide, so the photo was reduced before upload; the visit's
        // start is 1000, the earliest record's timestamp, and its location is the mean GPS
        // latitude.
        assertEquals(2048, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
        JSONObject visit = (JSONObject) api.getAssetHistory("a-new").items.get(0);
        assertEquals(-33.45, visit.getJSONObject("ubicacion").getDouble("lat"), 1e-9);
        assertEquals(1000L, visit.getLong("inicio"));
    }

    @Test
    public void blocksBringTheRemoteAssetsIntoTheStore() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is set as the active network, so the tracker counts none of the block downloads.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DataUsageTracker tracker = new DataUsageTracker(activity.prefs, new ValueSupplier(0, activity, MainActivity.class, "meteredNetwork", "meteredNetwork()Z", 0, 1));
        // The block keys come from the server's summary, so every block it lists is requested.
        JSONArray summary = new ApiClient(baseUrl, TOKEN, 5000).requestJson("GET", "/api/v1/resumen", null, null).getJSONArray("bloques");
        List<Long> keys = new ArrayList<>();
        for (int i = 0; i < summary.length(); i++) {
            keys.add(summary.getJSONObject(i).getLong("clave"));
        }
        RecordStore store = new RecordStore(context, 1L);

        int fetched = sync(store, TOKEN, keys, tracker).syncBlocks();

        assertTrue(fetched > 0);
        try (Cursor c = store.getDb().rawQuery("SELECT COUNT(*) FROM remote_assets", null)) {
            c.moveToFirst();
            assertEquals(fetched, c.getInt(0));
        }
        // A second run over the same keys adds nothing, since those blocks are already in the
        // store.
        assertEquals(0, sync(store, TOKEN, keys, tracker).syncBlocks());
    }
}

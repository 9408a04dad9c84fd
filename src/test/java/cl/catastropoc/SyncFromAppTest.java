/*
 * Robolectric tests of MainActivity's sync against a TestServer process shared by the class. A
 * helper writes sign-in preferences before the activity starts, so start-up begins a sync run. The
 * tests then check how the result reaches the preferences, the title, the login panel and the
 * outbox. The last test skips the server and runs the result dispatch directly with a hand-built
 * SyncResult.
 */
package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import androidx.test.core.app.ApplicationProvider;
import app.core.SyncResult;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import app.survey.TestServer;

/** A sync run started by the app (signed in at start) and its result applied on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class SyncFromAppTest {
    /**
     * Started once before the class and destroyed after it, so all tests share one server process.
     */
    static TestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TestServer();
    }

    @AfterClass
    public static void stopServer() {
        server.process.destroy();
    }

    private static MainActivity startSignedIn(String token) throws Exception {
        SharedPreferences prefs = ApplicationProvider.getApplicationContext().getSharedPreferences("catastro", 0);
        // commit writes synchronously, so the preferences are in place before the activity is
        // built and reads them at start.
        prefs.edit().putString("serverUrl", server.baseUrl).putString("token", token).putString("userEmail", "ana@ejemplo.cl")
                .putString("unitName", "Municipalidad de Santiago").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One unsent visit is queued so each test can check whether it survives the run.
        activity.store.insertVisit("v-1", "a-1", new JSONObject().put("tipo", "arbol"));
        // Three rounds of draining the executor and idling the main looper give work that passes
        // back and forth between the two threads time to finish.
        for (int i = 0; i < 3; i++) {
            activity.executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void aRunStopsAtTheUnitGateAndTheAppShowsTheUnitState() throws Exception {
        // The server's answer to this token stops the run at the unit check, with the state
        // vencida.
        MainActivity activity = startSignedIn("prueba-ana-santiago");

        assertEquals("vencida", activity.prefs.getString("unitState", ""));
        assertTrue(activity.binding.titleView.getText().toString().contains("vencida"));
        // The visit is still unsent because the run stopped before sending.
        assertEquals(1, activity.store.queryVisits("state != ?", new String[]{"enviada"}).size());
        // The revalidating flag is back to false once the run has ended.
        assertEquals(false, activity.revalidating);
    }

    @Test
    public void aRevokedSessionSignsTheAppOutAndKeepsUnsentVisits() throws Exception {
        // The server answers this token as a revoked session.
        MainActivity activity = startSignedIn("revocado-luis");

        // After sign-out, both the token and the email read as empty strings.
        assertEquals("", activity.getDeviceToken());
        assertEquals("", activity.getUserEmail());
        assertTrue(activity.binding.loginPanel.isShown());
        // Signing out still keeps the unsent visit in the outbox.
        assertEquals(1, activity.store.queryVisits("state != ?", new String[]{"enviada"}).size());
    }

    @Test
    public void aResultRemovesReviewedAssetsAndQueuesAnalysisNotices() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        // The asset and its marker are added first, so their removal by the result can be seen.
        activity.store.assets.put("a-9", new JSONObject().put("lat", -33.44).put("lon", -70.65));
        activity.addAssetMarker("a-9", activity.store.assets.getJSONObject("a-9"));
        JSONObject review = new JSONObject().put("activoId", "a-2").put("visitaId", "v-2")
                .put("datos", new JSONObject().put("cambio", "revision").put("revisadoPor", "Eva"));
        // The result carries one review for asset a-2 and names a-9 as an asset to remove; the
        // other arguments are zero, false or null.
        SyncResult result = new SyncResult(0, java.util.Collections.singletonList(review), null, 0, false, null,
                java.util.Collections.singletonList("a-9"), false, false, 0);

        // Running the dispatch directly on the test thread applies the result at once, without the
        // executor or the looper.
        new app.tasks.DispatchRunnable(activity, result, "", 16).run();

        assertTrue(!activity.store.assets.has("a-9") && !activity.assetMarkers.containsKey("a-9"));
        assertEquals(1, activity.pendingNotices.size());
        // The notice takes the reviewer's name from the revisadoPor field of the review data.
        assertTrue(activity.pendingNotices.get(0).contains("revisado por Eva"));
    }
}

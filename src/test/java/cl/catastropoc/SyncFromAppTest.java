package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import androidx.test.core.app.ApplicationProvider;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import survey.TestServer;

/** A sync run started by the app (signed in at start) and its result applied on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class SyncFromAppTest {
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
        prefs.edit().putString("serverUrl", server.baseUrl).putString("token", token).putString("userEmail", "ana@ejemplo.cl")
                .putString("unitName", "Municipalidad de Santiago").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.store.insertVisit("v-1", "a-1", new JSONObject().put("tipo", "arbol"));
        for (int i = 0; i < 3; i++) {
            activity.executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void aRunStopsAtTheUnitGateAndTheAppShowsTheUnitState() throws Exception {
        MainActivity activity = startSignedIn("prueba-ana-santiago");

        assertEquals("vencida", activity.prefs.getString("unitState", ""));
        assertTrue(activity.binding.titleView.getText().toString().contains("vencida"));
        assertEquals(1, activity.store.queryVisits("state != ?", new String[]{"enviada"}).size());
        assertEquals(false, activity.revalidating);
    }

    @Test
    public void aRevokedSessionSignsTheAppOutAndKeepsUnsentVisits() throws Exception {
        MainActivity activity = startSignedIn("revocado-luis");

        assertEquals("", activity.currentSessionId());
        assertEquals("", activity.getUserEmail());
        assertTrue(activity.binding.loginPanel.isShown());
        assertEquals(1, activity.store.queryVisits("state != ?", new String[]{"enviada"}).size());
    }
}

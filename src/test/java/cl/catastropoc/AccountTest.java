package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.survey.ApiClient;
import app.survey.AppException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import survey.TestServer;

/** Account jobs of MainActivity against the replacement central server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    TestServer server;

    @Before
    public void startServer() throws Exception {
        server = new TestServer();
    }

    @After
    public void stopServer() {
        server.process.destroy();
    }

    @Test
    public void signingOutEndsTheSessionOnTheServerAndKeepsUnsentVisits() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.prefs.edit().putString("serverUrl", server.baseUrl).putString("token", "prueba-ana-santiago")
                .putString("userEmail", "ana@ejemplo.cl").apply();
        activity.refreshAccountUi();
        activity.store.insertVisit("v-1", "a-1", new JSONObject().put("tipo", "arbol"));
        assertEquals(android.view.View.GONE, activity.binding.loginPanel.getVisibility());

        activity.signOut("Sesión cerrada", null);
        activity.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();

        assertEquals("", activity.currentSessionId());
        assertEquals("", activity.getUserEmail());
        assertTrue(activity.binding.loginPanel.isShown());
        assertEquals(1, activity.store.queryVisits("state != ?", new String[]{"enviada"}).size());
        try {
            new ApiClient(server.baseUrl, "prueba-ana-santiago", 5000).getUnitInfo();
            throw new AssertionError("the session still works");
        } catch (AppException e) {
            assertEquals(401, e.code);
        }
    }
}

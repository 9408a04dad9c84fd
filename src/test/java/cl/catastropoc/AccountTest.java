package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.survey.ApiClient;
import app.survey.AppException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import survey.TestServer;

/** Account jobs of MainActivity against the replacement central server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static TestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TestServer();
    }

    @AfterClass
    public static void stopServer() {
        server.process.destroy();
    }

    @Test
    public void sendingTheCodeShowsTheCodeEntry() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.prefs.edit().putString("serverUrl", server.baseUrl).apply();
        activity.binding.emailField.setText(" ana@ejemplo.cl ");

        activity.binding.sendCodeButton.performClick();
        assertFalse(activity.binding.sendCodeButton.isEnabled());
        activity.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, activity.binding.requestLayout.getVisibility());
        assertTrue(activity.binding.codeLayout.isShown());
        assertEquals("Lo enviamos a ana@ejemplo.cl. Vence en 10 minutos.", String.valueOf(activity.binding.emailLayout.getHelperText()));
        assertTrue(activity.binding.loginButton.isEnabled());
    }

    @Test
    public void aUserOfOneUnitLogsInWithTheCodeAndTheSessionIsStored() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.prefs.edit().putString("serverUrl", server.baseUrl).apply();
        activity.binding.emailField.setText("luis@ejemplo.cl");
        activity.binding.sendCodeButton.performClick();
        activity.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();

        activity.binding.codeField.setText(server.codeFor("luis@ejemplo.cl"));
        activity.binding.loginButton.performClick();
        activity.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();

        assertEquals("luis@ejemplo.cl", activity.prefs.getString("userEmail", ""));
        assertFalse(activity.prefs.getString("token", "").isEmpty());
        assertNotNull(new ApiClient(server.baseUrl, activity.prefs.getString("token", ""), 5000).getUnitInfo());
    }

    @Test
    public void signingOutEndsTheSessionOnTheServerAndKeepsUnsentVisits() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.prefs.edit().putString("serverUrl", server.baseUrl).putString("token", "prueba-ana-santiago")
                .putString("userEmail", "ana@ejemplo.cl").apply();
        activity.refreshAccountUi();
        activity.store.insertVisit("v-1", "a-1", new JSONObject().put("tipo", "arbol"));
        assertEquals(View.GONE, activity.binding.loginPanel.getVisibility());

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

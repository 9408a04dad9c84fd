/*
 * Drives the account flow of MainActivity against a stub server process shared by the class:
 * sending a login code, entering it, choosing a unit, server settings and signing out. Each test
 * points the activity at the server through the serverUrl preference or the settings dialog and
 * clicks the real buttons. It waits for the background work and the UI updates that work posts
 * before asserting. Login codes are read from the server's console through TestServer.codeFor.
 */
package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ActivityScenario;
import java.util.ArrayList;
import org.robolectric.shadows.ShadowDialog;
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
import app.survey.TestServer;

/** Account jobs of MainActivity against the replacement central server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Started once for the class and destroyed after it, so codes and sessions from one test stay
     * on the server for the next.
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

    @Test
    public void sendingTheCodeShowsTheCodeEntry() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.prefs.edit().putString("serverUrl", server.baseUrl).apply();
        // The spaces around the e-mail check that it is trimmed before use, as the helper text
        // then shows.
        activity.binding.emailField.setText(" ana@ejemplo.cl ");

        activity.binding.sendCodeButton.performClick();
        // The button is disabled at once, before the request finishes.
        assertFalse(activity.binding.sendCodeButton.isEnabled());
        // Submitting an empty task and waiting on it lets work queued earlier on the executor
        // finish first, if the executor runs tasks in order; idling the main looper then runs the
        // UI updates that work posted.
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

        // This e-mail belongs to a single unit, so a correct code logs in directly, with no unit
        // choice.
        activity.binding.codeField.setText(server.codeFor("luis@ejemplo.cl"));
        activity.binding.loginButton.performClick();
        activity.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();

        assertEquals("luis@ejemplo.cl", activity.prefs.getString("userEmail", ""));
        assertFalse(activity.prefs.getString("token", "").isEmpty());
        // The stored token must be one the server accepts, which getUnitInfo checks.
        assertNotNull(new ApiClient(server.baseUrl, activity.prefs.getString("token", ""), 5000).getUnitInfo());
    }

    @Test
    public void aWrongCodeShowsTheServersText() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.prefs.edit().putString("serverUrl", server.baseUrl).apply();
        activity.binding.emailField.setText("luis@ejemplo.cl");
        activity.binding.sendCodeButton.performClick();
        activity.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();

        // Picks a code that cannot match the real one: "111111" when the real code is "000000",
        // otherwise "000000".
        activity.binding.codeField.setText("000000".equals(server.codeFor("luis@ejemplo.cl")) ? "111111" : "000000");
        activity.binding.loginButton.performClick();
        activity.executor.submit(() -> { }).get();

        assertEquals("El código no es válido o ya venció", MapJobsTest.message(activity));
        // A refused code leaves no e-mail stored and re-enables the button for another try.
        assertEquals("", activity.getUserEmail());
        assertTrue(activity.binding.loginButton.isEnabled());
    }

    @Test
    public void aUserOfTwoUnitsChoosesTheUnitAndLogsInThere() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.prefs.edit().putString("serverUrl", server.baseUrl).apply();
        activity.binding.emailField.setText("ana@ejemplo.cl");
        activity.binding.sendCodeButton.performClick();
        activity.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        activity.binding.codeField.setText(server.codeFor("ana@ejemplo.cl"));
        activity.binding.loginButton.performClick();
        activity.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();

        // This e-mail has two units, so a list dialog offers them as name · role; choosing place 1
        // stores that unit's name and its role in lower case.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, choice.getListView().getCount());
        assertEquals("Providencia · Supervisor", String.valueOf(choice.getListView().getAdapter().getItem(1)));
        choice.getListView().performItemClick(null, 1, 1);
        activity.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();

        assertEquals("ana@ejemplo.cl", activity.prefs.getString("userEmail", ""));
        assertEquals("Providencia", activity.prefs.getString("unitName", ""));
        assertEquals("supervisor", activity.prefs.getString("role", ""));
    }

    @Test
    public void eachUnitOfAUserHasItsOwnDatabase() throws Exception {
        // A scenario is needed because logging into a unit recreates the activity; logInWithUnit
        // returns the new instance, whose store belongs to the chosen unit.
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            activity.prefs.edit().putString("serverUrl", server.baseUrl).apply();
            activity = logInWithUnit(scenario, activity, "ana@ejemplo.cl", 1);
            assertEquals("Providencia", activity.getUnitName());
            activity.store.insertVisit("v-p", "a-p", new JSONObject().put("tipo", "arbol"));
            long providencia = activity.store.unit;

            activity.showAssetPicker("Elige la unidad al ingresar", "Ingresa de nuevo con tu correo para elegir la unidad.");
            activity = logInWithUnit(scenario, activity, "ana@ejemplo.cl", 0);
            assertEquals("Municipalidad de Santiago", activity.getUnitName());
            // The second unit gets its own store, so the visit queued in the first is not seen
            // here; the change-unit menu entry still counts it as 1 unsent elsewhere.
            assertTrue(activity.store.unit != providencia);
            assertEquals(0, activity.store.queryVisits("state != ?", new String[]{"enviada"}).size());
            activity.binding.menuButton.performClick();
            android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
            assertEquals("Cambiar unidad (ahora: Municipalidad de Santiago) · 1 por enviar en otras", String.valueOf(menu.getMenu().findItem(9).getTitle()));
        }
    }

    /** Logs in with the e-mail code, choosing the unit at that place of the list; the screen is recreated for the unit. */
    private static MainActivity logInWithUnit(ActivityScenario<MainActivity> scenario, MainActivity activity, String email, int unit) throws Exception {
        // The codes printed so far are counted so the loop below can wait, up to 5 s, for the new
        // one; otherwise codeFor could return the code of an earlier login on the shared server.
        long codes = codesSentTo(email);
        activity.binding.emailField.setText(email);
        activity.binding.sendCodeButton.performClick();
        activity.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 50 && codesSentTo(email) == codes; i++) {
            Thread.sleep(100);
        }
        activity.binding.codeField.setText(server.codeFor(email));
        activity.binding.loginButton.performClick();
        activity.executor.submit(() -> { }).get();
        // After this idle the unit list is showing; the next line picks the unit by its place,
        // given as both the position and the id of the click.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, unit, unit);
        activity.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        // The activity was recreated for the unit, so the current instance is fetched again from
        // the scenario.
        return MapJobsTest.start(scenario);
    }

    @Test
    public void theServerSettingsStoreTheAddressAndTheToken() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showServerSettingsDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<EditText> fields = new ArrayList<>();
        // Fields are found depth-first in layout order: the first is taken as the address and the
        // second as the token.
        collectFields(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText(server.baseUrl);
        fields.get(1).setText("prueba-ana-santiago");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(server.baseUrl, activity.getServerUrl());
        assertEquals("prueba-ana-santiago", activity.getDeviceToken());
        // getUnitInfo succeeding through createServerRequest shows that the saved address and
        // token work together.
        assertNotNull(activity.createServerRequest().getUnitInfo());
    }

    @Test
    public void signingOutEndsTheSessionOnTheServerAndKeepsUnsentVisits() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.prefs.edit().putString("serverUrl", server.baseUrl).putString("token", "prueba-ana-santiago")
                .putString("userEmail", "ana@ejemplo.cl").apply();
        // The account UI is refreshed after the session is written into the preferences, so the
        // login panel is hidden before sign-out.
        activity.refreshAccountUi();
        activity.store.insertVisit("v-1", "a-1", new JSONObject().put("tipo", "arbol"));
        assertEquals(View.GONE, activity.binding.loginPanel.getVisibility());

        activity.signOut("Sesión cerrada", null);
        activity.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();

        assertEquals("", activity.getDeviceToken());
        assertEquals("", activity.getUserEmail());
        assertTrue(activity.binding.loginPanel.isShown());
        // Sign-out clears the token and e-mail and ends the session on the server, yet the unsent
        // visit stays in the store.
        assertEquals(1, activity.store.queryVisits("state != ?", new String[]{"enviada"}).size());
        try {
            new ApiClient(server.baseUrl, "prueba-ana-santiago", 5000).getUnitInfo();
            // Reached only if the old token still works; the expected path is an AppException with
            // code 401.
            throw new AssertionError("the session still works");
        } catch (AppException e) {
            assertEquals(401, e.code);
        }
    }

    private static long codesSentTo(String email) {
        // Streaming over a synchronized list needs its lock held, since the drain thread may add
        // lines meanwhile.
        synchronized (server.console) {
            return server.console.stream().filter(line -> line.contains("Código de ingreso para " + email)).count();
        }
    }

    /**
     * Depth-first over the view tree; an EditText is collected but not searched inside.
     */
    private static void collectFields(View view, ArrayList<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectFields(((android.view.ViewGroup) view).getChildAt(i), fields);
            }
        }
    }
}

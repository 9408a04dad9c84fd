/*
 * Builds the validation summary dialog and the per-session details dialog from hand-made sessions
 * and checks the text they show. shownText() walks the view tree of the most recent dialog and
 * joins the text of every TextView, so the assertions only test that phrases appear, not where.
 * The first test goes through the activity's session grouping and DeferredCallbackRunnable. The
 * second builds a SessionEvaluation directly and opens its details over a parent dialog.
 */
package app.survey;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ActivityScenario;

import cl.catastropoc.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The validation summary and the session details dialogs, opened on the app's main screen. */
@RunWith(RobolectricTestRunner.class)
public class AssetValidationDialogsTest {
    /**
     * Returns the live activity after running the work it posted on the main looper while
     * starting.
     */
    private static MainActivity start(ActivityScenario<MainActivity> scenario) {
        AtomicReference<MainActivity> ref = new AtomicReference<>();
        scenario.onActivity(ref::set);
        ShadowLooper.idleMainLooper();
        return ref.get();
    }

    private static String shownText() {
        StringBuilder text = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    /**
     * Depth-first: a view's own text comes before its children's, one line per TextView.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** A stored row of a session: its mean GPS position metres north of a topographic reference. */
    private static JSONObject row(String assetId, double metresNorth) throws Exception {
        // 110,950 m is taken as the length of one degree of latitude, so 1.5 m north adds 1.5 /
        // 110950 ≈ 0.0000135° to the reference latitude; the longitude is unchanged, so each row's
        // error is just its metres north.
        JSONObject reference = new JSONObject().put("latitude", -33.45).put("longitude", -70.66).put("quality", "verified_topographic");
        return new JSONObject().put("assetId", assetId).put("sessionId", "s-" + assetId).put("timestamp", 1700000000000L)
                .put("meanGpsLatitude", -33.45 + metresNorth / 110_950.0).put("meanGpsLongitude", -70.66).put("reference", reference);
    }

    @Test
    public void validationSummaryCountsGpsErrorsPerReferenceType() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            List<JSONObject> rows = new ArrayList<>();
            rows.add(row("a1", 1.5));
            rows.add(row("a2", 2.5));
            List sessions = activity.analysis.groupSessions(rows);

            // The errors are 1.5 and 2.5 m, so the median is 2 and the maximum 2,5 (shown with a
            // decimal comma), and the counts within 1/2/3/5 m are 0/1/2/2.
            new DeferredCallbackRunnable(activity, sessions, 2, 0).run();

            String text = shownText();
            assertTrue(text, text.contains("2 sesiones en 2 activos"));
            assertTrue(text, text.contains("Referencias topográficas"));
            assertTrue(text, text.contains("Mediana de 2 · máx. 2,5"));
            assertTrue(text, text.contains("Dentro de 1/2/3/5 m: 0/1/2/2 de 2"));
            // Both rows use a topographic reference, so the section of any other reference type
            // shows the empty message.
            assertTrue(text, text.contains("Ninguna sesión válida con este tipo de referencia."));
        }
    }

    @Test
    public void sessionDetailsShowTheTriangulatedEstimateAndItsError() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            activity.prefs.edit().putBoolean("validationMode", true).apply();
            JSONObject reference = new JSONObject().put("latitude", -33.45).put("longitude", -70.66).put("quality", "verified_topographic");
            JSONObject triangulation = new JSONObject().put("latitude", -33.45001).put("longitude", -70.66)
                    .put("effectiveIntersectionAngleDegrees", 35.0).put("rayCount", 3);
            List none = Collections.emptyList();
            // With every list empty, the header counts 0 photos and 0 GPS readings, and the 1.25
            // passed after the triangulation is shown as "1,25 m".
            SessionEvaluation session = new SessionEvaluation("a1", "s1", "Activo a1", 1700000000000L, none, none, none, none,
                    reference, triangulation, 1.25, true, null, null, false, null, null, null, null, 0);
            // The first element of what showDialog returns is the shown dialog, used here as the
            // parent the details open from.
            Dialog parent = (Dialog) activity.showDialog("Activo a1", "1 sesión").getFirst();

            new SessionDetailsAction(parent, activity, session, 1).invoke();

            String text = shownText();
            assertTrue(text, text.contains("0 fotos · 0 lecturas GPS · referencia topográfica"));
            assertTrue(text, text.contains("Triangulación (experimental) ✓"));
            assertTrue(text, text.contains("1,25 m"));
            assertTrue(text, text.contains("Ángulo efectivo 35° · 3 rayos · error contra la referencia"));
        }
    }
}

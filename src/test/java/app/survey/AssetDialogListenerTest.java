/*
 * Drives the three positive-button handlers of the asset menu against a launched MainActivity,
 * then reads their effects back from the activity's store. Each test builds an AssetDialogListener
 * through a different constructor and calls onClick directly, with no dialog on screen. It then
 * checks the rows or JSON the handler left behind. The text fields come from field() and are never
 * shown, so only their text matters.
 */
package app.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.DatabaseUtils;

import androidx.test.core.app.ActivityScenario;

import cl.catastropoc.MainActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Mark missing, change type and typed reference: the dialogs' positive buttons of the asset menu. */
@RunWith(RobolectricTestRunner.class)
public class AssetDialogListenerTest {
    /**
     * Returns the live activity of the scenario; idling the main looper afterwards runs the work
     * the activity posted while starting, so its store is ready before the test uses it.
     */
    private static MainActivity start(ActivityScenario<MainActivity> scenario) {
        AtomicReference<MainActivity> ref = new AtomicReference<>();
        scenario.onActivity(ref::set);
        ShadowLooper.idleMainLooper();
        return ref.get();
    }

    private static TextInputEditText field(MainActivity activity, String text) {
        TextInputEditText field = new TextInputEditText(activity);
        field.setText(text);
        return field;
    }

    @Test
    public void aDeletionRequestIsStoredOnce() {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            AssetDialogListener mark = new AssetDialogListener(activity, "a1", field(activity, "  no está  "), "Árbol 1");
            // -1 is the value of DialogInterface.BUTTON_POSITIVE; calling it twice checks that a
            // second request for the same asset adds no second row.
            mark.onClick(null, -1);
            mark.onClick(null, -1);

            assertEquals(1, DatabaseUtils.longForQuery(activity.store.getDb(), "SELECT COUNT(*) FROM deletion_requests WHERE asset_id = 'a1'", null));
            Deletion request = activity.store.getDeletionRequest("a1");
            assertEquals("pendiente", request.state);
            // The reason comes back trimmed: "  no está  " is stored as "no está".
            assertEquals("no está", request.reason);
        }
    }

    @Test
    public void changingTheTypeQueuesATypeChangeVisit() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            // The stored attributes carry a species so the test can see the type change drop it.
            activity.store.updateAttributes("a1", new JSONObject().put("type", "arbol").put("species", "roble"));
            List<PhotoStep> none = Collections.emptyList();
            ArrayList<SpeciesInfo> types = new ArrayList<>();
            types.add(new SpeciesInfo("arbol", "Árbol", true, none, null, true));
            types.add(new SpeciesInfo("poste", "Poste", false, none, null, true));

            // Here the second argument of onClick is the chosen list position: 1 selects the
            // "poste" entry of types, while "arbol" is passed as the current type.
            new AssetDialogListener(types, "arbol", activity, "a1").onClick(new android.app.Dialog(activity), 1);

            JSONObject attributes = activity.store.getAttributes("a1");
            assertEquals("poste", attributes.getString("type"));
            assertFalse(attributes.has("species"));
            OutboxVisit visit = (OutboxVisit) activity.store.queryVisits("asset_id = ?", new String[]{"a1"}).get(0);
            assertEquals("tipo", visit.json.getString("cambio"));
            assertEquals("arbol", visit.json.getString("tipoAnterior"));
            assertEquals("poste", visit.json.getString("tipo"));
        }
    }

    @Test
    public void aTypedReferenceOutOfRangeIsRefusedAndAValidOneIsStored() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            activity.setActiveAsset("a1");

            // Latitudes lie between -90 and 90, so 95 is refused and nothing is stored for the
            // active asset.
            new AssetDialogListener(field(activity, "95"), field(activity, "-70,66"), field(activity, "GNSS RTK"), activity).onClick(null, -1);
            assertFalse(activity.store.refs.has("a1"));

            // Decimal commas are accepted, so "-33,45" is read as -33.45; the stored reference
            // keeps the typed source and the quality verified_topographic.
            new AssetDialogListener(field(activity, "-33,45"), field(activity, "-70,66"), field(activity, "GNSS RTK"), activity).onClick(null, -1);
            JSONObject ref = activity.store.refs.getJSONObject("a1");
            assertEquals(-33.45, ref.getDouble("latitude"), 1e-9);
            assertEquals("verified_topographic", ref.getString("quality"));
            assertEquals("GNSS RTK", ref.getString("source"));
        }
    }
}

/*
 * Robolectric tests that drive MainActivity's selected-asset card and panel, its popup menu, the
 * photo gallery and viewer, server history and refresh. They check views, dialogs, stored records
 * and files on disk. One TestServer is shared by the whole class: it is started once before every
 * test and its process is destroyed after all of them. Each test launches its own ActivityScenario
 * and borrows MapJobsTest's start and view-search helpers. Online tests point the activity's prefs
 * at the server. The idle helper lets executor work post its results to the main looper before
 * anything is asserted.
 */
package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.PopupMenu;
import androidx.test.core.app.ActivityScenario;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import app.survey.TestServer;

/** The selected asset's panel, popup menu, photos, history and refresh, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AssetDetailJobsTest {
    /**
     * Static so that one server process serves every test; it stays null until startServer has
     * run.
     */
    private static TestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TestServer();
    }

    @AfterClass
    public static void stopServer() {
        // The server runs as a separate process held by TestServer, so destroying that process is
        // how the class shuts it down.
        server.process.destroy();
    }

    /** Saves a photo record of the asset (pending: of a visit not saved yet) with a small JPEG. */
    private static void photo(MainActivity activity, String assetId, String name, boolean pending) throws Exception {
        // The record id doubles as the file name under files/photos, so reusing a name within one
        // test overwrites the earlier JPEG.
        File file = new File(activity.getFilesDir(), "photos/" + name);
        // The first call creates photos/; later calls find it already there, and mkdirs just
        // returns false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Compressing a real 8×8 bitmap gives loaders a decodable JPEG. try-with-resources
            // closes the stream before the record that points at the file is saved.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The session id is the asset id plus "-s", so every photo this helper saves for "a1"
        // shares session "a1-s". The pending flag goes straight to store.save.
        activity.store.save(new JSONObject().put("id", name).put("assetId", assetId).put("sessionId", assetId + "-s")
                .put("timestamp", 1765900000000L).put("latitude", -33.45).put("longitude", -70.65).put("photoPath", file.getPath()), pending);
    }

    /**
     * Waiting on an empty task's get() blocks until it has run on activity.executor; idling the
     * main looper then runs whatever background work posted. Three rounds cover work that hops
     * between the two threads up to three times.
     */
    private static void idle(MainActivity activity) throws Exception {
        for (int i = 0; i < 3; i++) {
            activity.executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
        }
    }

    private static MainActivity startOnline(ActivityScenario<MainActivity> scenario) {
        MainActivity activity = MapJobsTest.start(scenario);
        // apply() updates the in-memory prefs at once, so reads later in the same test already see
        // the server URL and token.
        activity.prefs.edit().putString("serverUrl", server.baseUrl).putString("token", "prueba-ana-santiago").apply();
        return activity;
    }

    /**
     * Collects all text under the bottom sheet into one string, used both for contains checks and
     * as the assertion's failure message.
     */
    private static String panelText(MainActivity activity) {
        StringBuilder text = new StringBuilder();
        MapJobsTest.viewWithText(activity.binding.bottomSheet, null, text);
        return text.toString();
    }

    @Test
    public void theSelectedAssetsCardShowsItsNewestPhoto() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            // A saved (not pending) photo of a1 gives the card something to load.
            photo(activity, "a1", "a1-1.jpg", false);
            activity.selectAsset("a1", false);
            // The card for the selection is the first child of cardsContainer and carries the
            // asset id as its tag.
            com.google.android.material.card.MaterialCardView card = (com.google.android.material.card.MaterialCardView) activity.binding.cardsContainer.getChildAt(0);
            assertEquals("a1", card.getTag());
            android.view.ViewGroup column = (android.view.ViewGroup) card.getChildAt(0);
            // The card's column holds the title first, with the same text describeTree gives, then
            // a frame for the photo.
            assertEquals(activity.describeTree("a1"), ((android.widget.TextView) column.getChildAt(0)).getText().toString());
            android.view.ViewGroup frame = (android.view.ViewGroup) column.getChildAt(1);
            // Right after selection the photo is not loaded yet, so the frame's first child is
            // still visible.
            assertEquals(View.VISIBLE, frame.getChildAt(0).getVisibility());

            // Only after the executor work and its main-thread post does that child go, and the
            // ImageView gets a drawable.
            idle(activity);
            assertEquals(View.GONE, frame.getChildAt(0).getVisibility());
            assertNotNull(((android.widget.ImageView) frame.getChildAt(1)).getDrawable());
        }
    }

    @Test
    public void theOpenButtonShowsTheSelectedAssetsPanel() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            photo(activity, "a1", "a1-1.jpg", false);
            activity.selectAsset("a1", false);
            // The open button replaces the card with the full panel for the selection; idle lets
            // its photo load.
            activity.binding.openAssetButton.performClick();
            idle(activity);
            assertEquals(activity.describeTree("a1"), activity.binding.titleView.getText().toString());
            assertEquals(1, activity.binding.cardsContainer.getChildCount());
            assertNotNull(((android.widget.ImageView) activity.binding.cardsContainer.findViewById(R.id.image)).getDrawable());
        }
    }

    @Test
    public void thePopupOffersTheAssetItemsAndShowsItsSessionOnTheMap() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            photo(activity, "a1", "a1-1.jpg", false);
            activity.selectAsset("a1", false);
            activity.binding.assetMenuButton.performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // With a saved photo, a1's menu must hold item ids 1 to 8; the tests below pick items
            // by these ids.
            for (int id : new int[] {1, 2, 3, 4, 5, 6, 7, 8}) {
                assertNotNull("item " + id, menu.getMenu().findItem(id));
            }
            // Item 3 is fired through the listener the activity registered on the popup. After the
            // looper idles, the map centre is the photo's latitude of -33.45, set by photo().
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(3));
            ShadowLooper.idleMainLooper();
            assertEquals(-33.45, activity.map.getCenter().latitude, 1e-6);
        }
    }

    @Test
    public void theGalleryOpensTheViewerAndAnUnsavedVisitKeepsItsLastPhoto() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            // Both photos are pending and share session a1-s, so they belong to one unsaved visit.
            photo(activity, "a1", "a1-1.jpg", true);
            photo(activity, "a1", "a1-2.jpg", true);
            activity.showPhotoGallery("a1");
            StringBuilder text = new StringBuilder();
            // Called with no root view, viewWithText is used here to gather the text on screen,
            // which must mention both photos.
            MapJobsTest.viewWithText(null, text);
            assertTrue(text.toString(), text.toString().contains("2 fotos"));

            activity.showVisitDialog("a1");
            Dialog form = ShadowDialog.getLatestDialog();
            // The form's photo view opens the viewer dialog for this visit's photos.
            form.findViewById(R.id.photo).performClick();
            ShadowLooper.idleMainLooper();
            Dialog viewer = ShadowDialog.getLatestDialog();
            List<View> discard = new ArrayList<>();
            // findViewsWithText needs an ArrayList, hence the cast. The content-description flag
            // matches the button by its description, not by visible text.
            viewer.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (ArrayList<?>) discard, "Descartar esta foto", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            discard.get(0).performClick();
            ShadowLooper.idleMainLooper();
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(1, activity.store.listPhotoPaths("a1").size());
            // The same discard button is pressed again. With only one photo left, the activity
            // answers with a message instead of a confirmation, and the count stays at 1.
            discard.get(0).performClick();
            assertEquals("Es la única foto de la visita: para quitarla, descarta la visita", MapJobsTest.message(activity));
            assertEquals(1, activity.store.listPhotoPaths("a1").size());
        }
    }

    @Test
    public void theHistoryListsTheServersVisitsOrTheOfflineNote() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            // No serverUrl is set yet, so loading the history takes the offline path and shows the
            // note.
            activity.showAsset("a-0001");
            activity.binding.cardsContainer.findViewById(R.id.loadHistoryButton).performClick();
            idle(activity);
            assertTrue(panelText(activity), panelText(activity).contains("Historial no disponible sin conexión."));

            // Setting the server afterwards and rebuilding the panel with showAsset makes the same
            // button fetch the history online.
            activity.prefs.edit().putString("serverUrl", server.baseUrl).putString("token", "prueba-ana-santiago").apply();
            activity.showAsset("a-0001");
            activity.binding.cardsContainer.findViewById(R.id.loadHistoryButton).performClick();
            idle(activity);
            assertTrue(panelText(activity), panelText(activity).contains("Ana Rojas"));
            List<View> thumbs = new ArrayList<>();
            // Views under the "historial" tag are collected, and the first ImageView with a click
            // listener is taken as a thumbnail to open.
            MapJobsTest.find(activity.binding.cardsContainer.findViewWithTag("historial"), View.NO_ID, thumbs);
            for (View view : thumbs) {
                if (view instanceof android.widget.ImageView && view.hasOnClickListeners()) {
                    view.performClick();
                    break;
                }
            }
            idle(activity);
            // The viewer's " de 2" position label shows that the visit it opened has two photos.
            assertTrue(dialogHas(" de 2"));
        }
    }

    /** A history thumbnail missing from the cache is fetched from the server into files/mini. */
    @Test
    public void aMissingHistoryThumbnailIsFetchedFromTheServer() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = startOnline(scenario);
            activity.showAsset("a-0001");
            activity.binding.cardsContainer.findViewById(R.id.loadHistoryButton).performClick();
            idle(activity);
            // The thumbnail is stored under files/mini in a subfolder that mirrors the server's
            // path for the photo.
            assertTrue(new File(activity.getFilesDir(), "mini/20260105/a0001-general.jpg").isFile());
        }
    }

    @Test
    public void refreshFromTheServerStoresTheAssetsPhotos() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = startOnline(scenario);
            activity.selectAsset("a-0001", false);
            activity.binding.assetMenuButton.performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // Item 6 refreshes the asset from the server; idle lets the download finish and post
            // its message.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(6));
            idle(activity);
            // Refreshed photos land in the cache directory under remoto, unlike the history
            // thumbnails, which go to files/mini.
            assertTrue(new File(activity.getCacheDir(), "remoto/20260105/a0001-general.jpg").isFile());
            assertTrue(MapJobsTest.message(activity), MapJobsTest.message(activity).startsWith("Activo actualizado"));
        }
    }

    /** Picks an item of the selected asset's popup menu (the asset button). */
    private static void popup(MainActivity activity, String assetId, int item) {
        activity.selectAsset(assetId, false);
        // The asset button shows a new popup on each click, so the latest popup must be fetched
        // after the click, not before.
        activity.binding.assetMenuButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    private static androidx.appcompat.app.AlertDialog alert() {
        // Casts the dialog on top; a dialog of another type would raise ClassCastException here.
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theSessionsItemListsTheAssetsSessions() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            // With no records for a1, item 2 only posts a message. After one saved photo, session
            // a1-s exists and the list reads "1 sesión".
            popup(activity, "a1", 2);
            assertEquals("El activo no tiene sesiones guardadas", MapJobsTest.message(activity));
            photo(activity, "a1", "a1-1.jpg", false);
            popup(activity, "a1", 2);
            StringBuilder text = new StringBuilder();
            MapJobsTest.viewWithText(null, text);
            assertTrue(text.toString(), text.toString().contains("1 sesión"));
            assertTrue(text.toString(), text.toString().contains("Sesiones"));
        }
    }

    @Test
    public void theReferenceItemStoresTypedTopographicCoordinates() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            // a1 is made the active asset before the reference item is used.
            activity.setActiveAsset("a1");
            popup(activity, "a1", 4);
            // Position 1 of the reference list opens the typed-coordinates form.
            alert().getListView().performItemClick(null, 1, 1);
            ShadowLooper.idleMainLooper();
            List<View> fields = new ArrayList<>();
            MapJobsTest.find(alert().getWindow().getDecorView(), View.NO_ID, fields);
            List<android.widget.EditText> edits = new ArrayList<>();
            for (View view : fields) {
                if (view instanceof android.widget.EditText) {
                    edits.add((android.widget.EditText) view);
                }
            }
            // The EditTexts are filled in tree order as latitude, longitude and method. The values
            // use comma decimals, and saving still yields quality verified_topographic.
            edits.get(0).setText("-33,45");
            edits.get(1).setText("-70,66");
            edits.get(2).setText("GNSS RTK");
            alert().getButton(Dialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("verified_topographic", activity.store.refs.getJSONObject("a1").getString("quality"));
        }
    }

    @Test
    public void theMissingItemStoresAPendingDeletionRequest() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            popup(activity, "a1", 5);
            androidx.appcompat.app.AlertDialog dialog = alert();
            // Saving stays disabled until a reason is typed; every EditText in the dialog is then
            // given "talado".
            assertTrue(!dialog.getButton(Dialog.BUTTON_POSITIVE).isEnabled());
            List<View> fields = new ArrayList<>();
            MapJobsTest.find(dialog.getWindow().getDecorView(), View.NO_ID, fields);
            for (View view : fields) {
                if (view instanceof android.widget.EditText) {
                    ((android.widget.EditText) view).setText("talado");
                }
            }
            dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("pendiente", activity.store.getDeletionRequest("a1").state);
            // Once a deletion request is pending, reopening a1's menu must leave out item 5.
            activity.selectAsset("a1", false);
            activity.binding.assetMenuButton.performClick();
            assertEquals(null, ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(5));
        }
    }

    @Test
    public void theTypeItemQueuesATypeChangeVisit() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            // a1 is given type arbol so the test can pick a different type from the list.
            activity.store.updateAttributes("a1", new JSONObject().put("type", "arbol"));
            popup(activity, "a1", 8);
            android.widget.ListView list = alert().getListView();
            // If list item 0 is arbol's display name, position 1 is chosen, otherwise position 0.
            // For example, a list of [Árbol, Otro] picks 1.
            int other = list.getAdapter().getItem(0).equals(activity.getStyles().get("arbol").name) ? 1 : 0;
            list.performItemClick(null, other, other);
            ShadowLooper.idleMainLooper();
            assertTrue(!activity.store.getAttributes("a1").getString("type").equals("arbol"));
            // The type change is queued as a visit of a1 whose JSON marks cambio as "tipo".
            assertEquals("tipo", ((app.survey.OutboxVisit) activity.store.queryVisits("asset_id = ?", new String[] {"a1"}).get(0)).json.getString("cambio"));
        }
    }

    @Test
    public void theMeasureItemStartsTheGpsStepAndTheMapShowsTheFix() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            // Item 7 makes a1 the active asset and starts the GPS measuring step.
            popup(activity, "a1", 7);
            assertEquals("a1", activity.activeAssetId);
            android.location.Location fix = new android.location.Location("gps");
            fix.setLatitude(-33.4321);
            fix.setLongitude(-70.6543);
            fix.setAccuracy(3f);
            // One simulated fix with 3 m accuracy must show in a dialog as "GPS ±3,0 m", with a
            // comma decimal. It must also become the point in the map's gps-punto source.
            shadowOf((android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
            // The failure message joins the panel text and the latest dialog to help diagnose a
            // miss.
            assertTrue(panelText(activity) + ShadowDialog.getLatestDialog(), dialogHas("GPS ±3,0 m"));
            org.maplibre.geojson.Point point = (org.maplibre.geojson.Point) ((org.maplibre.android.style.sources.GeoJsonSource) activity.map.style.getSource("gps-punto"))
                    .querySourceFeatures(null).get(0).geometry();
            assertEquals(-33.4321, point.latitude(), 1e-6);
        }
    }

    /**
     * Gathers all text on screen via viewWithText with no root, then looks for the given fragment.
     */
    private static boolean dialogHas(String text) {
        StringBuilder all = new StringBuilder();
        MapJobsTest.viewWithText(null, all);
        return all.toString().contains(text);
    }

    @Test
    public void thePanelPhotoOpensTheServersPhotosInTheViewer() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = startOnline(scenario);
            activity.selectAsset("a-0001", false);
            activity.binding.openAssetButton.performClick();
            idle(activity);
            // Clicking the panel's photo opens the viewer on the server's photos, starting at "1
            // de 2".
            activity.binding.cardsContainer.findViewById(R.id.image).performClick();
            idle(activity);
            assertTrue(dialogHas("1 de 2"));
            File photo = new File(activity.getCacheDir(), "remoto/20260105/a0001-general.jpg");
            // The remote photo is written to the cache in the background, so the test polls for up
            // to 100 × 100 ms, about 10 s, before asserting.
            for (int i = 0; i < 100 && !photo.isFile(); i++) {
                Thread.sleep(100);
            }
            assertTrue(photo.isFile());
        }
    }
}

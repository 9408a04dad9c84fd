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
import survey.TestServer;

/** Issue 11: the selected asset's panel, popup menu, photos, history and refresh, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AssetDetailJobsTest {
    private static TestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TestServer();
    }

    @AfterClass
    public static void stopServer() {
        server.process.destroy();
    }

    /** Saves a photo record of the asset (pending: of a visit not saved yet) with a small JPEG. */
    private static void photo(MainActivity activity, String assetId, String name, boolean pending) throws Exception {
        File file = new File(activity.getFilesDir(), "photos/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        activity.store.save(new JSONObject().put("id", name).put("assetId", assetId).put("sessionId", assetId + "-s")
                .put("timestamp", 1765900000000L).put("latitude", -33.45).put("longitude", -70.65).put("photoPath", file.getPath()), pending);
    }

    private static void idle(MainActivity activity) throws Exception {
        for (int i = 0; i < 3; i++) {
            activity.executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
        }
    }

    private static MainActivity startOnline(ActivityScenario<MainActivity> scenario) {
        MainActivity activity = MapJobsTest.start(scenario);
        activity.prefs.edit().putString("serverUrl", server.baseUrl).putString("token", "prueba-ana-santiago").apply();
        return activity;
    }

    private static String panelText(MainActivity activity) {
        StringBuilder text = new StringBuilder();
        MapJobsTest.viewWithText(activity.binding.bottomSheet, null, text);
        return text.toString();
    }

    @Test
    public void theOpenButtonShowsTheSelectedAssetsPanel() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            photo(activity, "a1", "a1-1.jpg", false);
            activity.selectAsset("a1", false);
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
            for (int id : new int[] {1, 2, 3, 4, 5, 6, 7, 8}) {
                assertNotNull("item " + id, menu.getMenu().findItem(id));
            }
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(3));
            ShadowLooper.idleMainLooper();
            assertEquals(-33.45, activity.map.getCenter().latitude, 1e-6);
        }
    }

    @Test
    public void theGalleryOpensTheViewerAndAnUnsavedVisitKeepsItsLastPhoto() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            photo(activity, "a1", "a1-1.jpg", true);
            photo(activity, "a1", "a1-2.jpg", true);
            activity.showPhotoGallery("a1");
            StringBuilder text = new StringBuilder();
            MapJobsTest.viewWithText(null, text);
            assertTrue(text.toString(), text.toString().contains("2 fotos"));

            activity.showVisitDialog("a1");
            Dialog form = ShadowDialog.getLatestDialog();
            form.findViewById(R.id.photo).performClick();
            ShadowLooper.idleMainLooper();
            Dialog viewer = ShadowDialog.getLatestDialog();
            List<View> discard = new ArrayList<>();
            viewer.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (ArrayList<?>) discard, "Descartar esta foto", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            discard.get(0).performClick();
            ShadowLooper.idleMainLooper();
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(1, activity.store.listPhotoPaths("a1").size());
            discard.get(0).performClick();
            assertEquals("Es la única foto de la visita: para quitarla, descarta la visita", MapJobsTest.message(activity));
            assertEquals(1, activity.store.listPhotoPaths("a1").size());
        }
    }

    @Test
    public void theHistoryListsTheServersVisitsOrTheOfflineNote() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            activity.showAsset("a-0001");
            activity.binding.cardsContainer.findViewById(R.id.loadHistoryButton).performClick();
            idle(activity);
            assertTrue(panelText(activity), panelText(activity).contains("Historial no disponible sin conexión."));

            activity.prefs.edit().putString("serverUrl", server.baseUrl).putString("token", "prueba-ana-santiago").apply();
            activity.showAsset("a-0001");
            activity.binding.cardsContainer.findViewById(R.id.loadHistoryButton).performClick();
            idle(activity);
            assertTrue(panelText(activity), panelText(activity).contains("Ana Rojas"));
        }
    }

    @Test
    public void refreshFromTheServerStoresTheAssetsPhotos() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = startOnline(scenario);
            activity.selectAsset("a-0001", false);
            activity.binding.assetMenuButton.performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(6));
            idle(activity);
            assertTrue(new File(activity.getCacheDir(), "remoto/20260105/a0001-general.jpg").isFile());
            assertTrue(MapJobsTest.message(activity), MapJobsTest.message(activity).startsWith("Activo actualizado"));
        }
    }
}

/*
 * Checks that MainActivity opens on its main screen using a server address taken from preferences,
 * saves a picture of that screen, and compares the colours of its icon buttons. The TestServer is
 * started first and its baseUrl is written to the catastro preferences before launch, so the
 * activity finds it from the start. The finally block stops the server process even when an
 * assertion fails. iconColour renders one button's icon on its own and returns its centre pixel,
 * which the test compares across buttons and across enabled and disabled states.
 */
package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.material.button.MaterialButton;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import app.survey.TestServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Native graphics make draw produce real pixels; xhdpi is density 2, so the 360 dp wide screen is
 * 720 pixels wide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    /**
     * Starts the replacement server and the app pointed at it (server settings), and writes the main
     * screen to target/screenshots/main.png.
     */
    @Test
    public void startsOnTheMainScreenWithTheMapHostTheBottomSheetAndTheLoginPanel() throws Exception {
        TestServer server = new TestServer();
        // commit writes synchronously, so the address is stored before the activity starts.
        ApplicationProvider.getApplicationContext().getSharedPreferences("catastro", 0).edit().putString("serverUrl", server.baseUrl).commit();
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            AtomicReference<MainActivity> ref = new AtomicReference<>();
            scenario.onActivity(ref::set);
            MainActivity activity = ref.get();
            ShadowLooper.idleMainLooper();

            assertTrue(activity.binding.root.isShown());
            assertTrue(activity.binding.bottomSheet.isShown());
            assertTrue(activity.binding.loginPanel.isShown());
            assertEquals(MainActivity.LOGGED_OUT_HINT, activity.binding.loginHint.getText().toString());
            assertNotNull(activity.store.getDb());

            View root = activity.getWindow().getDecorView().getRootView();
            // The bitmap takes the root's laid-out size, which exists only after the looper drain
            // above.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screenshots/main.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            assertTrue(png.length() > 0);

            // The icon buttons: each has a word and shows its own colour, grey while disabled.
            java.util.Set<Integer> colours = new java.util.HashSet<>();
            for (MaterialButton button : new MaterialButton[]{activity.binding.menuButton, activity.binding.layersButton, activity.binding.zonesButton,
                    activity.binding.gpsInfoButton, activity.binding.centerGpsButton, activity.binding.openAssetButton, activity.binding.assetMenuButton}) {
                // Each button is enabled first so its colour is read in the enabled state.
                button.setEnabled(true);
                assertFalse(button.getText().toString().trim().isEmpty());
                colours.add(iconColour(button));
            }
            // Seven buttons giving seven distinct values means no two enabled icons share a centre
            // colour.
            assertEquals(7, colours.size());
            activity.binding.openAssetButton.setEnabled(false);
            // The disabled open-asset icon matches none of the seven enabled colours.
            assertFalse(colours.contains(iconColour(activity.binding.openAssetButton)));
        } finally {
            server.process.destroy();
        }
    }

    /**
     * Applies the button's current drawable state to its icon so any state-dependent tint
     * resolves, draws the icon into a 24 × 24 bitmap and returns the ARGB pixel at the centre, 12,
     * 12.
     */
    private static int iconColour(MaterialButton button) {
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        button.getIcon().setState(button.getDrawableState());
        button.getIcon().setBounds(0, 0, 24, 24);
        button.getIcon().draw(new Canvas(bitmap));
        return bitmap.getPixel(12, 12);
    }
}

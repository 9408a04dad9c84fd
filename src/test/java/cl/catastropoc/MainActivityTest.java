package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import survey.TestServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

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
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screenshots/main.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            assertTrue(png.length() > 0);
        } finally {
            server.process.destroy();
        }
    }
}

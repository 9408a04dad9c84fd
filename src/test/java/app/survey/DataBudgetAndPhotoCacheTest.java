/*
 * Checks two things: the daily mobile-data budget DataUsageTracker keeps in the activity's
 * preferences, and the size trimming of TileCache over the files folder. Both trackers use the
 * activity's metered-network check, so faking the active network type decides whether usage
 * counts.
 */
package app.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import cl.catastropoc.MainActivity;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DataBudgetAndPhotoCacheTest {
    /**
     * Sets the shadow ConnectivityManager's active network before building the tracker, so the
     * activity's metered check sees that network type.
     */
    private static DataUsageTracker tracker(MainActivity activity, int networkType) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        // As the app builds it: the metered check is MainActivity's connectivity state.
        return new DataUsageTracker(activity.prefs, new ValueSupplier(0, activity, MainActivity.class, "meteredNetwork", "meteredNetwork()Z", 0, 1));
    }

    @Test
    public void theDailyBudgetCountsMobileDataOnlyAndStartsAgainEachDay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = activity.prefs;

        DataUsageTracker wifi = tracker(activity, ConnectivityManager.TYPE_WIFI);
        wifi.recordUsage(50L * 1024 * 1024);
        // On Wi-Fi the 50 MB are not counted at all.
        assertEquals(0L, wifi.getUsedBytes());
        assertTrue(wifi.hasDataBudget());

        DataUsageTracker mobile = tracker(activity, ConnectivityManager.TYPE_MOBILE);
        mobile.recordUsage(20L * 1024 * 1024);
        assertTrue(mobile.hasDataBudget());
        mobile.recordUsage(10L * 1024 * 1024);
        // 20 MB leaves budget and 30 MB does not, so the default daily limit lies above 20 MB and
        // at most 30 MB; raising datosDiariosMb to 40 restores the budget without clearing the
        // count.
        assertFalse(mobile.hasDataBudget());
        prefs.edit().putInt("datosDiariosMb", 40).apply();
        assertTrue(mobile.hasDataBudget());

        // A stored day that is not today makes the used count read as zero.
        prefs.edit().putString("datosDia", "2000-01-01").apply();
        assertEquals(0L, mobile.getUsedBytes());
    }

    @Test
    public void trimmingDropsTheGivenKeysAndTheOldestFilesPast100Mb() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File mini = new File(activity.getFilesDir(), "mini");
        // The two 60 MB files total 120 MB, over the 100 MB limit; their modified times serve only
        // to order them, with old the oldest.
        File old = sparse(new File(mini, "a/old.jpg"), 60, 1_000_000L);
        File recent = sparse(new File(mini, "b/recent.jpg"), 60, 2_000_000L);
        File purged = sparse(new File(mini, "c/purged.jpg"), 1, 3_000_000L);
        TileCache cache = new TileCache(activity.getFilesDir(), new ValueSupplier(0, activity, MainActivity.class, "createServerRequest", "createServerRequest()Lapp/survey/ApiClient;", 0, 2), tracker(activity, ConnectivityManager.TYPE_WIFI));

        // The listed key is deleted whatever its age; of the 120 MB left, dropping the oldest file
        // brings the folder to 60 MB, under the limit, so recent survives.
        TileCache.trimCache(cache, List.of("c/purged.jpg"));

        assertFalse(purged.exists());
        assertTrue(recent.exists());
        assertFalse(old.exists());
    }

    /**
     * Sets the length without writing any bytes, so a 60 MB file is quick to make.
     */
    private static File sparse(File file, int megabytes, long modified) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(megabytes * 1024L * 1024L);
        }
        file.setLastModified(modified);
        return file;
    }
}

/*
 * Acts as a no-argument factory bound to one MainActivity: the type tag picks which object to
 * create or which action to run, and action tags return Unit. Any tag without its own branch falls
 * to the device-id lookup.
 */
package app.survey

import android.hardware.SensorManager
import android.provider.Settings

import maps.MapUtils.parseCatalog

import cl.catastropoc.MainActivity

import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.io.File
import java.util.UUID

class LazyAppProvider(
    @JvmField val activity: MainActivity,
    @JvmField val type: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        val activity = activity
        return when (type) {
            0 -> activity.getSystemService("sensor") as SensorManager
            1 -> activity.createController()
            2 -> BottomSheetBehavior.from(activity.binding.bottomSheet)
            3 -> {
                val handler = activity.mainHandler
                val refresh = activity.refreshRunnable
                // Removing before posting debounces: calls within 250 ms of each other restart the
                // timer, so refreshRunnable runs once, 250 ms after the last call; settleRunnable
                // restarts the same way with 2000 ms.
                handler.removeCallbacks(refresh)
                handler.postDelayed(refresh, 250L)
                activity.updateOverlay()
                val settle = activity.settleRunnable
                handler.removeCallbacks(settle)
                handler.postDelayed(settle, 2000L)
                activity.updateStatus()
                Unit
            }
            4 -> {
                val handler = activity.mainHandler
                val refresh = activity.refreshRunnable
                handler.removeCallbacks(refresh)
                handler.postDelayed(refresh, 250L)
                activity.updateStatus()
                Unit
            }
            5 -> {
                activity.updateState(false)
                Unit
            }
            6 -> DataUsageTracker(activity.prefs, ValueSupplier(0, activity, MainActivity::class.java, "meteredNetwork", "meteredNetwork()Z", 0, 1))
            7 -> TileCache(activity.filesDir, ValueSupplier(0, activity, MainActivity::class.java, "centralApi", "centralApi()Lapp/survey/ApiClient;", 0, 2), activity.requestBudget)
            8 -> {
                activity.runPendingAction()
                Unit
            }
            9 -> activity.getSharedPreferences("catastro", 0)
            10 -> {
                // A failure reading or parsing the bundled asset propagates; only the stored copy
                // is guarded, where a missing or unparsable file gives null, and equal versions
                // keep the bundled catalog.
                val bundled = activity.resources.assets.open("catalogo.json").bufferedReader().use { it.readText() }
                val file = File(activity.filesDir, "catalogo.json")
                val bundledCatalog = parseCatalog(bundled)
                // The stored copy wins only when it is newer than the bundled one.
                val storedCatalog = runCatching { parseCatalog(file.readText()) }.getOrNull()
                if (storedCatalog != null && storedCatalog.version > bundledCatalog.version) storedCatalog else bundledCatalog
            }
            else -> Settings.Secure.getString(activity.contentResolver, "android_id")?.takeIf { !it.isBlank() }
                ?: activity.prefs.getString("phoneId", null)
                ?: UUID.randomUUID().toString().also {
                    // A UUID is made only when android_id is blank or absent and no phoneId is
                    // stored, so later calls return this saved value; apply writes it
                    // asynchronously.
                    activity.prefs.edit().putString("phoneId", it).apply()
                }
        }
    }
}

/*
 * Holds three untyped arguments and an integer selector, and run() casts them to the types the
 * selected branch expects. A caller must pass them in that branch's order and types, or the cast
 * throws ClassCastException. The branches cover frame and surface request handling, emoji font
 * loading, fragment view transitions, bitmap decoding and display, and the main activity's
 * handling of a sync result and of the startup draft load. Decoding branches (10 and 14) decode on
 * the current thread and post the view update through the main handler, while other branches
 * change views directly.
 */
package app.tasks

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import camera.CameraRequest
import camera.FrameRequest
import cl.catastropoc.MainActivity
import cl.catastropoc.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import app.survey.InspectionFormatter
import app.core.AssetClickListener
import app.core.AssetRecord
import app.survey.BitmapLoader
import app.core.CaptureController
import app.survey.Draft
import app.survey.GeoPoint
import app.survey.ImageViewUpdater
import app.survey.PhotoUtil
import app.core.ShowAssetListener
import app.core.SyncResult
import com.google.android.material.snackbar.Snackbar
import effects.SurfaceRequestProcessor
import emoji.Emoji2Callback
import emoji.FontProviders
import futures.ResultCompleter
import app.cards.CardHolder
import kotlin.jvm.internal.Ref
import logging.Logger
import org.json.JSONObject
import preview.CameraCallback
import preview.SurfaceHolderOwner
import processing.FrameProcessor
import processing.OutputTarget
import streams.StreamNode
import java.util.concurrent.ThreadPoolExecutor

/**
 * Runnable que agrupa varias tareas; [kind] elige cuál se ejecuta con los tres argumentos.
 */
class DispatchRunnable(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {
    /**
     * Fixes kind at 3, so run() takes the branch that hands the request to the FrameProcessor
     * handler and completes the completer.
     */
    constructor(processor: FrameProcessor, request: FrameRequest, completer: ResultCompleter) : this(processor, request, completer, 3) { emptyMap<Any, Any>() }
    /**
     * Fixes kind at 5, the same request-and-complete flow as kind 3 but driven by a
     * SurfaceRequestProcessor.
     */
    constructor(processor: SurfaceRequestProcessor, request: FrameRequest, completer: ResultCompleter) : this(processor, request, completer, 5) { emptyMap<Any, Any>() }
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Kinds 0 to 16 each have a branch, and any other value, negative ones included, falls to
        // the else branch that finishes loading the draft.
        when (kind) {
            0 -> {
            // A non-null throwable wins: onFailure is called and the third argument is never read,
            // so it may be null in that case.
            val throwable = first as Throwable?
            val result = second as ResultListenerHolder
            if (throwable != null) {
                result.listener.onFailure(throwable)
            } else {
                result.listener.onSuccess(third as List<*>)
            }
        }
            1 -> {
            val entries = first as ArrayList<*>
            val observer = second as androidx.lifecycle.Observer<*>
            val key = third as String
            try {
                // Takes the first entry whose key matches, and with no match nothing is
                // registered. Only IllegalArgumentException from the registration is swallowed;
                // other exceptions propagate.
                val entry = entries.firstOrNull { (it as ObservableEntry).key() == key } as ObservableEntry?
                entry?.data()?.i(observer)
            } catch (e: IllegalArgumentException) {
                // Se ignora: el observador no se pudo registrar.
            }
        }
            2 -> {
            // The active flag is read when the task runs, not when it was built, so the choice
            // between the two runnables reflects the processor's state at execution time.
            if ((first as FrameProcessor).active) (second as Runnable).run() else (third as Runnable).run()
        }
            3 -> {
            
            // The handler's onRequest is called first, and the completer is set only afterwards,
            // so a listener never sees success before the request was handled.
            val request = second as FrameRequest
            val callback = third as ResultCompleter
            val dispatcher = first as FrameProcessor
            try {
                dispatcher.handler.onRequest(request)
                callback.set(null)
            } catch (e: RuntimeException) {
                // Only RuntimeException is routed to the completer; an Error or checked throwable
                // escapes run() and leaves the completer unset.
                callback.setException(e)
            }
        }
            4 -> {
            
            (first as StreamNode).bindOutput(second as OutputTarget, third as Map.Entry<*, *>)
        }
            5 -> {
            val request = second as FrameRequest
            val callback = third as ResultCompleter
            val dispatcher = first as SurfaceRequestProcessor
            try {
                dispatcher.handler.onRequest(request)
                callback.set(null)
            } catch (e: RuntimeException) {
                callback.setException(e)
            }
        }
            6 -> {
            // Same choice as kind 2, but read from the SurfaceRequestProcessor's active flag.
            if ((first as SurfaceRequestProcessor).active) (second as Runnable).run() else (third as Runnable).run()
        }
            7 -> { 
            
            // Carga de fuentes de EmojiCompat en el ejecutor de fondo.
            val emojiCompat = first as androidx.emoji2.text.j_2
            val callback = second as Emoji2Callback
            val executor = third as ThreadPoolExecutor
            try {
                // With no provider resolved, the thrown RuntimeException is caught below and
                // reported through the callback like any other failure.
                val resolved = FontProviders.resolve(emojiCompat.a)
                    ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                val strategy = resolved.loader as androidx.emoji2.text.p_2
                // The executor is assigned inside a block synchronized on the loader's d field, so
                // the write is ordered with any other code that locks the same object.
                synchronized(strategy.d) {
                    strategy.f = executor
                }
                (resolved.loader as androidx.emoji2.text.g_2).a(androidx.emoji2.text.i(callback, executor))
            } catch (t2: Throwable) {
                callback.onFailed(t2)
                // On any failure the executor is shut down after the callback is told, so it
                // accepts no further tasks.
                executor.shutdown()
            }
        }
            8 -> {
            val container = first as ViewGroup
            val operation = third as androidx.fragment.app.f_2
            // The view transition is ended on the container before the operation is passed on.
            container.endViewTransition(second as View)
            (operation.c.a as androidx.fragment.app.Y_2).c(operation)
        }
            9 -> {
            
            val surfaceView = (first as SurfaceHolderOwner).state
            surfaceView.prepare()
            // When surfaceClosed is set, the flag is cleared and this request is declined and
            // completed with null instead of being attached.
            val active = surfaceView.surfaceClosed
            val cameraRequest = second as CameraRequest
            if (active) {
                surfaceView.surfaceClosed = false
                cameraRequest.willNotProvide()
                cameraRequest.completer.set(null)
            } else {
                // Request, callback and size are stored before tryAttach, and surfaceSet is reset,
                // so a later surface creation can pick up this request.
                surfaceView.request = cameraRequest
                surfaceView.callback = third as CameraCallback
                val resolution = cameraRequest.resolution
                surfaceView.size = resolution
                surfaceView.surfaceSet = false
                if (!surfaceView.tryAttach()) {
                    Logger.d("SurfaceViewImpl", "Wait for new Surface creation.")
                    // When no surface can take the request yet, the holder is given the requested
                    // resolution so the next surface is created at that size.
                    surfaceView.owner.surfaceView.holder.setFixedSize(resolution.width, resolution.height)
                }
            }
        }
            10 -> { 
            
            val h = second as app.survey.CameraSensorDialog
            // Decodes at 84 dp converted to pixels and posts the result to the main handler, since
            // the image view may only be updated on its own thread.
            val px = PhotoUtil.dpToPx(h.context, 84)
            val bmp = BitmapLoader.decodeScaled(first as String, px, true)
            h.mainHandler.post(ImageViewUpdater(third as ShapeableImageView, bmp, 0))
        }
            11 -> { 
            
            // The bitmap is shown only if the controller still expects this photo key, so a result
            // for an older request does not overwrite the current one.
            if ((first as CaptureController).photoKey == second as String) (first as CaptureController).sheetBinding?.photoView?.setImageBitmap(third as Bitmap)
        }
            12 -> { 
            
            (first as CircularProgressIndicator).visibility = View.GONE
            val imageView = third as ShapeableImageView
            // Sin imagen se muestra un marcador de posición.
            val bmp = second as Bitmap?
            if (bmp != null) imageView.setImageBitmap(bmp)
            else {
                // The placeholder icon is centered rather than scaled like a photo.
                imageView.scaleType = ImageView.ScaleType.CENTER
                imageView.setImageResource(R.drawable.ic_place)
            }
        }
            13 -> { 
            
            // The button is only ever shown here, when the flag is set and the list has items;
            // otherwise its visibility is left as it was.
            if ((first as Ref.BooleanRef).element && !(second as ArrayList<*>).isEmpty()) (third as MaterialButton).visibility = View.VISIBLE
        }
            14 -> { 
            
            // La decodificación corre en segundo plano; el resultado se publica en el hilo principal.
            val main = second as MainActivity
            // Same pattern as kind 10, but at 320 dp and posted through a DispatchTask of kind 7.
            val px = PhotoUtil.dpToPx(main, 320)
            val bmp = BitmapLoader.decodeScaled(first as String, px, true)
            main.mainHandler.post(DispatchTask(7, third as ImageView, bmp))
        }
            15 -> { 
            
            val photo = first as Bitmap?
            if (photo != null) {
                val h = second as CardHolder
                // Solo si la tarjeta sigue mostrando el mismo activo.
                if ((h.card as MaterialCardView).tag == (third as AssetRecord).id) {
                    (h.photo as ImageView).setImageBitmap(photo)
                    (h.placeholder as ImageView).visibility = View.GONE
                }
            }
        }
            16 -> {
            
            val activity = first as MainActivity
            val response = second as SyncResult
            val branch = third as String
            // Cleared first, so revalidation ends whatever the sync result contains.
            activity.revalidating = false
            // A revocation counts only while the device token still equals the third argument; if
            // the token changed since, the session is left alone.
            if (response.revoked && activity.getDeviceToken() == branch) {
                // Acceso revocado: se cierra la sesión y se pide ingresar de nuevo.
                activity.setToken("")
                // Account fields and the UI are reset only when an e-mail is stored, while the
                // token is cleared in every revoked case.
                if (!activity.getUserEmail().isBlank()) {
                    activity.prefs().edit().putString("userEmail", "").apply()
                    activity.setUserEmail("")
                    activity.setLoginTime(0L)
                    activity.setUnitName("")
                    activity.refreshAccountUi()
                }
                activity.store.logEvent("acceso revocado por el central")
                MainActivity.showMessage(activity, "El acceso de este teléfono fue revocado")
                activity.updateLoginPanel("El acceso de este teléfono fue revocado o ya no es válido. Ingresa de nuevo con tu correo; las visitas sin enviar se conservan.")
            }
            response.unit?.let { unit ->
                activity.prefs().edit()
                    .putString("unitState", unit.state)
                    .putString("unitFunctions", unit.functions.joinToString(","))
                    .putLong("unitMaxAssets", unit.maxAssets ?: -1L)
                    .putLong("unitAssets", unit.assets)
                    .apply()
                // The unit name is kept only while a user is signed in.
                if (!activity.getUserEmail().isBlank()) activity.setUnitName(unit.name)
                activity.updateUnitUi()
            }
            // Activos eliminados por revisión: se quitan del store y del mapa; si era
            // el activo abierto en la captura, la captura se cancela.
            response.removedAssets.forEach { assetId ->
                activity.store.assets.remove(assetId)
                // remove returns the marker, if any, and that marker is then removed from the map;
                // an id with no marker is skipped.
                activity.assetMarkers.remove(assetId)?.remove()
                // Only the first eight characters of the id are logged; shorter ids are logged
                // whole.
                activity.store.logEvent("activo eliminado por revisión: ${assetId.take(8)}")
                // Captured before the sheet and editor are closed, so the check below uses the
                // asset open at that moment.
                val wasOpen = activity.currentAssetId == assetId
                activity.assetSheet?.takeIf { act -> act.first == assetId }?.let { act ->
                    act.second.dismiss()
                    activity.assetSheet = null
                }
                if (activity.editingAssetId == assetId) activity.closeEditor()
                if (wasOpen) {
                    // Capture is stopped before the current ids and visit data are cleared, and
                    // the panel is hidden before the controller is reset.
                    activity.stopCapture()
                    activity.currentAssetId = null; activity.currentVisitId = null; activity.currentAssetName = ""
                    activity.clearVisit()
                    MainActivity.clearJsonArray(activity.visitPhotos)
                    activity.hideCapturePanel()
                    activity.capture.reset()
                    MainActivity.showMessage(activity, "Un supervisor eliminó este activo: fue un error de registro")
                }
            }
            if (response.zonesChanged) activity.reloadZones()
            if (response.taxonomyChanged) activity.rebuildChips()
            if (response.zonesChanged || response.taxonomyChanged) activity.refreshMapLayers()
            // Any upload, analysis, download or removal refreshes the chips and the pending count.
            if (response.uploaded > 0 || response.analyses.isNotEmpty() || response.downloaded > 0 || response.removedAssets.isNotEmpty()) {
                activity.rebuildChips()
                activity.updatePendingCount()
            }
            response.detail?.let { detail ->
                activity.store.logEvent("sincronización: $detail")
            }
            // Avisos de análisis: con alerta y cerca del activo se vibra y se abre un
            // diálogo; si no, se muestra un aviso breve.
            val cercaDeActivo = activity.lastLocation
            response.analyses.forEach { row ->
                row as JSONObject
                val assetId = row.optString("activoId")
                // Rows without a data object are skipped.
                val data = row.optJSONObject("datos") ?: return@forEach
                val nombre = activity.assetLabel(assetId)
                // The formatter returns the notice text and whether it is an alert.
                val aviso = InspectionFormatter.describeChange(data) as Pair<String, Boolean>
                val alerta: Boolean = aviso.second
                // The prefix marks alerts, and the dialog strips it again before showing the text.
                val text = (if (alerta) "⚠ $nombre: " else "✦ $nombre · ") + aviso.first
                activity.sessionLog.record("analisis", JSONObject()
                    .put("activo", assetId).put("visitaAnalizada", row.optString("visitaId"))
                    .put("aviso", text).put("alerta", alerta))
                // Near means a last location is known and the asset's distance is within
                // nearbyRadius; a missing asset, location or distance gives false through the
                // comparison with true.
                val cercaAhora = cercaDeActivo != null && (activity.store.findAsset(assetId)?.location?.let { point ->
                    activity.distanceTo(point)?.let { it.toDouble() <= activity.nearbyRadius }
                } == true)
                if (alerta && cercaAhora) {
                    val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        (activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
                    else @Suppress("Deprecation") (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                    // Standard waveform timings: start at once, vibrate 200 ms, pause 120 ms,
                    // vibrate 200 ms, and -1 means no repeat.
                    vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0L, 200L, 120L, 200L), -1))
                    val builder = MaterialAlertDialogBuilder(activity)
                    builder.setTitle("Revisa este activo")
                    builder.setMessage(text.removePrefix("⚠ "))
                    builder.setNegativeButton(R.string.action_later, null)
                    builder.setPositiveButton("Ver ficha", ShowAssetListener(activity, assetId))
                    builder.show()
                } else {
                    // Notices are kept in pendingNotices as well as shown. Duration 0 is
                    // Snackbar.LENGTH_LONG.
                    activity.pendingNotices.add(text)
                    val notice = Snackbar.make(activity.binding.coordinator, text, 0)
                    notice.setAction("Ver", AssetClickListener(1, activity, assetId))
                    notice.show()
                }
            }
            // Recarga pendiente del mapa, una sola vez.
            if (activity.pendingReload) {
                // The flag is cleared before reloading, so this reload runs once per request.
                activity.pendingReload = false
                activity.reloadMapData()
            }
        }
            else -> {
            val activity = first as MainActivity

            // Set first, so draftLoaded is true even if later steps throw.
            activity.draftLoaded = true
            val token = Result.success(second) as Result<Draft?>
            token.exceptionOrNull()?.let { MainActivity.showMessage(activity, "Error al leer registros: ${it.message}") }
            val draft = token.getOrNull()
            // The database is ready once read: new assets may be registered from now on.
            activity.autoRefreshEnabled = token.isSuccess
            // El QR trae el activo como assetId, o como id en formatos antiguos.
            val qr = third as JSONObject?
            qr?.let {
                // A missing assetId falls back to id, and a blank result leaves no current asset.
                activity.currentAssetId = it.optString("assetId", it.optString("id")).ifBlank { null }
                activity.currentAssetName = it.optString("assetName")
            }
            // Values that are not JSON objects are skipped and get no marker.
            activity.store.assets.keys().forEach { assetId ->
                activity.store.assets.optJSONObject(assetId)?.let { asset ->
                    activity.addAssetMarker(assetId, asset)
                }
            }
            // Visita en borrador: se restauran sus datos.
            draft?.let {
                activity.currentVisitId = it.visitId
                // Draft values take precedence over the QR ones. The name falls back to the
                // store's name for the asset, then to the name already set.
                activity.currentAssetId = it.assetId ?: activity.currentAssetId
                activity.currentAssetName = it.assetName ?: activity.currentAssetId?.let { id -> activity.store.assetName(id) } ?: activity.currentAssetName
                // Draft records and photos are appended to the lists already in memory.
                for (i in 0 until it.records.length()) activity.visitRecords.put(it.records.getJSONObject(i))
                for (i in 0 until it.photos.length()) activity.visitPhotos.put(it.photos.getString(i))
            }
            val map = activity.map
            // Null when the store has no recorded sync.
            map.overlay.syncTimestamp = activity.store.lastSync()?.timestamp
            map.overlay.renderer.refresh()
            activity.updateSyncBadge()
            // Centra el mapa en el activo actual o en la posición del QR.
            if (!activity.skipAutoCenter) (activity.currentAssetId?.let { activity.store.findAsset(it)?.location }
                ?: qr?.takeIf { nd -> nd.has("latitude") }?.let { nd ->
                    GeoPoint(nd.optDouble("latitude"), nd.optDouble("longitude"))
                })?.let { map.centerOn(it) }
            // Chips, layers and map data are rebuilt only after markers and the draft are in
            // place, and the pending-visit dialog comes last.
            activity.rebuildChips()
            activity.refreshMapLayers()
            activity.rebuildOwnLayer()
            activity.reloadMapData()
            // A visit left unsaved (records still pending) is offered: resume or discard.
            activity.showPendingVisitDialog()
        }
        }
    }
}

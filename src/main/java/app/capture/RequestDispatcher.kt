/*
 * Acts as a single callable whose mode field picks one of several unrelated actions on its one
 * argument, using the function reference's boundReceiver as the target where one is needed. Mode 0
 * rewrites a mutable camera request queue in place: it moves priority requests to the front, then
 * drops everything before the last close-all, then prunes superseded requests. Modes 1 to 10 pass
 * effects, errors, strings or a location fix to the receiver or to a static helper. Any other mode
 * loads an image file and returns it as JPEG bytes.
 */
package app.capture

import Z2.g0_2
import android.graphics.Bitmap
import android.location.Location
import android.util.Log
import app.camera.CameraKey
import app.effects.Effect
import app.effects.EffectRunner
import app.effects.Stop
import app.effects.StopHandler
import app.effects.Tick
import cl.catastropoc.RecordStore
import app.survey.BitmapLoader
import app.survey.ErrorHandler
import app.survey.PhotoUtil
import app.survey.TileCache
import cl.catastropoc.MainActivity
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Only mode is read by invoke; the other constructor arguments go to the function reference base,
 * which supplies boundReceiver.
 */
internal class RequestDispatcher(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val mode: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {
    /**
     * Side-effect modes return Unit; lookup modes return the receiver's result. A mismatched
     * argument or receiver type throws ClassCastException from the cast.
     */
    override fun invoke(p0: Any?): Any? {
        return when (mode) {
            0 -> {
                // The caller's list itself is changed, so the caller sees the reordered, trimmed
                // queue without any return value.
                val requests = p0 as MutableList<CameraRequest>
                // Priority requests move to the front, keeping their relative order.
                val priority = ArrayList<CameraRequest>()
                for (request in requests) {
                    if (request is PriorityRequest) {
                        priority.add(request)
                    }
                }
                // removeAll matches by equality, so a request that equals a priority request is
                // removed too.
                requests.removeAll(priority)
                // Inserting the reversed list at index 0 keeps the original order: [P1, P2]
                // inserts P2, then P1, giving P1, P2 at the head.
                for (request in priority.reversed()) {
                    requests.add(0, request)
                }
                // Everything queued before the last close-all is dropped and finishes with it.
                val closeAllIndex = requests.indexOfLast { it is CloseAllRequest }
                // An index of 0 means nothing comes before the close-all, and -1 means there is
                // none, so both cases skip the trim.
                if (closeAllIndex > 0) {
                    val closeAll = requests[closeAllIndex] as CloseAllRequest
                    repeat(closeAllIndex) {
                        // Removing at the head closeAllIndex times walks the entries before the
                        // close-all. For [Open A, Close B, CloseAll], two removals leave only
                        // CloseAll.
                        val request = requests.removeAt(0)
                        val job = when (request) {
                            is CloseRequest -> request.job
                            is CloseAllRequest -> request.job
                            else -> null
                        }
                        if (job != null) {
                            // The dropped request's job is handed to the surviving close-all's
                            // job, wrapped in RequestCompletion with code 0.
                            closeAll.job.P(RequestCompletion(0, job))
                        }
                        if (request is OpenRequest) {
                            // A dropped open has disconnect(null) called on its camera, because it
                            // will never be processed.
                            request.camera.disconnect(null)
                        }
                    }
                }
                // Requests superseded by a later request are pruned.
                val pruned = LinkedHashSet<Int>()
                // Pruned indices are only recorded here, so indices stay valid for the whole scan;
                // removal happens afterwards.
                for ((index, request) in requests.withIndex()) {
                    val supersedingIndex: Int? = run {
                        when (request) {
                            is OpenRequest -> {
                                val cameraId = request.camera.cameraId
                                // The cameras an open covers are its own id plus its shared ids.
                                val cameraIds = (request.sharedCameraIds + CameraKey(cameraId)).toSet()
                                for (next in index + 1 until requests.size) {
                                    val later = requests[next]
                                    val supersedes = when (later) {
                                        is CloseRequest -> cameraIds.contains(CameraKey(later.cameraId))
                                        is OpenRequest -> {
                                            val laterCameraId = later.camera.cameraId
                                            val laterIds = (later.sharedCameraIds + CameraKey(laterCameraId)).toSet()
                                            // A later open supersedes this one if it has the same
                                            // primary camera or covers a different set. Open A{B}
                                            // followed by Open C covers {A,B} versus {C}, so it is
                                            // pruned. Open A{B} followed by Open B{A} covers the
                                            // same set {A,B}, so it is kept.
                                            cameraId == laterCameraId || cameraIds != laterIds
                                        }
                                        else -> false
                                    }
                                    if (supersedes) {
                                        // Only the first superseding request is returned.
                                        return@run next
                                    }
                                }
                            }
                            is CloseRequest -> {
                                for (next in index + 1 until requests.size) {
                                    val later = requests[next]
                                    // A close is superseded only by a later close of the same
                                    // camera id.
                                    if (later is CloseRequest && later.cameraId == request.cameraId) {
                                        return@run next
                                    }
                                }
                            }
                            else -> {}
                        }
                        null
                    }
                    if (supersedingIndex != null) {
                        val superseding = requests[supersedingIndex]
                        Log.d("CXCP", "$request is pruned by $superseding")
                        pruned.add(index)
                        // Only a close pruned by a close passes itself to the later close's job,
                        // with code 1. A pruned open is disconnected below instead.
                        if (request is CloseRequest && superseding is CloseRequest) {
                            superseding.job.P(RequestCompletion(1, request))
                        }
                    }
                }
                val removed = ArrayList<CameraRequest>()
                for (index in pruned.sorted()) {
                    // Each earlier removal shifts later items left. For pruned {1, 3}, index 1 is
                    // removed first, then index 3 - 1 = 2, so ascending order is required.
                    removed.add(requests.removeAt(index - removed.size))
                }
                for (request in removed) {
                    if (request is OpenRequest) {
                        // Disconnecting happens after all removals, so the index arithmetic above
                        // is not disturbed.
                        request.camera.disconnect(null)
                    }
                }
                Unit
            }
            1 -> {
                val effects = p0 as List<Effect>
                val runner = boundReceiver as EffectRunner
                for (effect in effects) {
                    if (effect is Tick) {
                        // A tick is handled inline. Effects that are neither Tick nor Stop are
                        // ignored.
                        runner.process(effect.value)
                        continue
                    }
                    if (effect is Stop) {
                        // UNDISPATCHED runs StopHandler in the current thread until its first
                        // suspension, before this loop continues.
                        runner.scope.launch(start = CoroutineStart.UNDISPATCHED, block = StopHandler(effect))
                    }
                }
                Unit
            }
            2 -> {
                val error = p0 as Throwable
                (boundReceiver as g0_2).l(error)
                Unit
            }
            3 -> {
                val e = p0 as Exception
                (boundReceiver as ErrorHandler).onError(e)
                Unit
            }
            // Modes 4 to 7 and 10 pass the string to the receiver and return its result. Modes 5
            // and 7 take the same path.
            4 -> (boundReceiver as TileCache).get(p0 as String)
            5 -> (boundReceiver as RecordStore).photoTime(p0 as String)
            6 -> (boundReceiver as MainActivity).handleRequest(p0 as String)
            7 -> (boundReceiver as RecordStore).photoTime(p0 as String)
            8 -> {
                val loc = p0 as Location
                val main = boundReceiver as MainActivity
                // Only fixes with a new timestamp are logged and forwarded.
                if (loc.elapsedRealtimeNanos != main.lastFixTime) {
                    main.lastFixTime = loc.elapsedRealtimeNanos
                    // Speed and bearing are stored as JSONObject.NULL when absent, so every entry
                    // has the same keys.
                    main.sessionLog.record(
                        "gps_fused",
                        JSONObject()
                            .put("lat", loc.latitude)
                            .put("lon", loc.longitude)
                            .put("precision", loc.accuracy.toDouble())
                            .put("proveedor", loc.provider ?: "fused")
                            .put("simulada", PhotoUtil.isMockLocation(loc))
                            .put("velocidad", if (loc.hasSpeed()) loc.speed.toDouble() else JSONObject.NULL)
                            .put("rumbo", if (loc.hasBearing()) loc.bearing.toDouble() else JSONObject.NULL)
                    )
                    // With no tracker, the fix is only logged.
                    main.locationTracker?.update(loc)
                }
                Unit
            }
            // Mode 9 calls a static method and does not use boundReceiver.
            9 -> RecordStore.normalize(p0 as String)
            10 -> (boundReceiver as RecordStore).findAsset(p0 as String)
            else -> {
                // Any mode above 10 lands here. The result is null when the path is not a regular
                // file or decoding returns null.
                val path = p0 as String
                var bytes: ByteArray? = null
                if (File(path).isFile) {
                    var bmp: Bitmap? = BitmapLoader.decode(path, 2048, false)
                    if (bmp != null) {
                        // Downscale so the longer side is at most 2048 px.
                        val sc = 2048f / maxOf(bmp.width, bmp.height)
                        if (sc < 1f) bmp = Bitmap.createScaledBitmap(bmp, (bmp.width * sc).toInt(), (bmp.height * sc).toInt(), true)
                        bytes = ByteArrayOutputStream().use { b ->
                            bmp!!.compress(Bitmap.CompressFormat.JPEG, 85, b)
                            b.toByteArray()
                        }
                    }
                }
                bytes
            }
        }
    }
}

/*
 * Bundles many small adapter roles into one class: the type tag set by each constructor decides
 * what value holds, and each method casts value to the one type it needs, so calling it on an
 * instance with another tag fails at that cast. Image packets enter through l, which picks
 * encodeJpegWithQuirk or convertYuvToJpeg by format and then closes the image. resolveFeatureGroup
 * searches subsets of optional features against the camera held in value. The remaining members
 * forward to ContentInfo, Image.Plane, completer, swipe-dismiss or dialog objects held in value.
 */
package app.survey

import android.content.ClipData
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.ContentInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk

import com.google.android.material.behavior.SwipeDismissBehavior

import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Objects

class CompatWrapper : R.c_2, G0.c_2, G0.e, H0.n_2, I3.a_2, G0.p_2, L1.c_2, k0.j_2, R.a_2 {
    /**
     * The constructors set tags 1, 9, 10, 21, 24 and 25 themselves, and b, n, o and toString
     * branch on tags 26, 8 and 10.
     */
    @JvmField
    val type: Int

    @JvmField
    var value: Any? = null

    constructor(type: Int, value: Any?) {
        this.type = type
        this.value = value
    }

    /**
     * Tag 12 gets an H0.f_2 built around this instance, tag 20 keeps value null, and every other
     * tag gets a fresh i3.c_2.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            12 -> this.value = H0.f_2(this)
            20 -> {}
            else -> this.value = i3.c_2()
        }
    }

    constructor(source: M.B0) {
        this.type = 21
        this.value = U.a_2(source)
    }

    constructor(concurrentSequencer: A.U1_2) {
        this.type = 1
        this.value = P.p_2.i(A.W1_2.PENDING)
    }

    constructor(view: TextView) {
        this.type = 25
        this.value = P0.g_2(view)
    }

    constructor(text: EditText) {
        this.type = 24
        this.value = A.f0(text)
    }

    /**
     * A null info fails here with NullPointerException rather than later in c, f, g or j.
     */
    constructor(info: ContentInfo?) {
        this.type = 10
        this.value = Objects.requireNonNull(info)
    }

    constructor(clipData: ClipData, source: Int) {
        this.type = 9
        this.value = A.i.l(clipData, source)
    }

    private fun ignoreFailure(error: Throwable) {}

    /**
     * Reached from l for formats 256 and 4101; value must be the U.a_2 made by the M.B0
     * constructor, and a non-null V on it turns on repair of the bytes.
     */
    fun encodeJpegWithQuirk(packet: L.b_2, format: Int): W.b_2 {
        val input = packet.a
        val image = input.a as G.P_2
        val quirk = (value as U.a_2).V as IncorrectJpegMetadataQuirk?
        var start = 0
        var bytes: ByteArray
        if (quirk != null) {
            val buffer = image.f()[0].r()
            val capacity = buffer.capacity()
            bytes = ByteArray(capacity)
            // get copies bytes.length bytes, so it needs the buffer's limit to equal its capacity.
            buffer.rewind()
            buffer.get(bytes)
            var searchIndex = 2
            // Both the segment walk and the fallback scan start at index 2, past the two bytes
            // that open the stream.
            var offset = 2
            // Walk the JPEG segments up to the SOS marker; if it can't be reached,
            // keep the data from the next SOI marker on, if there is one.
            while (true) {
                if (offset + 4 <= capacity && bytes[offset] == (-1).toByte()) {
                    // Reaching FF DA leaves start at 0, so the copy below keeps bytes 0 up to
                    // limit.
                    if (bytes[offset + 1] != (-38).toByte()) {
                        // The two length bytes count themselves but not the marker, hence the
                        // extra 2; FF E1 00 10 at offset 2 moves offset to 2 + 16 + 2 = 20.
                        offset += ((bytes[offset + 2].toInt() and 0xff) shl 8 or (bytes[offset + 3].toInt() and 0xff)) + 2
                        continue
                    }
                } else {
                    // Entered when the walk lands on a non-FF byte or within 4 bytes of the end;
                    // the scan for FF D8 starts at index 2 whatever offset the walk reached.
                    while (true) {
                        val next = searchIndex + 1
                        if (next >= capacity) {
                            start = -1
                            break
                        }
                        if (bytes[searchIndex] == (-1).toByte() && bytes[next] == (-40).toByte()) {
                            start = searchIndex
                            break
                        }
                        searchIndex = next
                    }
                    if (start == -1) {
                        // With no FF D8 found, bytes keeps the whole unaltered buffer copy.
                        break
                    }
                }
                // If the walk breaks and the next FF D8 sits at 300 with limit 1000, the result
                // holds the 700 bytes from 300 on.
                bytes = Arrays.copyOfRange(bytes, start, buffer.limit())
                break
            }
        } else {
            val buffer = image.f()[0].r()
            bytes = ByteArray(buffer.capacity())
            buffer.rewind()
            buffer.get(bytes)
        }
        val exif = input.b
        Objects.requireNonNull(exif)
        return W.b_2(bytes, exif, format, input.d, input.e, input.f, input.g, input.h)
    }

    fun markCreated() {
        // getAndSet stores CREATED whatever the old state, so when the old state was CREATING the
        // state already reads CREATED as the exception is thrown.
        val state = value as Y2.d_2
        if (Y2.d_2.b.getAndSet(state, A.W1_2.CREATED) == A.W1_2.CREATING) {
            throw NullPointerException()
        }
    }

    fun releaseLockedMode() {
        val capture = value as G.L_2
        // getAndSet(null) under the lock lets only one caller take the pending value; capture.H
        // runs only when that value differs from capture.E(), and a null value changes nothing.
        synchronized(capture.s) {
            val pending = capture.s.getAndSet(null) as Int?
            if (pending != null) {
                if (pending != capture.E()) {
                    capture.H()
                }
                return
            }
        }
    }

    override fun a(input: Any?): o2.a_2 {
        return R.g_2.c((value as p.a_2).a_4(input))
    }

    /**
     * Hands u1.a_2.j whether the R.d_2 (tag 26) or R.j_2 (other tags) slot is still empty before
     * storing the completer there; the returned string only labels it.
     */
    override fun b(completer: k0.i): Any {
        when (type) {
            26 -> {
                val chain = value as R.d_2
                u1.a_2.j("The result can only set once!", chain.V == null)
                chain.V = completer
                return "FutureChain[$chain]"
            }
            else -> {
                val future = value as R.j_2
                u1.a_2.j("The result can only set once!", future.Z == null)
                future.Z = completer
                return "ListFuture[$this]"
            }
        }
    }

    /**
     * c, f, g and j need value to be a ContentInfo, as the tag-10 constructor sets.
     */
    override fun c(): ClipData {
        return (value as ContentInfo).clip
    }

    /**
     * A view the behavior refuses is left untouched and false is returned; otherwise it slides a
     * full width away, turns transparent and the listener, if any, is told.
     */
    override fun d(view: View): Boolean {
        val behavior = value as SwipeDismissBehavior<*>
        if (behavior.canSwipeDismissView(view)) {
            val rtl = view.layoutDirection == 1
            // The field is private, so it is read by reflection; getDeclaredField throws
            // NoSuchFieldException when it is absent.
            val direction = SwipeDismissBehavior::class.java.getDeclaredField("swipeDirection").apply { isAccessible = true }.getInt(behavior)
            // Direction 0 in a right-to-left layout or 1 in a left-to-right one moves left,
            // anything else moves right; a 300-px view with direction 1 and layoutDirection 0
            // moves by -300.
            val offset = if (direction == 0 && rtl || direction == 1 && !rtl) -view.width else view.width
            view.offsetLeftAndRight(offset)
            view.alpha = 0.0f
            val listener = behavior.listener
            listener?.onDismiss(view)
            return true
        }
        return false
    }

    /**
     * e, h, i and k need a ContentInfo.Builder in value; e wraps the built result in a new tag-10
     * wrapper.
     */
    override fun e(): G0.f_2 {
        return G0.f_2(CompatWrapper((value as ContentInfo.Builder).build()))
    }

    override fun f(): Int {
        return (value as ContentInfo).flags
    }

    override fun g(): ContentInfo {
        return value as ContentInfo
    }

    override fun h(bundle: Bundle?) {
        A.i.y(value as ContentInfo.Builder, bundle)
    }

    override fun i(uri: Uri?) {
        A.i.x(value as ContentInfo.Builder, uri)
    }

    override fun j(): Int {
        return (value as ContentInfo).source
    }

    override fun k(flags: Int) {
        A.i.w(value as ContentInfo.Builder, flags)
    }

    /**
     * The image is closed on success and on every failure, including the IllegalArgumentException
     * for formats other than 35, 256 and 4101, so callers must not touch it afterwards.
     */
    @Throws(Exception::class)
    override fun l(input: Any?): Any {
        val packet = input as L.b_2
        val data = packet.a
        val result = try {
            val format = data.c
            if (format != 35) {
                if (format != 256 && format != 4101) {
                    throw IllegalArgumentException("Unexpected format: $format")
                }
                encodeJpegWithQuirk(packet, format)
            } else {
                convertYuvToJpeg(packet)
            }
        } catch (e: Throwable) {
            (data.a as G.P_2).close()
            throw e
        }
        (data.a as G.P_2).close()
        return result
    }

    suspend fun awaitReady() {
        throw NullPointerException()
    }

    override fun n(error: Throwable) {
        when (type) {
            8 -> {}
            else -> (value as k0.i).c(error)
        }
    }

    /**
     * For other tags, if completing with result throws, the same completer is failed with that
     * error instead.
     */
    override fun o(result: Any?) {
        when (type) {
            8 -> (value as W.i).run()
            else -> {
                val completer = value as k0.i
                try {
                    completer.a(result)
                } catch (e: Throwable) {
                    completer.c(e)
                }
            }
        }
    }

    fun getInputFeature(id: Int): H0.e? {
        return null
    }

    fun getOutputFeature(id: Int): H0.e? {
        return null
    }

    override fun r(): ByteBuffer {
        return (value as Image.Plane).buffer
    }

    /**
     * Depth-first search that tries each feature before leaving it out and returns the first
     * subset passing every check; features [A, B] are tried as {A, B}, {A}, {B}, then {}, each
     * joined with config.g, so up to 2^n candidates run and K.b_2.a means none passed.
     */
    fun resolveFeatureGroup(config: G.T_2, features: ArrayList<*>, index: Int, selected: List<*>): K.e {
        if (index >= features.size) {
            // Set plus list yields a Set, so a feature already in config.g counts once.
            val chosen = (config.g as Set<*>) + selected
            P.p_2.o(
                "DefaultFeatureGroupResolver",
                "getFeatureListResolvedByPriority: features = $chosen, useCases = ${config.e_2}"
            )
            val categories = ArrayList<Any?>(chosen.size)
            for (feature in chosen) {
                categories.add((feature as H.a_2).a())
            }
            // Two features of the same category can't be combined.
            for (category in categories.distinct()) {
                category as J.b_2
                val matching = ArrayList<Any?>()
                for (feature in chosen) {
                    if ((feature as H.a_2).a() === category) {
                        matching.add(feature)
                    }
                }
                if (matching.size > 1) {
                    return K.b_2.a
                }
            }
            val group = I.c_2(chosen)
            val cameraInfo = value as M.E_2
            // Each feature must accept the config and the camera in value before the whole group
            // goes to a.a_2.E, where either caught exception rejects it.
            for (feature in chosen) {
                if (!(feature as H.a_2).b(config, cameraInfo)) {
                    P.p_2.o("CameraInfoInternal", "$feature is not supported.")
                    return K.b_2.a
                }
            }
            try {
                a.a_2.E(cameraInfo, config, group)
            } catch (e: IllegalArgumentException) {
                if (P.p_2.D(3, "CameraInfoInternal")) {
                    Log.d("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                }
                return K.b_2.a
            } catch (e: S.d_2) {
                if (P.p_2.D(3, "CameraInfoInternal")) {
                    Log.d("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                }
                return K.b_2.a
            }
            return K.a_2(I.c_2(chosen))
        }
        val next = index + 1
        // selected + features[index] builds a new list, so the later call without the feature
        // still sees the caller's unchanged selected.
        val withFeature = resolveFeatureGroup(config, features, next, selected + features[index])
        if (withFeature is K.a_2) {
            return withFeature
        }
        return resolveFeatureGroup(config, features, next, selected)
    }

    override fun toString(): String {
        return when (type) {
            10 -> "ContentInfoCompat{${value as ContentInfo}}"
            else -> super.toString()
        }
    }

    override fun u(): Int {
        return (value as Image.Plane).pixelStride
    }

    override fun v(): Int {
        return (value as Image.Plane).rowStride
    }

    /**
     * The earlier callback is removed before one is built from the latest insets, and the contains
     * check stops duplicates, so this method leaves at most one of its callbacks registered;
     * insets return unchanged.
     */
    override fun w(view: View, insets: G0.k0_2): G0.k0_2 {
        val dialog = value as K1.n_2
        val previous = dialog.h0
        if (previous != null) {
            dialog.a0.c0.remove(previous)
        }
        val callback = K1.m_2(dialog.d0, insets)
        dialog.h0 = callback
        callback.e(dialog.window)
        val behavior = dialog.a0
        val current = dialog.h0
        val callbacks = behavior.c0
        if (!callbacks.contains(current)) {
            callbacks.add(current)
        }
        return insets
    }

    /**
     * Listeners with b set are kept; otherwise removal holds the list's own lock so it cannot
     * interleave with other code locking that list.
     */
    fun removeListener(listener: A.m0_2) {
        if (!listener.b) {
            val registry = value as D.z_2
            synchronized(registry.c as ArrayList<*>) {
                (registry.c as ArrayList<Any?>).remove(listener)
            }
        }
    }

    fun onActionPerformed(id: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    companion object {
        @JvmStatic
        @Throws(G.M_2::class)
        fun convertYuvToJpeg(packet: L.b_2): W.b_2 {
            val input = packet.a
            val image = input.a as G.P_2
            val cropRect = input.e
            val bytes: ByteArray = try {
                a.a_2.G(image, cropRect, packet.b, input.f)
            } catch (e: V.a_2) {
                throw G.M_2(1, "Failed to encode the image to JPEG.", e)
            }
            val exif: P.g_2 = try {
                P.g_2(Q0.g_2(ByteArrayInputStream(bytes)))
            } catch (e: IOException) {
                throw G.M_2(0, "Failed to extract Exif from YUV-generated JPEG", e)
            }
            val size = Size(cropRect.width(), cropRect.height())
            val rect = Rect(0, 0, cropRect.width(), cropRect.height())
            // Matrix(input.g) copies, so the packet's matrix is untouched; crop (100, 50, 740,
            // 530) gives size 640x480, rect (0, 0, 640, 480) and a shift of (-100, -50).
            val matrix = Matrix(input.g)
            matrix.postTranslate(-cropRect.left.toFloat(), -cropRect.top.toFloat())
            return W.b_2(bytes, exif, 256, size, rect, input.f, matrix, input.h)
        }

        // Returns the use cases a feature still needs, or null when the list already has one.
        @JvmStatic
        fun findMissingUseCase(feature: H.a_2, useCases: List<G.s0_2>): K.d_2? {
            val hasImageCapture = useCases.any { it is G.L_2 }
            val hasPreviewOrVideo = useCases.any { it is G.Z_2 || a.a_2.v(it) }
            val hasStreamingUseCase = useCases.any { it is G.Z_2 || a.a_2.v(it) }
            val hasVideo = useCases.any { a.a_2.v(it) }
            val preview = I.d_2.PREVIEW
            val video = I.d_2.VIDEO_CAPTURE
            // Ordinal 3 with no G.L_2 in useCases yields a K.d_2 holding IMAGE_CAPTURE's string
            // and the feature; ordinal 4 needs some use case accepted by a.a_2.v.
            val required: String? = when (feature.a().ordinal) {
                0 -> if (hasPreviewOrVideo) null else "$preview or $video"
                1 -> if (hasStreamingUseCase) null else "$preview or $video or ${I.d_2.IMAGE_ANALYSIS}"
                2 -> {
                    feature as J.e
                    throw NullPointerException()
                }
                3 -> if (hasImageCapture) null else I.d_2.IMAGE_CAPTURE.toString()
                4 -> if (hasVideo) null else video.toString()
                else -> throw NoWhenBranchMatchedException()
            }
            if (required != null) {
                return K.d_2(required, feature)
            }
            return null
        }
    }
}

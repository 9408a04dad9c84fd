/*
 * Runs a full-screen camera dialog for a photo visit and shows live GPS accuracy, compass state,
 * the estimated ground distance under the reticle, and a checklist of the photos still needed.
 * openCameraDialog inflates the binding, resets the per-dialog state, wires the listeners and
 * shows the dialog. It then registers this object for rotation-vector and pressure events and
 * binds the camera asynchronously through ProcessCameraProvider. onSensorChanged keeps the
 * rotation matrix and heading fields current and calls refreshStatus at most every 250 ms.
 * refreshStatus uses computeCalibratedTarget, which projects the reticle centre through the lens
 * intrinsics, the lens pose and the rotation matrix to get a world azimuth and elevation. Until
 * intrinsics, lensPoseQuaternion and rotationMatrix are all non-null and the preview and active
 * array have positive sizes, no target exists and the distance reads as a dash.
 */
package app.survey

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import cl.catastropoc.MainActivity
import cl.catastropoc.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import app.capture.FlagSupplier
import app.capture.DiscardAction
import app.binding.DialogCameraBinding
import java.util.concurrent.Executors
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.sqrt
import kotlin.math.tan
import app.tasks.DispatchRunnable as ThumbnailLoader
import org.json.JSONArray
import org.json.JSONObject
import app.support.InsetsListener
import app.ui.util.UiUtils

/**
 * Diálogo de cámara a pantalla completa: vista previa, estado del GPS y de la brújula,
 * distancia estimada al punto bajo la retícula y lista de fotos de la visita.
 */
class CameraSensorDialog(
    @JvmField
    val context: MainActivity,
    @JvmField
    val mainActivity: MainActivity
) : SensorEventListener {

    /**
     * Built by the companion factory from the activity and cast to CameraHolder; the cast throws
     * ClassCastException if the factory returns any other type. Its lifecycleCamera supplies the
     * zoom ratio, and its activity is used to get the camera provider.
     */
    @JvmField
    val cameraController = cameraFactory.invoke(context) as CameraHolder

    /**
     * Assigned only after show() in openCameraDialog; isDialogShowing reads it to block a second
     * dialog, and dismissDialog closes it.
     */
    @JvmField
    var dialog: CameraDialog? = null
    /**
     * Binding of the dialog opened most recently; refreshStatus and computeCalibratedTarget return
     * early while it is null.
     */
    @JvmField
    var views: DialogCameraBinding? = null

    @JvmField
    val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * May be null on devices without the sensor; then no listener is registered, rotationMatrix
     * stays null and no calibrated target can be computed.
     */
    @JvmField
    val rotationSensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    /**
     * May be null; the pressure fields then keep their initial values.
     */
    @JvmField
    val pressureSensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Single worker thread, so thumbnail loads run one at a time and off the main thread.
     */
    @JvmField
    val executor = Executors.newSingleThreadExecutor()
    /**
     * elapsedRealtime of the last refreshStatus triggered by a rotation event; used for the 250 ms
     * throttle.
     */
    var lastHeadingUiMillis = 0L

    // Último envío del rumbo al registro de la sesión (como mucho cada 200 ms).
    var lastHeadingSentMillis = 0L
    var lastCaptureMillis = 0L

    /**
     * Last valid barometer reading; set to null when the event has no value or the value is
     * non-finite or not above zero.
     */
    @JvmField
    var pressure: Float? = null
    /**
     * Sensor event timestamp in nanoseconds; it is updated even when the reading is rejected.
     */
    @JvmField
    var pressureTimestamp = 0L

    /**
     * Magnetic azimuth of the phone's back axis in [0, 360), with 0 at north and 90 at east; it is
     * left unchanged while that axis is close to vertical.
     */
    @JvmField
    var headingDegrees: Double? = null
    /**
     * Angle of the back axis above the horizon in degrees; it is negative when the phone points
     * down.
     */
    @JvmField
    var elevation: Double? = null
    // Rumbo respecto del norte verdadero (corrige la declinación con las coordenadas del GPS).
    @JvmField
    var trueHeading: Double? = null
    @JvmField
    var orientationTimestamp = 0L
    /**
     * Starts as unreliable; onAccuracyChanged and every accepted rotation event overwrite it, and
     * refreshStatus maps it to a quality level.
     */
    @JvmField
    var compassAccuracy = SensorManager.SENSOR_STATUS_UNRELIABLE
    /**
     * Row-major 3×3 matrix from getRotationMatrixFromVector that maps device axes to world east,
     * north and up; it needs at least 9 entries for the aim calculation.
     */
    @JvmField
    var rotationMatrix: DoubleArray? = null

    // Geometría de la cámara elegida.
    @JvmField
    var intrinsics: DoubleArray? = null // fx, fy, cx, cy, skew
    /**
     * The aim calculation rotates the camera ray by the inverse of this quaternion to bring it
     * into device coordinates.
     */
    @JvmField
    var lensPoseQuaternion: DoubleArray? = null // [x,y,z,w]
    /**
     * Used only for the logged target detail, together with the optical axis derived from it.
     */
    @JvmField
    var reportedPoseQuaternion: DoubleArray? = null
    @JvmField
    var lensPoseSource = "unavailable"
    /**
     * Written to the target JSON as a name for the three known CameraCharacteristics constants, or
     * as a number otherwise.
     */
    @JvmField
    var lensPoseReference: Int? = null
    /**
     * Active array width in sensor pixels; together with activeHeight, it must be positive before
     * any target is computed.
     */
    @JvmField
    var activeWidth = 0.0
    @JvmField
    var activeHeight = 0.0
    /**
     * Offset of the active array, added after scaling the normalized point to sensor pixels.
     */
    @JvmField
    var activeLeft = 0
    @JvmField
    var activeTop = 0
    /**
     * Only written to the target JSON, where null is stored as JSON null.
     */
    @JvmField
    var sensorOrientation: Int? = null

    /**
     * Posted 4 s after each photo failure through mainHandler.
     */
    @JvmField
    val clearMessageTask = OwnerTask(this, 1)

    /**
     * Logs the failure and stores the text, which takes precedence over every other hint in
     * refreshStatus. It then reschedules clearMessageTask, refreshes the labels and shows a toast.
     */
    fun onPhotoFailed(error: String) {
        mainActivity.saveMessage("foto no tomada: $error")
        failureMessage = error
        // Removing any pending post first means repeated failures restart the 4 s delay instead of
        // queuing several runs.
        mainHandler.removeCallbacks(clearMessageTask)
        mainHandler.postDelayed(clearMessageTask, 4000L)
        refreshStatus()
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
    }

    // Estado de la visita en curso.
    @JvmField
    var isVisitActive = false
    /**
     * When non-null, refreshStatus shows this text instead of the checklist or hint.
     */
    @JvmField
    var failureMessage: String? = null
    /**
     * Copied from mainActivity.pendingKey; null means a new visit, which gets the new-visit icon
     * and is logged as "nuevo".
     */
    @JvmField
    var visitId: String? = null
    @JvmField
    var assetType: String? = null
    @JvmField
    var extraEnabled = false

    /** ¿hay un diálogo ya abierto? */
    fun isDialogShowing(): Boolean {
        // Reads the field once so that the null check and isShowing apply to the same instance.
        val current = dialog
        return current != null && current.isShowing
    }

    /**
     * Recomputes every status label from the fields and the activity. It can run on each throttled
     * rotation event, on a photo failure and when the dialog opens.
     */
    fun refreshStatus() {
        val d = views ?: return
        val total = mainActivity.photos.length()
        val validation = mainActivity.isValidationMode()
        d.photoCountText.text = when {
            // With no photos, the text depends first on validation mode and then on whether a
            // visit is active.
            total == 0 -> if (validation) "Sin fotos en esta sesión · se recomiendan 3 o más"
                else if (isVisitActive) "Sin fotos aún" else "Paso 2 de 2 · foto"
            total == 1 -> "1 foto en esta visita"
            else -> "$total fotos en esta visita"
        }

        val location = mainActivity.lastLocation
        // A null location is passed through, so the level comes out of PhotoUtil for the no-GPS
        // case too.
        val gpsLevel = PhotoUtil.toAccuracyLevel(location?.accuracy)
        d.gpsText.text = if (location != null) {
            "±${formatDecimal(location.accuracy.toDouble(), 1)} m" + (if (PhotoUtil.isMockLocation(location)) " · ext." else "")
        } else {
            "Sin GPS"
        }
        d.gpsText.setCompoundDrawableTintList(ColorStateList.valueOf(PhotoUtil.qualityColor(context, gpsLevel)))

        // MEDIUM maps to FAIR and HIGH maps to GOOD; LOW, UNRELIABLE and any other value map to
        // POOR.
        val lightLevel = when (compassAccuracy) {
            SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM -> GpsQuality.FAIR
            SensorManager.SENSOR_STATUS_ACCURACY_HIGH -> GpsQuality.GOOD
            else -> GpsQuality.POOR
        }
        d.compassText.text = when (lightLevel) {
            GpsQuality.GOOD -> "Brújula ok"
            GpsQuality.FAIR -> "Brújula media"
            else -> "Calibrar brújula"
        }
        d.compassText.setCompoundDrawableTintList(ColorStateList.valueOf(PhotoUtil.qualityColor(context, lightLevel)))

        // Distancia al suelo bajo la retícula: altura de la cámara / tan(ángulo de depresión).
        val aim = computeCalibratedTarget()
        // Elevation of the calibrated reticle ray; it is null whenever computeCalibratedTarget
        // returns null.
        val pitch = aim?.first?.elevationDegrees
        val distanceMeters: Double? = if (pitch != null) {
            val height = mainActivity.cameraHeightMeters()
            if (height.isFinite() && height > 0.0 && pitch.isFinite()) {
                val depression = -pitch
                // The distance is only computed for depressions from 5° up to, but not including,
                // 90°. Example: height 1.5 m at 30° gives 1.5 / 0.577 ≈ 2.6 m. At 5°, the same
                // height gives 1.5 / 0.0875 ≈ 17.1 m, which is above 15 m and so becomes null.
                if (depression >= 5.0 && depression < 90.0) {
                    val distance = height / tan(Math.toRadians(depression))
                    if (distance <= 15.0) distance else null
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }
        // No ray gives a dash, and a ray less than 5° below the horizon asks the user to aim
        // lower. Every remaining case without a distance shows "> 15 m".
        d.distanceText.text = when {
            distanceMeters != null -> "≈ ${formatDecimal(distanceMeters, 1)} m"
            pitch == null -> "—"
            -pitch < 5.0 -> "Apunta más abajo"
            else -> "> ${formatDecimal(15.0, 0)} m"
        }
        // The icon is tinted GOOD only when a distance was computed, and FAIR otherwise.
        d.distanceText.setCompoundDrawableTintList(ColorStateList.valueOf(
            PhotoUtil.qualityColor(context, if (distanceMeters != null) GpsQuality.GOOD else GpsQuality.FAIR)
        ))

        // The first match wins: failure text, visit checklist, the survey hint outside validation
        // mode, waiting for GPS, compass calibration, and finally the validation hint.
        val message: String = failureMessage ?: when {
            isVisitActive -> {
                val id = visitId
                val registry = mainActivity.getSpeciesCatalog()
                // The type comes from the dialog field, then from the store entry for visitId, and
                // falls back to "arbol".
                val type = assetType ?: id?.let {
                    mainActivity.store.getAssetType(it)
                } ?: "arbol"
                val fields: List<PhotoStep> = registry.findItem(type).photos
                val central = id?.let { mainActivity.store.getAttributes(it)?.optJSONObject("central") }
                // Collects the non-blank strings from the "hallazgos" array of the "central"
                // attributes; any missing level yields an empty list.
                val hallazgos = central?.optJSONArray("hallazgos")?.let { arr ->
                    (0 until arr.length()).mapNotNull { i ->
                        arr.optString(i).let { if (it.isBlank()) null else it }
                    }
                } ?: emptyList()
                // Findings replace an existing "hallazgo" step, or are appended as a new required
                // step. Example: ["rama_seca"] becomes the step "Hallazgo: Rama seca".
                val fieldsEffective = if (hallazgos.isNotEmpty()) {
                    val f = PhotoStep("hallazgo", "Hallazgo: ${hallazgos.joinToString(", ") { findingLabel(it) }}", false)
                    if (fields.any { it.key == "hallazgo" }) {
                        fields.map { if (it.key == "hallazgo") f else it }
                    } else {
                        fields + f
                    }
                } else {
                    fields
                }
                // photoCount is treated as the number of leading steps completed. Example: three
                // steps and photoCount 1 give "✓ a · ▶ b · c".
                val done = photoCount
                val checklist = fieldsEffective.mapIndexed { i, field ->
                    val label = field.name.lowercase() + if (field.optional) " (si hay)" else ""
                    when {
                        i < done -> "✓ $label"
                        i == done -> "▶ $label"
                        else -> label
                    }
                }.joinToString(" · ")
                // "pulsa Listo" is appended once photoCount reaches the number of non-optional
                // steps, counted over all steps.
                val need = fieldsEffective.count { !it.optional }
                "Fotos: $checklist" + if (done >= need) " · pulsa Listo" else ""
            }
            !validation -> context.getString(R.string.survey_hint)
            location == null -> "Esperando señal GPS…"
            lightLevel == GpsQuality.POOR -> "Mueve el teléfono en forma de 8 para calibrar la brújula"
            else -> context.getString(R.string.validation_mode_hint)
        }
        d.messageText.text = message
    }

    /**
     * Reset to 0 on each open; it drives the checklist and the discard prompt.
     */
    @JvmField
    var photoCount = 0
    @JvmField
    var pendingPhotoId: String? = null
    /**
     * Cleared on each open together with photoCount and pendingPhotoId.
     */
    @JvmField
    val findings = ArrayList<String>()

    /** Dirección del rayo bajo la retícula, calibrada con los intrínsecos y la pose del lente, y su detalle. */
    fun computeCalibratedTarget(): Pair<AimDirection, JSONObject>? {
        val d = views ?: return null
        val preview = d.preview
        val intrinsic = intrinsics ?: return null
        val lensPose = lensPoseQuaternion ?: return null
        val rotation = rotationMatrix ?: return null
        if (preview.width <= 0 || preview.height <= 0 || activeWidth <= 0.0 || activeHeight <= 0.0) {
            return null
        }

        val reticleLocation = IntArray(2)
        d.reticle.getLocationInWindow(reticleLocation)
        val previewLocation = IntArray(2)
        preview.getLocationInWindow(previewLocation)
        // The reticle centre is converted to preview-local pixels by subtracting the window
        // positions of the two views.
        val cx = d.reticle.width / 2f + (reticleLocation[0] - previewLocation[0]).toFloat()
        val cy = d.reticle.height / 2f + (reticleLocation[1] - previewLocation[1]).toFloat()
        // The CameraX metering factory maps the view point to normalized camera coordinates,
        // taking the FILL_CENTER scaling into account; points outside [0, 1] end the calculation
        // with null.
        val point = preview.meteringPointFactory.createPoint(cx, cy)
        val ux = point.x.toDouble()
        val uy = point.y.toDouble()
        // Falls back to 1.0 while no camera is bound or no zoom state is available.
        val zoom = cameraController.lifecycleCamera?.cameraInfo?.zoomState?.value?.zoomRatio?.toDouble() ?: 1.0

        if (!(ux.isFinite() && uy.isFinite() && ux in 0.0..1.0 && uy in 0.0..1.0)) {
            return null
        }

        val direction: AimDirection = run {
            // Intrinsics need five values with fx, fy, cx and cy positive; the quaternion needs
            // four values and the matrix needs nine.
            if (intrinsic.size < 5 || lensPose.size < 4 || rotation.size < 9) return@run null
            if (!listOf(ux, uy, activeWidth, activeHeight).all { it.isFinite() }) return@run null
            if (activeWidth <= 0.0 || activeHeight <= 0.0) return@run null
            if (!intrinsic.all { it.isFinite() } || intrinsic.take(4).any { it <= 0.0 }) return@run null
            if (!zoom.isFinite() || zoom <= 0.0) return@run null
            // El punto está normalizado al recorte centrado del zoom (array activo / zoomRatio).
            val sensorX = ((ux.coerceIn(0.0, 1.0) - 0.5) / zoom + 0.5) * activeWidth + activeLeft
            val sensorY = ((uy.coerceIn(0.0, 1.0) - 0.5) / zoom + 0.5) * activeHeight + activeTop
            // Inverts the pinhole model: y is solved first because x depends on it through the
            // skew term. The ray (dirX, dirY, 1) is then normalized to unit length.
            val dirY = (sensorY - intrinsic[3]) / intrinsic[1]
            val dirX = (sensorX - intrinsic[2] - intrinsic[4] * dirY) / intrinsic[0]
            val norm = sqrt(dirY * dirY + dirX * dirX + 1.0)
            val rayX = dirX / norm
            val rayY = dirY / norm
            val rayZ = 1.0 / norm
            // A null result from the quaternion rotation makes the whole calculation return null.
            val cameraPoint = UiUtils.rotateByInverseQuaternion(lensPose, rayX, rayY, rayZ) ?: return@run null
            // Each component is one row of the rotation matrix times the device-frame ray. Row 0
            // gives east, row 1 gives north (stored in eastY) and row 2 gives up.
            val eastX = rotation[2] * cameraPoint[2] + (rotation[1] * cameraPoint[1] + rotation[0] * cameraPoint[0])
            val eastY = rotation[5] * cameraPoint[2] + (rotation[4] * cameraPoint[1] + rotation[3] * cameraPoint[0])
            val upZ = rotation[7] * cameraPoint[1] + rotation[6] * cameraPoint[0] + rotation[8] * cameraPoint[2]
            val horizontalNorm = hypot(eastX, eastY)
            // A ray pointing almost straight up or down has no defined azimuth, so no direction is
            // returned.
            if (horizontalNorm < 1e-8) {
                null
            } else {
                // Normalizes to [0, 360); for example, atan2 giving -90° becomes (-90 + 360) % 360
                // = 270.
                val azimuth = (Math.toDegrees(atan2(eastX, eastY)) % 360.0 + 360.0) % 360.0
                AimDirection(
                    azimuth,
                    Math.toDegrees(atan2(upZ, horizontalNorm)),
                    eastX,
                    eastY,
                    upZ
                )
            }
        } ?: return null

        val target = JSONObject().apply {
            put("method", "PreviewView_MeteringPointFactory_plus_Camera2_LENS_INTRINSIC_CALIBRATION_and_LENS_POSE_ROTATION")
            put("intrinsicsFxFyCxCySkew", JSONArray(intrinsic.toList()))
            put("lensPoseQuaternionXyzw", JSONArray(lensPose.toList()))
            put("lensPoseReportedQuaternionXyzw", reportedPoseQuaternion?.let { JSONArray(it.toList()) } ?: JSONObject.NULL)
            put("lensPoseSource", lensPoseSource)
            put(
                "lensPoseReference",
                when (val reference = lensPoseReference) {
                    null -> JSONObject.NULL
                    CameraCharacteristics.LENS_POSE_REFERENCE_PRIMARY_CAMERA -> "primary_camera"
                    CameraCharacteristics.LENS_POSE_REFERENCE_GYROSCOPE -> "gyroscope"
                    CameraCharacteristics.LENS_POSE_REFERENCE_UNDEFINED -> "undefined"
                    else -> reference.toString()
                }
            )
            // Direction in device coordinates of the camera's +Z optical axis under the reported
            // pose; it is only added when that pose exists.
            val reportedAxis = reportedPoseQuaternion?.let {
                UiUtils.rotateByInverseQuaternion(it, 0.0, 0.0, 1.0)
            }
            if (reportedAxis != null) put("reportedOpticalAxisInDevice", JSONArray(reportedAxis.toList()))
            put("activeArray", JSONObject().put("left", activeLeft).put("top", activeTop).put("width", activeWidth).put("height", activeHeight))
            put("sensorOrientationDegrees", sensorOrientation ?: JSONObject.NULL)
            put("reticleViewPixels", JSONArray().put(cx).put(cy))
            put("previewViewSizePixels", JSONArray().put(preview.width).put(preview.height))
            put("meteringPointNormalized", JSONArray().put(ux).put(uy))
            put("zoomRatio", zoom)
            put("zoomMapping", "metering point normalized to the centred zoom crop (active array / zoomRatio)")
            put("cameraRayCalibratedFromIntrinsics", true)
        }
        return direction to target
    }

    @JvmField
    var captureLocked = false
    @JvmField
    var isIdle = true

    /**
     * Does nothing if a dialog is already showing. The binding is stored before any refresh, and
     * the sensors are registered after show() so that heading updates find views to write to.
     */
    fun openCameraDialog() {
        if (isDialogShowing()) return
        isIdle = false
        val label = mainActivity.currentAssetId?.let { mainActivity.describeTree(it) } ?: "Activo"
        mainActivity.saveMessage("cámara abierta ($label)")

        val binding = DialogCameraBinding.inflate(context.layoutInflater)
        this.views = binding
        // Per-dialog counters and the failure text are cleared so that a reopened dialog starts a
        // fresh checklist.
        photoCount = 0; pendingPhotoId = null; findings.clear(); failureMessage = null

        for (tv in listOf(binding.gpsText, binding.compassText, binding.distanceText, binding.hintText)) {
            val size = context.dpToPx(16)
            // mutate() keeps the bounds change off any drawable state shared with other views;
            // views without a start drawable are skipped.
            val icon = tv.compoundDrawablesRelative[0]?.mutate() ?: continue
            icon.setBounds(0, 0, size, size)
            tv.setCompoundDrawablesRelative(icon, null, null, null)
        }

        binding.assetNameText.text = mainActivity.currentAssetId?.let { mainActivity.describeTree(it) } ?: "Activo"
        // The visit state is a snapshot taken at open time; later changes in the activity are only
        // picked up when the dialog opens again.
        isVisitActive = mainActivity.locked
        visitId = mainActivity.pendingKey
        assetType = mainActivity.captureType
        extraEnabled = mainActivity.paused

        binding.visitBanner.visibility = if (isVisitActive) View.VISIBLE else View.GONE
        if (isVisitActive) {
            mainActivity.sessionLog.record("abrir", JSONObject()
                .put("id", visitId ?: "nuevo")
                .put("tipoActivo", assetType ?: JSONObject.NULL))
            binding.visitBanner.removeAllViews()
            val visitCard = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(context.dpToPx(4), context.dpToPx(4), context.dpToPx(4), context.dpToPx(4))
                val gradient = GradientDrawable().apply {
                    cornerRadius = context.dpToPx(14).toFloat()
                    setColor(0x55FFFFFF)
                    setStroke(context.dpToPx(3), context.getColor(R.color.accent))
                }
                background = gradient
            }
            val thumbView = ShapeableImageView(context, null, 0).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                shapeAppearanceModel = ShapeAppearanceModel.builder()
                    .setAllCornerSizes(context.dpToPx(10).toFloat())
                    .build()
                setBackgroundColor(0x33FFFFFF)
            }
            visitCard.addView(thumbView, LinearLayout.LayoutParams(context.dpToPx(84), context.dpToPx(84)))

            // A cover photo is loaded on the executor. With no visitId, the new-visit icon is
            // shown; a visit without a cover keeps the grey background.
            val thumbPath = visitId?.let { mainActivity.store.findAsset(it)?.coverPhoto }
            if (thumbPath != null) {
                executor.execute(ThumbnailLoader(thumbPath, this, thumbView, 10))
            } else if (visitId == null) {
                thumbView.setImageResource(R.drawable.ic_nueva_visita)
                thumbView.scaleType = ImageView.ScaleType.CENTER
                thumbView.imageTintList = ColorStateList.valueOf(Color.WHITE)
            }

            val labelView = TextView(context).apply {
                text = mainActivity.currentAssetId?.let { mainActivity.describeTree(it) } ?: "Activo"
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(Color.WHITE)
                textSize = 12f
            }
            visitCard.addView(labelView, LinearLayout.LayoutParams(context.dpToPx(84), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = context.dpToPx(4)
            })
            binding.visitBanner.addView(visitCard, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        val validation = mainActivity.isValidationMode()
        // The reticle and crosshair become INVISIBLE, keeping their layout space, while the
        // compass and distance labels become GONE outside validation mode.
        binding.reticle.visibility = if (validation) View.VISIBLE else View.INVISIBLE
        binding.crosshair.visibility = binding.reticle.visibility
        binding.compassText.visibility = if (validation) View.VISIBLE else View.GONE
        binding.distanceText.visibility = binding.compassText.visibility

        binding.cancelButton.setOnClickListener(CameraButtonListener(this, 0))
        binding.doneButton.setOnClickListener(CameraButtonListener(this, 1))
        binding.shutterButton.setOnClickListener(CameraButtonListener(this, 2))
        binding.lastPhotoThumbnail.setOnClickListener(CameraButtonListener(this, 3))

        // Pinch gestures on the preview go through this detector; the preview's touch listener
        // feeds events to it.
        val scaleDetector = ScaleGestureDetector(context, ZoomScaleListener(0, this))
        binding.preview.scaleType = PreviewView.ScaleType.FILL_CENTER
        binding.preview.setOnTouchListener(GestureTouchListener(0, scaleDetector))

        ViewCompat.setOnApplyWindowInsetsListener(binding.cameraRoot, InsetsListener(9, binding, this))

        val d = CameraDialog(this, context)
        d.setContentView(binding.root)
        d.setOnDismissListener(CameraDismissListener(this))
        // Disabling decor fitting lets the layout draw under the system bars, with the insets
        // listener on cameraRoot handling the padding.
        d.window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }
        d.show()
        // The layout is set after show() so the dialog window fills the screen.
        d.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog = d

        // Rotation uses the UI rate, which drives heading updates; pressure only needs the normal
        // rate.
        if (rotationSensor != null) {
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI)
        }
        if (pressureSensor != null) {
            sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
        // The first refresh runs before the camera is bound, so the distance shows a dash until
        // calibration data and a rotation matrix exist.
        refreshStatus()

        val preview = binding.preview
        val onCameraReady = FlagSupplier(4, this, binding)
        val onFirstEvent = CameraStateCallback(this, 0)
        val onSecondEvent = CameraStateCallback(this, 1)
        // The bind task runs on the activity's main executor once the provider future completes,
        // and it receives cameraFailed as its error path.
        val providerFuture = ProcessCameraProvider.getInstance(cameraController.activity)
        providerFuture.addListener(
            CameraBindTask(onCameraReady, providerFuture, cameraController, onSecondEvent, ::cameraFailed, preview, onFirstEvent, 0),
            cameraController.activity.mainExecutor
        )
    }

    /**
     * Logs the exception class and message, closes the dialog and shows a long toast.
     */
    fun cameraFailed(failure: Exception) {
        val message = "error al iniciar la cámara: ${failure.javaClass.simpleName}: ${failure.message}"
        mainActivity.saveMessage(message)
        dismissDialog()
        Toast.makeText(context, "No se pudo iniciar la cámara: ${failure.message}", Toast.LENGTH_LONG).show()
    }

    fun confirmDiscard() {
        // With no photos there is nothing to lose, so the dialog closes without asking.
        if (photoCount == 0) {
            dismissDialog()
            return
        }
        val warning = buildString {
            append("Se borra")
            // Adds the plural "n" to the verb when there is more than one photo.
            append(if (photoCount == 1) "" else "n")
            append(" de este teléfono y la visita no se guarda. Para guardar, pulsa Listo.")
        }
        val onConfirm = DiscardAction(5, this)
        // The count is captured once so that the title and the confirm listener use the same
        // number.
        val count = photoCount
        MaterialAlertDialogBuilder(context)
            .setTitle(if (count == 1) "¿Descartar la foto?" else "¿Descartar las $count fotos?")
            .setMessage(warning)
            .setNegativeButton("Seguir", EmptyClickListener())
            .setPositiveButton("Descartar", DiscardPhotosListener(this, count, onConfirm))
            .show()
    }

    fun dismissDialog() { dialog?.dismiss() }

    /** Opens the camera again (after a photo while idle). */
    fun startCapture() = openCameraDialog()

    /**
     * Only rotation-vector accuracy is tracked; accuracy changes of the pressure sensor are
     * ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        if (sensor != null && sensor.type == Sensor.TYPE_ROTATION_VECTOR) {
            compassAccuracy = accuracy
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_PRESSURE) {
            // Pressure events are handled and returned from before any rotation work.
            val value = event.values.firstOrNull()
            pressure = if (value != null && value.isFinite() && value > 0f) value else null
            pressureTimestamp = event.timestamp
            return
        }
        if (event.sensor.type == Sensor.TYPE_ROTATION_VECTOR) {
            val matrix = FloatArray(9)
            SensorManager.getRotationMatrixFromVector(matrix, event.values)
            // The matrix is stored even when the heading below is skipped, so the aim calculation
            // still sees the latest orientation.
            rotationMatrix = matrix.map { it.toDouble() }.toDoubleArray()
            // Eje que sale por la parte trasera del teléfono, en coordenadas del mundo.
            val east = -matrix[2].toDouble()
            val north = -matrix[5].toDouble()
            val up = -matrix[8].toDouble()
            val horizontal = sqrt(north * north + east * east)
            // When the back axis is within about 3° of vertical (horizontal part below 0.05), the
            // heading is unstable, so the previous values are kept.
            val orientation = if (horizontal < 0.05) {
                null
            } else {
                Pair(
                    (Math.toDegrees(atan2(east, north)) % 360.0 + 360.0) % 360.0,
                    Math.toDegrees(atan2(up, horizontal))
                )
            }
            if (orientation != null) {
                val heading = orientation.first
                headingDegrees = heading
                elevation = orientation.second
                val location = mainActivity.lastLocation
                // Adds the magnetic declination at the last fix; for example, heading 10° with
                // declination -15° gives (10 - 15 + 360) % 360 = 355°. It is null without a
                // location.
                trueHeading = if (location != null) {
                    (heading + GeomagneticField(
                        location.latitude.toFloat(),
                        location.longitude.toFloat(),
                        location.altitude.toFloat(),
                        System.currentTimeMillis()
                    ).declination + 360.0) % 360.0
                } else {
                    null
                }
                orientationTimestamp = event.timestamp
                compassAccuracy = event.accuracy
                val now = SystemClock.elapsedRealtime()
                // Limits label refreshes to one every 250 ms of elapsed realtime.
                if (now - lastHeadingUiMillis >= 250L) {
                    lastHeadingUiMillis = now
                    refreshStatus()
                }
                // A heading record is logged only during an active visit with the dialog showing,
                // at most every 200 ms; the heading is JSON null when there is no GPS fix.
                if (isVisitActive && isDialogShowing() && now - lastHeadingSentMillis >= 200L) {
                    lastHeadingSentMillis = now
                    mainActivity.sessionLog.record("rumbo", JSONObject()
                        .put("rumbo", trueHeading ?: JSONObject.NULL)
                        .put("elevacion", elevation)
                        .put("precisionBrujula", event.accuracy))
                }
            }
        }
    }

    companion object {
        /**
         * The single factory used to build cameraController for every instance.
         */
        val cameraFactory: CameraControllerFactory = CameraControllerFactory.CONSTRUCTOR

        // The same factory as a static field, for the Java callers.
        @JvmField
        val FACTORY: CameraControllerFactory = cameraFactory
    }
}

/**
 * Delegates to PhotoUtil, using this context for the conversion.
 */
fun Context.dpToPx(dp: Int): Int = PhotoUtil.dpToPx(this, dp)

/** A finding code of the central analysis as text: "rama_seca" gives "Rama seca". */
fun findingLabel(code: String): String = code.replace('_', ' ').replaceFirstChar { it.uppercase() }

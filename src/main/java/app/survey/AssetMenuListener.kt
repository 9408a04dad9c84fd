/*
 * Carries out whichever action the user picks from an asset's popup menu, choosing the branch by
 * the numeric item id, with every other id falling through to species selection. All the work is
 * delegated to the MainActivity passed in: its analysis and store supply the asset's records and
 * sessions, and its dialog, card and text-field helpers build the UI. Several branches call
 * activity.prepare() before touching shared activity state. Dialog buttons and rows hand off to
 * separate listener objects (SessionDetailsAction, DialogClickHandler, AssetDialogListener,
 * VisitSaveTask), which receive the activity and asset id needed to finish the action. Every
 * branch returns true, so the click is always reported as handled.
 */
package app.survey

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.text.InputType
import android.util.TypedValue
import android.view.MenuItem
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import cl.catastropoc.MainActivity
import cl.catastropoc.R
import com.google.android.material.color.MaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

/** Handles the actions offered in the popup menu of an asset. */
class AssetMenuListener(
    val activity: MainActivity,
    val assetId: String
) : PopupMenu.OnMenuItemClickListener {
    /**
     * Returning true in each branch consumes the click even when the action stops early on an
     * empty session list.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val activity = activity
        val assetId = assetId
        when (item.itemId) {
            // Opens the photo gallery for this asset.
            1 -> {
                activity.showPhotoGallery(assetId)
                return true
            }

            // Builds a summary dialog of every saved session for the asset, with an optional
            // validation section and one tappable row per session.
            2 -> {
                val analysis = activity.analysis
                // Records are fetched with the flag false and grouped into sessions; the result is
                // cast to a list of SessionEvaluation for the card and row helpers.
                val sessions = analysis.groupSessions(
                    analysis.store.recordsForAsset(
                        assetId,
                        false
                    )
                ) as List<SessionEvaluation>
                // With no sessions, a message is shown and no dialog is built.
                if (sessions.isEmpty()) {
                    MainActivity.showMessage(activity, "El activo no tiene sesiones guardadas")
                    return true
                }
                // A reference stored for this asset in the activity's refs object wins;
                // optJSONObject yields null when the key is absent or not an object, and then the
                // last session's reference is used instead.
                val indicators = activity.store.refs.optJSONObject(assetId)
                    ?: sessions.last().reference
                // The subtitle pluralises the count, e.g. one session gives "1 sesión" and three
                // give "3 sesiones", followed by the quality label of the chosen reference.
                val dialog = activity.showDialog(
                    activity.describeTree(assetId), "${sessions.size} ${if (sessions.size == 1) "sesión" else "sesiones"} · ${
                        MainActivity.qualityLabel(indicators)
                    }"
                )
                // showDialog returns a pair: the dialog itself and the vertical container that
                // summary, cards and rows are added to.
                val dialog2 = dialog.first as Dialog
                val linearLayout = dialog.second as LinearLayout
                activity.renderSummary(linearLayout, sessions, indicators)
                // In validation mode, one card is added for each of the two estimation methods,
                // keyed "triangulation" and "offset".
                if (activity.isValidationMode) {
                    for ((key, str) in arrayOf<Pair<String, String>>(
                        Pair(
                            "triangulation",
                            "Triangulación (experimental)"
                        ),
                        Pair(
                            "offset",
                            "Distancia + rumbo (experimental)"
                        )
                    ).asList()) {
                        val summarize = AssetEstimator.summarizeErrors(null, key, sessions)
                        val optInt = summarize.optInt("validGeometricSessions")
                        val optInt2 = summarize.optInt("totalSessions")
                        // A missing median defaults to NaN, so the error text and metres value
                        // appear only when a finite median exists.
                        val optDouble = summarize.optDouble("medianErrorMeters", Double.NaN)
                        // The card's flag is true only when at least one session is geometrically
                        // valid for this method.
                        val z = optInt > 0
                        val metersSuffix =
                            if (optDouble.isFinite()) "${formatDecimal(optDouble, 2)} m" else "Sin referencia"
                        val sb = StringBuilder()
                        // For example, 3 valid out of 5 sessions gives "3 de 5 sesiones válidas".
                        sb.append("$optInt de $optInt2 sesiones válidas")
                        if (optDouble.isFinite()) {
                            sb.append(" · error mediano contra la referencia (${summarize.optInt("sessionsWithReferenceAndValidEstimate")} con error)")
                        }
                        activity.addCard(linearLayout, str, z, metersSuffix, sb.toString())
                    }
                }
                activity.addHeading(linearLayout, "Sesiones")
                // Newest sessions first
                for (session in sessions.reversed()) {
                    // Each row's click opens that session's details; the summary dialog is passed
                    // along with the activity and session.
                    val onClickListener = SessionDetailsAction(
                        dialog2,
                        activity,
                        session,
                        1
                    )
                    // A timestamp of zero or below means the session has no recorded time and is
                    // labelled "sin fecha".
                    val dateLabel: String =
                        if (session.timestamp > 0) SimpleDateFormat(
                            "EEE dd/MM HH:mm",
                            locale
                        ).format(
                            Date(session.timestamp)
                        ) else "sin fecha"
                    // Row container: at least 64 dp tall, with the theme's selectable background
                    // for touch feedback, and the session-detail action as its click handler.
                    val linearLayout2 = LinearLayout(activity).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = 16
                        minimumHeight = dpToPx(activity, 64)
                        val typedValue = TypedValue()
                        context.theme.resolveAttribute(
                            android.R.attr.selectableItemBackground,
                            typedValue,
                            true
                        )
                        setBackgroundResource(typedValue.resourceId)
                        setOnClickListener(ClickAction(0, onClickListener))
                    }
                    val linearLayout3 = LinearLayout(activity).apply { orientation = 1 }
                    linearLayout3.addView(TextView(activity).apply {
                        // The first character is uppercased, so a date label that starts with a
                        // lowercase weekday abbreviation reads as a capitalised title.
                        text = dateLabel.replaceFirstChar { it.uppercase() }
                        setTextAppearance(R.style.TextAppearance_Material3_ActionBar_Title)
                    })
                    linearLayout3.addView(TextView(activity).apply {
                        // The subtitle joins only the parts that exist; a session with no GPS
                        // accuracy, no GPS error and validation mode off shows just the photo
                        // count, e.g. "4 fotos".
                        val photosLabel = "${session.metadata.size} fotos"
                        val gpsLabel = session.gpsMeanAccuracyMeters
                            ?.let { "GPS ±" + formatDecimal(it.toDouble(), 1) + " m" }
                        val errorLabel = session.gpsErrorMeters
                            ?.let { "error " + formatDecimal(it.toDouble(), 2) + " m" }
                        // In validation mode, each method's label is built from its validity flag,
                        // whether an estimate exists and its error.
                        val validationLabel = if (activity.isValidationMode) {
                            val trianguloEtiqueta = MainActivity.accuracyLabel(
                                session.geometricallyValid,
                                session.triangulation != null,
                                session.errorMeters
                            )
                            "Triang. " + trianguloEtiqueta + " · Dist.+rumbo " + MainActivity.accuracyLabel(
                                session.offsetValid,
                                session.offset != null,
                                session.offsetErrorMeters
                            )
                        } else null
                        text = listOfNotNull(photosLabel, gpsLabel, errorLabel, validationLabel).joinToString(" · ")
                        setTextAppearance(R.style.TextAppearance_Material3_BodyMedium)
                        setTextColor(
                            MaterialColors.getColor(
                                    this,
                                    com.google.android.material.R.attr.colorOnSurfaceVariant
                            )
                        )
                    })
                    // Zero width with weight 1 lets the text column take all space left after the
                    // chevron.
                    linearLayout2.addView(linearLayout3, LinearLayout.LayoutParams(0, -2, 1.0f))
                    linearLayout2.addView(ImageView(activity).apply {
                        setImageResource(R.drawable.baseline_chevron_right_24)
                        imageTintList = ColorStateList.valueOf(
                            MaterialColors.getColor(
                                    this,
                                    com.google.android.material.R.attr.colorOnSurfaceVariant
                            )
                        )
                    })
                    linearLayout.addView(linearLayout2, LinearLayout.LayoutParams(-1, -2))
                }
                // The dialog is shown only after every row has been added to it.
                dialog2.show()
                return true
            }

            // Draws the asset's first grouped session on the map, or reports that there are none.
            3 -> {
                activity.prepare()
                val analysis = activity.analysis
                val firstOrNull = analysis.groupSessions(
                    analysis.store.recordsForAsset(
                        assetId,
                        false
                    )
                ).firstOrNull()
                if (firstOrNull == null) {
                    MainActivity.showMessage(activity, "El activo no tiene sesiones")
                    return true
                }
                // The cast is needed because groupSessions' element type is not SessionEvaluation
                // here.
                activity.updateMapOverlays(firstOrNull as SessionEvaluation)
                return true
            }

            // Offers two ways to set the reference position; the title uses the activity's active
            // asset name rather than this listener's asset id.
            4 -> {
                activity.prepare()
                MaterialAlertDialogBuilder(activity)
                    .setTitle("Referencia de ${activity.activeAssetName}")
                    .setItems(
                        arrayOf<CharSequence>(
                            "Tocar en el mapa satelital (aproximada)",
                            "Ingresar coordenadas topográficas"
                        ),
                        DialogClickHandler(1, activity)
                    ).setNegativeButton(2131689499, null as DialogInterface.OnClickListener?).show()
                return true
            }

            // Asks for a written observation before the asset is marked as missing; the
            // observation field and the asset label go to AssetDialogListener for the positive
            // button.
            5 -> {
                val labelFor = activity.describeTree(assetId)
                val field = activity.createTextField(
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                    "Observación",
                    null
                )
                val dialog3 = field.first as TextInputLayout
                val textInputEditText = field.second as TextInputEditText
                val alert = MaterialAlertDialogBuilder(activity).setIcon(R.drawable.materialize_rounded_warning_amber_24)
                    .setTitle("¿Marcar «$labelFor» como desaparecido?")
                    .setMessage("Escribe qué observaste para que lo revise un supervisor. El activo y sus fotos siguen aquí, marcados, hasta su revisión.")
                    .setView(activity.wrapWithPadding(dialog3))
                    .setNegativeButton(2131689499, null as DialogInterface.OnClickListener?)
                    .setPositiveButton(
                        "Marcar",
                        AssetDialogListener(
                            activity,
                            assetId,
                            textInputEditText,
                            labelFor
                        )
                    )
                    .show()
                // Enabled only once an observation has been typed
                val positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE)
                // getButton is read after show() because the dialog's buttons exist only once it
                // is shown; the button starts disabled.
                positiveButton.isEnabled = false
                // From here on, edits to the observation field drive the positive button's enabled
                // state through ButtonEnabler.
                textInputEditText.addTextChangedListener(ButtonEnabler(positiveButton))
                return true
            }

            6 -> {
                // Reloads this asset from the server, with no callback passed.
                activity.refreshAssetFromServer(assetId, null)
                return true
            }

            // Starts a new visit: the asset becomes active, fresh ids are set for the session and
            // session log, pending samples are processed, and the photo list is cleared before
            // state is saved.
            7 -> {
                activity.prepare()
                activity.activeAssetId = assetId
                activity.sessionId = UUID.randomUUID().toString()
                activity.processPendingSamples()
                MainActivity.clearJsonArray(activity.photos)
                // Saving runs after the new asset id, session id and emptied photo list are in
                // place, so the saved state describes the new visit.
                activity.saveState()
                activity.sessionLog.id = UUID.randomUUID().toString()
                // Read after processPendingSamples and saveState, so the save task gets whatever
                // session id the activity holds at that point.
                val sessionId = activity.sessionId!!
                // The location measure runs with no preceding callback; VisitSaveTask receives the
                // session id, the asset and the current time in milliseconds.
                activity.showLocationMeasure(
                    assetId,
                    false,
                    null as (() -> Any?)?,
                    VisitSaveTask(
                        activity,
                        sessionId,
                        assetId,
                        System.currentTimeMillis()
                    )
                )
                return true
            }

            else -> {
                // Species picker: the asset's type is looked up in the catalog, defaulting to
                // "arbol" when the store has no type.
                val assetTree = activity.getSpeciesCatalog()
                val findItem = assetTree.findItem(
                    activity.store.getAssetType(
                        assetId
                    ) ?: "arbol"
                )
                val arbol = findItem.id
                // Only active species are listed, but the asset's current species is kept even if
                // inactive, so it can still be shown as selected.
                val filter = (activity.getSpeciesCatalog().items as List<SpeciesInfo>).filter { l -> l.active || l.id == arbol }
                val speciesAdapter = activity.createCardAdapter(filter)
                // The current species' position becomes the preselected choice; if it is absent
                // from the filtered list, -1 leaves no item checked.
                val indexOfFirst =
                    filter.indexOfFirst { speciesInfo -> speciesInfo.id == arbol }
                // The listener receives its own copy of the filtered list, the current species id,
                // the activity and the asset id.
                MaterialAlertDialogBuilder(activity).setTitle(activity.getText(R.string.species))
                    .setSingleChoiceItems(
                        speciesAdapter,
                        indexOfFirst,
                        AssetDialogListener(
                            ArrayList(filter),
                            arbol,
                            activity,
                            assetId
                        )
                    ).setNegativeButton(2131689499, null as DialogInterface.OnClickListener?)
                    .show()
                return true
            }
        }
    }
}

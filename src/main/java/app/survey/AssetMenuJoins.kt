package app.survey

import android.content.Context
import android.graphics.drawable.Drawable
import java.util.Locale

// The names that AssetMenuListener.kt and IconCheckedAdapter.kt use, handed on to PhotoUtil: an
// asset type of the pickers (IconOption) is a catalogue SpeciesInfo.

typealias IconOption = SpeciesInfo

fun iconFor(context: Context, type: SpeciesInfo): Drawable = PhotoUtil.loadOverlayDrawable(context, type)

fun dpToPx(context: Context, dp: Int): Int = PhotoUtil.dpToPx(context, dp)

fun formatDecimal(value: Double, digits: Int): String = PhotoUtil.formatDecimal(value, digits)

val locale: Locale
    get() = PhotoUtil.locale

// What runs when a location measurement's asset is chosen (showLocationMeasure's third argument).
typealias SessionMode3D = Function0<Any?>

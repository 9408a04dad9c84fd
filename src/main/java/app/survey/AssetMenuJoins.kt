package app.survey

import android.content.Context
import java.util.Locale

// Short Kotlin forms of PhotoUtil's dp, number and locale helpers.

fun dpToPx(context: Context, dp: Int): Int = PhotoUtil.dpToPx(context, dp)

fun formatDecimal(value: Double, digits: Int): String = PhotoUtil.formatDecimal(value, digits)

val locale: Locale
    get() = PhotoUtil.locale

/*
 * Shows each label as a single-choice row with a tinted 24-dp icon at its start side and the
 * theme's single-choice check mark.
 */
package app.survey

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView

import cl.catastropoc.MainActivity

/**
 * items and labels must line up by position, and each item must be a SpeciesInfo.
 */
class IconCheckedAdapter(
    @JvmField val activity: MainActivity,
    @JvmField val items: List<*>,
    @JvmField val tintColor: Int,
    labels: ArrayList<Any?>
) : ArrayAdapter<Any?>(activity, 2131427445, labels) {

    /**
     * The row from the superclass must be a CheckedTextView or the cast fails.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val checkedTextView = super.getView(position, convertView, parent) as CheckedTextView
        val item = items[position] as SpeciesInfo
        val activity = activity
        // mutate keeps the tint from reaching other users of the same drawable.
        val icon = PhotoUtil.loadOverlayDrawable(activity, item).mutate()
        icon.setTint(tintColor)
        // setCompoundDrawablesRelative uses the bounds already set, so they must come first.
        icon.setBounds(0, 0, dpToPx(activity, 24), dpToPx(activity, 24))
        checkedTextView.setCompoundDrawablesRelative(icon, null, null, null)
        checkedTextView.compoundDrawablePadding = dpToPx(activity, 12)
        val attributes = checkedTextView.context
            .obtainStyledAttributes(intArrayOf(android.R.attr.listChoiceIndicatorSingle))
        // use closes the TypedArray once the drawable is read.
        attributes.use {
            checkedTextView.setCheckMarkDrawable(it.getDrawable(0))
        }
        return checkedTextView
    }
}

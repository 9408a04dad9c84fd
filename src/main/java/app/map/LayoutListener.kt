package app.map

import android.view.View
import app.survey.MapOverlay

/**
 * Layout listeners; kind 2 watches the MapView: when its size changes the visible area changes,
 * so the overlay's tertiary callback (reload the zone in view) runs.
 */
class LayoutListener(@JvmField val kind: Int, @JvmField val target: Any) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        when (kind) {
            2 -> if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                (target as MapOverlay).tertiaryCallback.invoke()
            }
            else -> throw IllegalStateException("LayoutListener kind $kind")
        }
    }
}

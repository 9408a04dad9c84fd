/*
 * Stand-in for Material's com.google.android.material.sidesheet.SideSheetBehavior as the library
 * copies in sidesheet/* and app/core/ActionRunnable (kind 7) see it: the served class keeps these
 * fields private under their real names; here they stand under the names the copies use.
 * a = sheetDelegate, h = state, i = viewDragHelper, k = hideFriction, l = childWidth,
 * m = parentWidth, n / o = inner margins, v(state) = setState, w(state) = settle to state.
 * Only the members the code uses; no behaviour.
 */
package sidesheet;

public class SideSheetBehavior {
    public y3.b_2 a;
    public int h;
    public M0.f_2 i;
    public float k;
    public int l;
    public int m;
    public int n;
    public int o;

    public void v(int state) {
    }

    public void w(int state) {
    }
}

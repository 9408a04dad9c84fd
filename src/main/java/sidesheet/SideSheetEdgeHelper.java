/*
 * Supplies edge-specific geometry for a sliding sheet: which layout edge and margin to read or
 * write, the offset range it moves through, how far along that range a position lies, and the sign
 * and threshold tests applied to velocities and positions. Every method switches on mode, so mode
 * 0 and other modes give mirrored answers, and the limits come from behavior fields l, m, n, o and
 * k.
 */
package sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import sidesheet.SideSheetBehavior;

// Mode 0 handles a sheet on the left edge, any other mode a sheet on the right edge.
public final class SideSheetEdgeHelper extends y3.b_2 {
    public final SideSheetBehavior behavior;
    public final int mode;

    public SideSheetEdgeHelper(SideSheetBehavior behavior, int i1) {
        this.mode = i1;
        this.behavior = behavior;
    }

    @Override
    public final int r(CoordinatorLayout coordinatorLayout) {
        switch (this.mode) {
            case 0:
                return coordinatorLayout.getLeft();
            default:
                return coordinatorLayout.getRight();
        }
    }

    @Override
    public final int s() {
        switch (this.mode) {
            case 0:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * a and k return the same margin in each mode.
     */
    @Override
    public final int a(ViewGroup.MarginLayoutParams marginLayoutParams) {
        switch (this.mode) {
            case 0:
                return marginLayoutParams.leftMargin;
            default:
                return marginLayoutParams.rightMargin;
        }
    }

    @Override
    public final int k(ViewGroup.MarginLayoutParams marginLayoutParams) {
        switch (this.mode) {
            case 0:
                return marginLayoutParams.leftMargin;
            default:
                return marginLayoutParams.rightMargin;
        }
    }

    @Override
    public final int m() {
        int iMax;
        switch (this.mode) {
            case 0:
                SideSheetBehavior sideSheetBehavior = this.behavior;
                // Both modes clamp at 0. Example for the other mode: behavior.m 1080, l 300 and o
                // 16 give 1080-300-16 = 764.
                iMax = Math.max(0, sideSheetBehavior.n + sideSheetBehavior.o);
                break;
            default:
                SideSheetBehavior sideSheetBehavior2 = this.behavior;
                iMax = Math.max(0, (sideSheetBehavior2.m - sideSheetBehavior2.l) - sideSheetBehavior2.o);
                break;
        }
        return iMax;
    }

    @Override
    public final int n() {
        int i1;
        switch (this.mode) {
            case 0:
                SideSheetBehavior sideSheetBehavior = this.behavior;
                // Example: l 300 and o 16 give -316.
                i1 = (-sideSheetBehavior.l) - sideSheetBehavior.o;
                break;
            default:
                i1 = this.behavior.m;
                break;
        }
        return i1;
    }

    @Override
    public final int p() {
        int iMax;
        switch (this.mode) {
            case 0:
                iMax = -this.behavior.l;
                break;
            default:
                // For the other mode, p defers to m(), so both return the same value.
                iMax = m();
                break;
        }
        return iMax;
    }

    @Override
    public final float b(int i1) {
        float scale;
        switch (this.mode) {
            case 0: {
                float minState = n();
                // Mode 0 example: n() -316 and m() 16 (behavior.n 0, o 16) with i1 -150 give
                // 166/332 = 0.5; if both ends are equal, the float division yields infinity or NaN
                // rather than throwing.
                scale = (i1 - minState) / (m() - minState);
                break;
            }
            default: {
                float f = this.behavior.m;
                // Example: behavior.m 1080, m() 764 and i1 922 give 158/316 = 0.5.
                scale = (f - i1) / (f - m());
                break;
            }
        }
        return scale;
    }

    @Override
    public final int o() {
        int i1;
        switch (this.mode) {
            case 0:
                i1 = this.behavior.o;
                break;
            default:
                i1 = this.behavior.m;
                break;
        }
        return i1;
    }

    @Override
    public final int q(View view) {
        int offset;
        switch (this.mode) {
            case 0:
                offset = view.getRight() + this.behavior.o;
                break;
            default:
                offset = view.getLeft() - this.behavior.o;
                break;
        }
        return offset;
    }

    @Override
    public final boolean w(float f) {
        boolean z;
        switch (this.mode) {
            case 0:
                // Only the sign of the velocity matters, and zero is false in both modes.
                z = f > 0.0f;
                break;
            default:
                z = f < 0.0f;
                break;
        }
        return z;
    }

    @Override
    public final boolean x(View view) {
        boolean z;
        switch (this.mode) {
            case 0:
                z = view.getRight() < (m() - n()) / 2;
                break;
            default:
                // Integer division truncates here. Example: m() 764 and behavior.m 1080 give a
                // midpoint of 922, so a left edge at 950 counts as past it.
                z = view.getLeft() > (m() + this.behavior.m) / 2;
                break;
        }
        return z;
    }

    @Override
    public final boolean z(float f, float f2) {
        boolean z;
        switch (this.mode) {
            case 0:
                // Both modes use the same test: horizontal speed must exceed vertical speed and
                // also 500. Example: (600, 200) passes, while (400, 100) fails.
                z = Math.abs(f) > Math.abs(f2) && Math.abs(f) > 500;
                break;
            default:
                z = Math.abs(f) > Math.abs(f2) && Math.abs(f) > 500;
                break;
        }
        return z;
    }

    @Override
    public final void O(ViewGroup.MarginLayoutParams marginLayoutParams, int i1) {
        switch (this.mode) {
            case 0:
                marginLayoutParams.leftMargin = i1;
                break;
            default:
                marginLayoutParams.rightMargin = i1;
                break;
        }
    }

    @Override
    public final boolean I(View view, float f) {
        boolean z;
        switch (this.mode) {
            case 0:
                float left = view.getLeft();
                SideSheetBehavior sideSheetBehavior = this.behavior;
                // Projects the edge by k times the velocity; example: k 0.1, f -2000 and left -150
                // give |-350| = 350, which is above 0.5.
                float fAbs = Math.abs((sideSheetBehavior.k * f) + left);
                sideSheetBehavior.getClass();
                z = fAbs > 0.5f;
                break;
            default:
                float right = view.getRight();
                SideSheetBehavior sideSheetBehavior2 = this.behavior;
                float fAbs2 = Math.abs((sideSheetBehavior2.k * f) + right);
                sideSheetBehavior2.getClass();
                z = fAbs2 > 0.5f;
                break;
        }
        return z;
    }

    @Override
    public final void P(ViewGroup.MarginLayoutParams marginLayoutParams, int i1, int i2) {
        switch (this.mode) {
            case 0:
                // Positions beyond behavior.m leave the margin unchanged. Other-mode example:
                // behavior.m 1080 and i1 900 set rightMargin to 180.
                if (i1 <= this.behavior.m) {
                    marginLayoutParams.leftMargin = i2;
                    break;
                }
                break;
            default:
                int i3 = this.behavior.m;
                if (i1 <= i3) {
                    marginLayoutParams.rightMargin = i3 - i1;
                    break;
                }
                break;
        }
    }
}

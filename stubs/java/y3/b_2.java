/*
 * Stand-in for Material's SheetDelegate (the abstract base of LeftSheetDelegate /
 * RightSheetDelegate) under the name that the library copy sidesheet/SideSheetEdgeHelper
 * extends (y3.b_2 is merged with other statics). Only the members the code overrides.
 */
package y3;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class b_2 {
    public abstract int r(CoordinatorLayout coordinatorLayout);

    public abstract int s();

    public abstract int a(ViewGroup.MarginLayoutParams marginLayoutParams);

    public abstract int k(ViewGroup.MarginLayoutParams marginLayoutParams);

    public abstract int m();

    public abstract int n();

    public abstract int p();

    public abstract float b(int left);

    public abstract int o();

    public abstract int q(View view);

    public abstract boolean w(float velocity);

    public abstract boolean x(View view);

    public abstract boolean z(float velocityX, float velocityY);

    public abstract void O(ViewGroup.MarginLayoutParams marginLayoutParams, int margin);

    public abstract boolean I(View view, float velocity);

    public abstract void P(ViewGroup.MarginLayoutParams marginLayoutParams, int left, int right);
}

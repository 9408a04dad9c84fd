/*
 * Stand-in for Material's com.google.android.material.animation.AnimationUtils under the name
 * that the library copy sidesheet/SideSheetAnimationListener uses: c(start, end, fraction) =
 * lerp, which it hands on to.
 */
package F1;

import com.google.android.material.animation.AnimationUtils;

public final class a_2 {
    public static int c(int startValue, int endValue, float fraction) {
        return AnimationUtils.lerp(startValue, endValue, fraction);
    }
}

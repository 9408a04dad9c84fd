/*
 * Stand-in for constraintlayout's ConstraintSet.Constraint under the name that the library branches of app/support/MultiTypeHolder
 * (ConstraintSet loading) use: viewId and the layout / propertySet / motion / transform blocks,
 * each loaded from attributes. Only the members the code uses; no behaviour.
 */
package app.constraint;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

public class ConstraintEntry {
    public int viewId;
    public final Block layout = new Block();
    public final Block propertySet = new Block();
    public final Block motion = new Block();
    public final Block transform = new Block();
    public final HashMap customAttributes = new HashMap();

    public static class Block {
        public int helperType;
        public boolean isGuideline;

        public void load(Context context, AttributeSet attrs) {
        }
    }
}

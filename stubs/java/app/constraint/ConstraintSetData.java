/*
 * Stand-in for constraintlayout's ConstraintSet under the name that the library branches of app/support/MultiTypeHolder use: constraints by
 * view id; fromAttributes = fillFromAttributeList. No behaviour.
 */
package app.constraint;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

public class ConstraintSetData {
    public final HashMap constraints = new HashMap();

    public static ConstraintEntry fromAttributes(Context context, AttributeSet attrs, boolean override) {
        return new ConstraintEntry();
    }
}

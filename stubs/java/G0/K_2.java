/*
 * Stand-in for a static of androidx.core.view.ViewCompat under the name the code uses (G0.K_2):
 * a = ViewCompat's view-to-ViewPropertyAnimatorCompat WeakHashMap (sViewPropertyAnimatorMap), private
 * in core 1.13.1. The app reads it once into a dead local (PhotoViewerDialog); nothing uses it.
 */
package G0;

import java.util.WeakHashMap;

public final class K_2 {
    public static final WeakHashMap a = new WeakHashMap();
}

package androidx.camera.lifecycle;

import java.util.LinkedHashMap;

/**
 * Holds one insertion-ordered map in a static field, created when the class loads.
 */
public abstract class d_2 {
    public static final LinkedHashMap a = new LinkedHashMap();
}

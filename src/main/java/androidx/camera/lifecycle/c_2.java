package androidx.camera.lifecycle;

import G.z_2;

/**
 * Abstract class with no members of its own, marking its subclasses as z_2 implementations.
 */
public abstract class c_2 implements z_2 {
}

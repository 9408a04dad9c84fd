/*
 * Caches a ValueSupplier's result without locking, so racing first calls may each invoke the
 * supplier. instance must be set to UNINITIALIZED before use, because a fresh object's null
 * instance would be returned as is.
 */
package inject;

import provider.ValueSupplier;

public final class LazyProvider implements FeatureStyle {
    public static final Object UNINITIALIZED = new Object();
    public volatile ValueSupplier delegate;
    public volatile Object instance;

    @Override // inject.FeatureStyle
    public final Object get() {
        Object value = this.instance;
        if (value != UNINITIALIZED) {
            return value;
        }
        ValueSupplier supplier = this.delegate;
        if (supplier == null) {
            // Another thread stores instance before clearing delegate, so a null delegate means
            // this re-read sees that thread's value.
            return this.instance;
        }
        Object created = supplier.get();
        this.instance = created;
        this.delegate = null;
        return created;
    }
}

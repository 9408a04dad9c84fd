/*
 * Caches the first result of another FeatureStyle so every later get() returns that same object.
 * wrapProvider builds the wrapper, and get() uses double-checked locking on the volatile instance
 * field. Comparing against the UNINITIALIZED sentinel means a null result is cached too.
 */
package inject;

public final class DoubleCheckProvider implements FeatureStyle {
    public static final Object UNINITIALIZED = new Object();
    public volatile FeatureStyle factory;
    public volatile Object instance;

    /**
     * An argument that is already a DoubleCheckProvider is returned unchanged, so wrapping twice
     * never stacks two caches.
     */
    public static FeatureStyle wrapProvider(FeatureStyle featureStyle) {
        if (!(featureStyle instanceof DoubleCheckProvider)) {
            DoubleCheckProvider doubleCheckProvider = new DoubleCheckProvider();
            doubleCheckProvider.instance = UNINITIALIZED;
            doubleCheckProvider.factory = featureStyle;
            return doubleCheckProvider;
        }
        return featureStyle;
    }

    @Override // inject.FeatureStyle
    public final Object get() {
        // Once initialized, this single volatile read is the whole cost of a call; no lock is
        // taken.
        Object value = this.instance;
        Object uninitialized = UNINITIALIZED;
        if (value == uninitialized) {
            synchronized (this) {
                value = this.instance;
                if (value == uninitialized) {
                    value = this.factory.get();
                    Object current = this.instance;
                    // The lock is reentrant, so a factory that calls get() on this provider may
                    // already have stored a value; a different one means a dependency cycle.
                    if (current != uninitialized && current != value) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + value + ". This is likely due to a circular dependency.");
                    }
                    this.instance = value;
                    // Clearing the factory releases it once its value is stored.
                    this.factory = null;
                }
            }
        }
        return value;
    }
}

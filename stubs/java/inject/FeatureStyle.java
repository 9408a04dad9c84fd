/*
 * Stand-in for javax.inject.Provider / dagger.internal.Provider under the name that the library
 * copies of Dagger's DoubleCheck / SingleCheck in inject/ use.
 */
package inject;

public interface FeatureStyle {
    Object get();
}

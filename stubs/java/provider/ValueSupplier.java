/*
 * Stand-in for the provider type that the library copy of Dagger's SingleCheck
 * (inject/LazyProvider) delegates to (javax.inject.Provider). Only the member the code calls.
 */
package provider;

public interface ValueSupplier {
    Object get();
}

/*
 * Stand-in for concurrent-futures' CallbackToFutureAdapter.Resolver under the name the code uses
 * (k0.j_2), implemented by app/survey/CompatWrapper.kt (library code): b(completer) =
 * attachCompleter.
 */
package k0;

public interface j_2 {
    Object b(i completer);
}

/*
 * Stand-in for concurrent-futures' CallbackToFutureAdapter.Completer under the name the code
 * uses (k0.i): a(value) = set, c(error) = setException, as app/survey/CompatWrapper.kt (library
 * code) calls it.
 */
package k0;

public class i {
    public boolean a(Object value) {
        return false;
    }

    public boolean c(Throwable error) {
        return false;
    }
}

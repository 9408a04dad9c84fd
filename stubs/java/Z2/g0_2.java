/*
 * Stand-in for the unidentified kotlinx-coroutines job callback Z2.g0_2 that the library code in
 * app/capture/RequestDispatcher.kt (mode 2) hands an error to. Only the member it calls.
 */
package Z2;

public interface g0_2 {
    void l(Throwable error);
}

/*
 * Stand-in for the unidentified library callback that the library fragment
 * app/pages/PageLoadAction.kt (a paging coroutine lambda) hands its result to.
 */
package callback;

public interface ResultCallback {
    void onResult(Object result);
}

/*
 * Stand-in for the library action type c0.Action that the library branch of
 * app/core/ActionRunnable (kind 2) runs. Unidentified; only the member the code calls.
 */
package c0;

public interface Action {
    void execute();
}

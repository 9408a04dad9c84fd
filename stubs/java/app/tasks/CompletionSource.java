/*
 * Stand-in for play-services' TaskCompletionSource under the name that the library branches of app/support/MultiTypeHolder use. No
 * behaviour.
 */
package app.tasks;

public class CompletionSource {
    public void complete(Object result) {
    }
}

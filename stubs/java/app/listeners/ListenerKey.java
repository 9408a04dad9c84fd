/*
 * Stand-in for play-services' ListenerHolder.ListenerKey under the name that the library branches of app/support/MultiTypeHolder use:
 * listener and listenerType.
 */
package app.listeners;

public class ListenerKey {
    public Object listener;
    public String type;
}

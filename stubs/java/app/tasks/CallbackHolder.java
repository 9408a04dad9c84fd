/*
 * Stand-in for play-services-location's listener wrapper (holding a ListenerHolder) under the
 * name that the library branches of app/support/MultiTypeHolder use. Only the members the code uses; no behaviour.
 */
package app.tasks;

public class CallbackHolder {
    public Object registration;

    public androidx.emoji2.text.e getRegistration() {
        return (androidx.emoji2.text.e) registration;
    }
}

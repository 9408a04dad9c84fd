/*
 * Stand-in for a merged class under the name androidx.emoji2.text.e; the library branches of app/support/MultiTypeHolder use it as
 * play-services' ListenerHolder: b = the listener, c = its ListenerKey. No behaviour.
 */
package androidx.emoji2.text;

public class e {
    public volatile Object b;
    public volatile Object c;
}

/*
 * Stand-in for a library singleton under the name that the library branches of app/support/MultiTypeHolder (kind 25) use. Only INSTANCE.
 */
package app.collections;

public final class ZoomKind {
    public static final ZoomKind INSTANCE = new ZoomKind();
}

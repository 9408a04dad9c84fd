/*
 * Stand-in for a library singleton under the name that the library branches of app/support/MultiTypeHolder (kind 14) use. Only INSTANCE.
 */
package app.common;

public final class Availability {
    public static final Availability INSTANCE = new Availability();
}

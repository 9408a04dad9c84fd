/*
 * Holds one eagerly created instance shared through a static field.
 */
package app.core;

/** Instancia única compartida. */
public final class SharedState extends Q.f_2 {

    public static final SharedState instance = new SharedState();
}

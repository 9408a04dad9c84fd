/*
 * Stand-in for an unidentified library type that the library branches of app/support/MultiTypeHolder (kind 8) take. Used only as a type.
 */
package app.handlers;

public interface ResultHandler {
}

/*
 * Stand-in for an unidentified emoji2 text owner that the library branches of app/support/MultiTypeHolder (kind 11) take. Used only as a
 * type.
 */
package app.text;

public class TextOwner {
}

/*
 * Stand-in for androidx.core's SupportMenu under the name that the library branches of app/support/MultiTypeHolder (the ActionMode callback
 * wrapper) use. Used only as a type.
 */
package app.menu;

public interface MenuModel {
}

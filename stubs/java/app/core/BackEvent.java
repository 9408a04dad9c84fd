/*
 * Stand-in for androidx.activity.BackEventCompat under the name that the library copy
 * app/core/BackPressedCallback (OnBackPressedCallback) uses. Used only as a parameter type.
 */
package app.core;

public class BackEvent {
}

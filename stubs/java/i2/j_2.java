/*
 * Stand-in for Material's Snackbar under the name the code uses (i2.j_2), only as the type the
 * Snackbar action wrapper in app/survey/AssetPickListener.java (default kind, library code) casts to.
 * The app's own code uses the real com.google.android.material.snackbar.Snackbar.
 */
package i2;

public class j_2 extends i {
}

/*
 * Stand-in for Material's BaseTransientBottomBar under the name the code uses (i2.i), as the
 * Snackbar action wrapper in app/survey/AssetPickListener.java (default kind, library code) calls it:
 * a(event) = dispatchDismiss(event) (1 = DISMISS_EVENT_ACTION). The app's own code uses the real
 * Snackbar. No behaviour.
 */
package i2;

public class i {
    public void a(int event) {
    }
}

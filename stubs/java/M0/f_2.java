/*
 * Stand-in for androidx.customview.widget.ViewDragHelper under the name that library code in
 * the app uses (ActionRunnable kind 7: f() = continueSettling(true)). No behaviour.
 */
package M0;

public class f_2 {
    public boolean f() {
        return false;
    }
}

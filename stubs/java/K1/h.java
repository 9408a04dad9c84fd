/*
 * Stand-in for Material's SideSheetBehavior.StateSettlingTracker under the name that the
 * library branch of app/core/ActionRunnable (kind 7, the settle runnable) uses: b = target
 * state, c = posted flag, e = the behavior, a(state) = continueSettlingToState. No behaviour.
 */
package K1;

public class h {
    public int b;
    public boolean c;
    public Object e;

    public void a(int targetState) {
    }
}

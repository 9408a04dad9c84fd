/*
 * Stand-in for the androidx.activity back-callback registration record under the name that the
 * library copy in app/core (BackHandle, BackPressedCallback; OnBackPressedDispatcher internals)
 * uses: b = the dispatcher (W0.e), c = the set of registered handles. Only the members the code
 * reads; no behaviour.
 */
package A;

public class Q_2 {
    /** The dispatcher this record belongs to (a W0.e). */
    public Object b;

    /** The registered handles (a LinkedHashSet). */
    public Object c;
}

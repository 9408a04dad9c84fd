/*
 * Three visit states, with one VisitStateHelper shared as a static field.
 */
package app.survey;

public enum VisitState {
    NEW,
    VISITED,
    PENDING;

    public static final VisitStateHelper helper = new VisitStateHelper();

    VisitState() {
    }
}

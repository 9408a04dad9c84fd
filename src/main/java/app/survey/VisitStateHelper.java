package app.survey;

/** VisitState's companion; the tree only reads it (VisitState.helper.getClass()). */
public final class VisitStateHelper {
}

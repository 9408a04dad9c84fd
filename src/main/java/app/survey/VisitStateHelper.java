package app.survey;

/** VisitState's companion; it is only read (VisitState.helper.getClass()). */
public final class VisitStateHelper {
}

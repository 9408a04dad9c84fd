package app.survey;

/** Owner of the local-day function that DataUsageTracker's day key refers to; a bound receiver only. */
public final class SessionOwner {
}

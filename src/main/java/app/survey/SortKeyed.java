package app.survey;

/**
 * A candidate ordered by SortComparator (orders 2 and default: by key) or by FixScoreComparator
 * (distance and rating).
 */
public final class SortKeyed {
    public final Comparable key;
    public final Double distance;
    public final double rating;

    public SortKeyed(Comparable key, Double distance, double rating) {
        this.key = key;
        this.distance = distance;
        this.rating = rating;
    }
}

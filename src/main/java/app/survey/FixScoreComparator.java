/*
 * Orders SortKeyed objects by a score in which a smaller distance and a rating nearer 5.0 both
 * give a smaller value, and passes the two scores to UiUtils.compareNullable.
 */
package app.survey;

import java.util.Comparator;

import app.ui.util.UiUtils;

public final class FixScoreComparator implements Comparator {
    public final double accuracyScale;

    public FixScoreComparator(double accuracy) {
        this.accuracyScale = accuracy;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        SortKeyed fix = (SortKeyed)obj1;
        // A null distance counts as zero; for example, distance 20 with scale 10 and rating 4
        // scores 2.0 + 0.2 = 2.2.
        double accuracyScaled = Math.abs(fix.distance != null ? fix.distance.doubleValue(): 0.0) / this.accuracyScale;
        double timeScaled = Math.abs(fix.rating - 5.0) / 5.0;
        Double score1 = timeScaled + accuracyScaled;

        fix = (SortKeyed)obj2;
        accuracyScaled = Math.abs(fix.distance != null ? fix.distance.doubleValue(): 0.0) / this.accuracyScale;
        timeScaled = Math.abs(fix.rating - 5.0) / 5.0;
        double score2 = timeScaled + accuracyScaled;

        return UiUtils.compareNullable(score1, score2);
    }
}

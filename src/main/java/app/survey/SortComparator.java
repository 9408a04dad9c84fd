/*
 * The order value picks what is compared. 0 compares TimedSample.timeMillis. 1 and 3 compare a
 * Pair's second value, a Long or a Double. 2 and the default compare SortKeyed.key. 4 compares
 * File.lastModified. 5 and 6 compare SessionEvaluation.timestamp. Elements must match the chosen
 * case, or the casts throw ClassCastException. compareValues places nulls first, and every case
 * except 4 sorts ascending.
 */
package app.survey;

import java.io.File;
import java.util.Comparator;
import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

public final class SortComparator implements Comparator {
    public final int order;

    public SortComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int compareNullable;
        switch (order) {
            case 0:
                compareNullable = ComparisonsKt.compareValues(((TimedSample) obj).timeMillis, ((TimedSample) obj2).timeMillis);
                break;
            case 1:
                Long l = (Long) ((Pair) obj).getSecond();
                // A null Long counts as 0, so it ties with 0 and sorts before positive values.
                long longValue = l != null ? l.longValue() : 0L;
                Long l2 = (Long) ((Pair) obj2).getSecond();
                compareNullable = ComparisonsKt.compareValues(Long.valueOf(longValue), Long.valueOf(l2 != null ? l2.longValue() : 0L));
                break;
            case 2:
                compareNullable = ComparisonsKt.compareValues(((SortKeyed) obj).key, ((SortKeyed) obj2).key);
                break;
            case 3:
                compareNullable = ComparisonsKt.compareValues((Double) ((Pair) obj).getSecond(), (Double) ((Pair) obj2).getSecond());
                break;
            case 4:
                // Newest file first
                compareNullable = ComparisonsKt.compareValues(Long.valueOf(((File) obj2).lastModified()), Long.valueOf(((File) obj).lastModified()));
                break;
            case 5:
                compareNullable = ComparisonsKt.compareValues(((SessionEvaluation) obj).timestamp, ((SessionEvaluation) obj2).timestamp);
                break;
            case 6:
                compareNullable = ComparisonsKt.compareValues(((SessionEvaluation) obj).timestamp, ((SessionEvaluation) obj2).timestamp);
                break;
            default:
                compareNullable = ComparisonsKt.compareValues(((SortKeyed) obj).key, ((SortKeyed) obj2).key);
                break;
        }
        return compareNullable;
    }
}

package app.survey;

/**
 * Mutable per-constellation counters that GnssTestReport turns into averages and percentages.
 */
public final class ConstellationStats {
    public int count;
    public double cn0Sum;
    public int adrCount;
    public int cycleSlips;
    public int fixedCount;
}

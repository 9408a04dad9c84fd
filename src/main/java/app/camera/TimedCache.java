/*
 * Cache that takes items with a timestamp and can be emptied.
 */
package app.camera;

public interface TimedCache {
    void add(long timestamp, TimedItem item);

    void clear();
}

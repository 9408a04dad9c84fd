/*
 * Immutable record of a timestamp with an id and a name, all set once in the constructor.
 */
package app.survey;

public final class TimedEntry {
    public final long timestamp;
    public final String id;
    public final String name;

    public TimedEntry(long timestamp, String id, String name) {
        this.timestamp = timestamp;
        this.id = id;
        this.name = name;
    }
}

/*
 * Holds a time in milliseconds, a list of photos and an origin point; the constructor's first
 * string argument is not kept.
 */
package app.survey;

import java.util.List;

public final class TimedSample {
    public final long timeMillis;
    public final List photos;
    public final GeoPoint origin;

    public TimedSample(String str, long timeMillis, List list, GeoPoint geoPoint) {
        this.timeMillis = timeMillis;
        this.photos = list;
        this.origin = geoPoint;
    }
}

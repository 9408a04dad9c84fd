package app.ui.util;

import android.location.Location;

import app.survey.GpsFix;

import java.util.List;

/** The check on the fixes of a GPS measurement. */
public final class GpsFixCheck {
    private GpsFixCheck() {
    }

    /**
     * The last fix when the last two fixes agree, that is when they lie no farther apart than
     * their accuracies together; otherwise (or with fewer than two fixes) null.
     */
    public static GpsFix findFix(List<GpsFix> fixes) {
        if (fixes.size() < 2) {
            return null;
        }
        GpsFix previous = fixes.get(fixes.size() - 2);
        GpsFix last = fixes.get(fixes.size() - 1);
        float[] distance = new float[1];
        Location.distanceBetween(previous.lat, previous.lon, last.lat, last.lon, distance);
        return distance[0] <= previous.accuracyMeters + last.accuracyMeters ? last : null;
    }
}

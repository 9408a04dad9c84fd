package app.survey;

import android.location.Location;

/** The name RequestDispatcher uses for PhotoUtil's mock-location check. */
public final class LocationUtil {
    public static boolean isMock(Location location) {
        return PhotoUtil.isMockLocation(location);
    }
}

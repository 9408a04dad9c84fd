/*
 * Location listener that ignores every update beyond passing it to P2.h.e. GnssTestReport removes
 * it when the test ends.
 */
package app.survey;

import android.location.Location;
import android.location.LocationListener;
import kotlin.jvm.internal.Intrinsics;

public final class NoOpLocationListener implements LocationListener {
    @Override
    public void onLocationChanged(Location it) {
        P2.h.e("it", it);
    }
}

/*
 * Plain stand-in for MapLibre's org.maplibre.android.camera.CameraPosition (Android SDK 11.x):
 * target, zoom, tilt, bearing and padding of the map camera (MapLibre's native renderer cannot
 * load on the JVM). In a camera update a negative zoom, tilt or bearing, a null target or a null
 * padding means "keep the current value", as with the real map.
 */
package org.maplibre.android.camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

import org.maplibre.android.geometry.LatLng;

public final class CameraPosition {

    public static final CameraPosition DEFAULT = new CameraPosition(new LatLng(), 0.0, 0.0, 0.0, new double[] {0, 0, 0, 0});

    public final LatLng target;
    public final double zoom;
    public final double tilt;
    public final double bearing;
    public final double[] padding;

    public CameraPosition(@Nullable LatLng target, double zoom, double tilt, double bearing, @Nullable double[] padding) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
        this.padding = padding;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CameraPosition)) {
            return false;
        }
        CameraPosition other = (CameraPosition) o;
        return (target == null ? other.target == null : target.equals(other.target)) && zoom == other.zoom
                && tilt == other.tilt && bearing == other.bearing && Arrays.equals(padding, other.padding);
    }

    @Override
    public int hashCode() {
        int result = target == null ? 0 : target.hashCode();
        result = 31 * result + Double.hashCode(zoom);
        result = 31 * result + Double.hashCode(tilt);
        result = 31 * result + Double.hashCode(bearing);
        return 31 * result + Arrays.hashCode(padding);
    }

    @NonNull
    @Override
    public String toString() {
        return "Target: " + target + ", Zoom:" + zoom + ", Bearing:" + bearing + ", Tilt:" + tilt + ", Padding:"
                + Arrays.toString(padding);
    }
}

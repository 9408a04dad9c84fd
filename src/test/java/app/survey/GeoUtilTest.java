/*
 * Checks which grid cells GeoUtil.nearbyCells returns around a point. Each cell number is decoded
 * as ((zone * 2 + 1) * 100000 + column) * 10000000 + row for points south of the equator.
 */
package app.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class GeoUtilTest {
    private static Set<Long> zonesOf(ArrayList cells) {
        Set<Long> zones = new HashSet<>();
        for (Object cell : cells) {
            // Dividing by 10^12 = 100000 × 10000000 leaves zone * 2 + 1, so zone 19 south gives 39
            // and zone 18 south gives 37.
            zones.add((Long) cell / 1000000000000L);
        }
        return zones;
    }

    @Test
    public void nearbyCellsCoverTheSquareAroundThePointInItsOwnZone() {
        // Santiago, zone 19 south, far from the zone's borders: 50 m around the point with 100 m cells
        ArrayList cells = GeoUtil.nearbyCells(-33.45, -70.65, 50.0, 100.0);
        // The square spans 100 m, one cell size, so it covers two columns and two rows: four
        // cells, starting at floor((easting - 50) / 100).
        UtmCoordinate utm = GeoUtil.latLonToUtm(-33.45, -70.65, 19);
        long column = (long) Math.floor((utm.easting - 50.0) / 100.0);
        long row = (long) Math.floor((utm.northing - 50.0) / 100.0);
        assertEquals(4, cells.size());
        assertTrue(cells.contains(((19 * 2L + 1) * 100000L + column) * 10000000L + row));
        assertTrue(cells.contains(((19 * 2L + 1) * 100000L + column + 1) * 10000000L + row + 1));
        assertEquals(Set.of(39L), zonesOf(cells));
    }

    @Test
    public void nearbyCellsNearAZoneBorderAlsoCoverTheNeighbouringZone() {
        // 0.005° east of the 72° W border between zones 18 and 19
        ArrayList cells = GeoUtil.nearbyCells(-33.45, -71.995, 500.0, 100.0);
        // At latitude -33.45, 0.005° of longitude is about 464 m, less than the 500 m half-width,
        // so the square reaches into zone 18.
        assertEquals(Set.of(37L, 39L), zonesOf(cells));
    }
}

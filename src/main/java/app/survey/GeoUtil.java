/*
 * Converts WGS84 latitude and longitude to UTM with a third-order Krüger series, and lists the
 * square grid cells around a point. The static block derives the series coefficients, rectifying
 * radius and eccentricity once from the third flattening, and latLonToUtm reads them on every
 * call. nearbyCells picks the point's zone plus any neighbour zone whose edge is close enough. It
 * projects the point into each of those zones through latLonToUtm and packs every cell of the
 * covering square into a long key.
 */
package app.survey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;
import kotlin.ranges.LongProgressionIterator;
import kotlin.ranges.LongRange;
import kotlin.ranges.RangesKt;

public abstract class GeoUtil {

    // Krüger series coefficients for the transverse Mercator projection
    public static final double[] ALPHA;
    public static final double RECTIFYING_RADIUS;
    public static final double ECCENTRICITY;

    static {
        // Third flattening of the WGS84 ellipsoid
        double n = 0.0016792203863837047d;
        double onePlusN = 1 + n;
        // Computes a/(1+n)·(1 + n²/4 + n⁴/64); the two small literals equal n squared and n to the
        // fourth.
        RECTIFYING_RADIUS = (7.951165486017604e-12 / 64 + (2.8197811060466384e-06 / 4 + 1)) * (6.378137E06 / onePlusN);
        // α1 = n/2 − 2n²/3 + 5n³/16, α2 = 13n²/48 − 3n³/5, α3 = 61n³/240, so the series stops
        // after n cubed; latLonToUtm reads index j−1 for harmonic 2j.
        ALPHA = new double[]{5 * n * n * n / 16 + (n / 2 - 2 * n * n / 3),
                13 * n * n / 48 - 3 * n * n * n / 5,
                61 * n * n * n / 240};
        ECCENTRICITY = Math.sqrt(n) * 2 / onePlusN;
    }

    public static ArrayList nearbyCells(double latitude, double longitude, double radius, double cellSize) {
        // Zones are 6-degree bands starting at −180: longitude −70.6 gives floor(109.4/6)+1 = 19,
        // and the clamp keeps longitude 180 in zone 60 instead of 61.
        int zone = RangesKt.coerceIn((int) Math.floor((longitude + 180.0) / 6.0) + 1, 1, 60);
        double metersPerDegree = Math.cos(Math.toRadians(latitude)) * 111320.0;
        int westZone = zone - 1;
        double westEdge = westZone * 6.0 - 180.0;
        List builder = CollectionsKt.createListBuilder();
        builder.add(Integer.valueOf(zone));
        // A neighbour joins when the point lies within radius+cellSize of that edge: for zone 19
        // the west edge −72 is 1.4° from −70.6, about 130 km near latitude −33.4. Zone 1 has no
        // west neighbour and zone 60 no east one.
        if (zone > 1 && Math.abs(longitude - westEdge) * metersPerDegree <= radius + cellSize) {
            builder.add(Integer.valueOf(westZone));
        }
        if (zone < 60 && Math.abs(westEdge + 6.0 - longitude) * metersPerDegree <= radius + cellSize) {
            builder.add(Integer.valueOf(zone + 1));
        }
        List zones = CollectionsKt.build(builder);
        ArrayList cells = new ArrayList<>();
        ListIterator iterator = zones.listIterator(0);
        while (true) {
            ListIterator zoneIterator = iterator;
            if (!zoneIterator.hasNext()) {
                return cells;
            }
            int utmZone = ((Number) zoneIterator.next()).intValue();
            UtmCoordinate utm = latLonToUtm(latitude, longitude, utmZone);
            double easting = utm.easting;
            long firstColumn = (long) Math.floor((easting - radius) / cellSize);
            long lastColumn = (long) Math.floor((easting + radius) / cellSize);
            if (firstColumn < lastColumn) {
                // Align the last column to the progression step of 1
                long lastRemainder = lastColumn % 1L;
                if (lastRemainder < 0L) {
                    lastRemainder += 1L;
                }
                long firstRemainder = firstColumn % 1L;
                if (firstRemainder < 0L) {
                    firstRemainder += 1L;
                }
                long difference = (lastRemainder - firstRemainder) % 1L;
                if (difference < 0L) {
                    difference += 1L;
                }
                lastColumn -= difference;
            }
            double northing = utm.northing;
            LongRange rows = new LongRange((long) Math.floor((northing - radius) / cellSize), (long) Math.floor((northing + radius) / cellSize));
            ArrayList zoneCells = new ArrayList<>();
            LongProgressionIterator columns = new LongProgressionIterator(firstColumn, lastColumn, 1L);
            while (columns.hasNext()) {
                long column = columns.nextLong();
                ArrayList columnCells = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rows, 10));
                Iterator rowIterator = rows.iterator();
                while (((LongProgressionIterator) rowIterator).hasNext()) {
                    // Example key: zone 19 south gives 39, and column 3465 with row 63000 gives
                    // (39·100000 + 3465)·10000000 + 63000 = 39034650063000. Keys stay distinct
                    // while the column is below 100000 and the row below 10000000.
                    long row = ((LongProgressionIterator) rowIterator).nextLong();
                    // Cell key: zone and hemisphere, then column, then row
                    columnCells.add(Long.valueOf(((utmZone * 2L + (long) (utm.south ? 1 : 0)) * 100000L + column) * 10000000L + row));
                }
                zoneCells.addAll(columnCells);
            }
            cells.addAll(zoneCells);
        }
    }

    /**
     * Projects into the given zone even when the point lies outside it, so nearbyCells can measure
     * in a neighbour's own grid. The central meridian is (zone−1)·6 − 177, which is −69 for zone
     * 19.
     */
    public static UtmCoordinate latLonToUtm(double latitude, double longitude, int zone) {
        double latRadians = Math.toRadians(latitude);
        double lonRadians = Math.toRadians(longitude - ((zone - 1) * 6 - 177));
        // atanh(sin φ) is the spherical isometric latitude. Subtracting e·atanh(e·sin φ) and
        // taking sinh gives the tangent of the conformal latitude, which feeds xi' and eta'.
        double isometric = MathKt.atanh(Math.sin(latRadians));
        double sinLat = Math.sin(latRadians);
        double eccentricity = ECCENTRICITY;
        double conformal = Math.sinh(isometric - MathKt.atanh(sinLat * eccentricity) * eccentricity);
        double xiPrime = Math.atan2(conformal, Math.cos(lonRadians));
        double sinLon = Math.sin(lonRadians);
        double etaPrime = MathKt.atanh(sinLon / Math.sqrt(conformal * conformal + 1));
        double eta = etaPrime;
        double xi = xiPrime;
        for (int j = 1; j < 4; j++) {
            double alpha = ALPHA[j - 1];
            double twoJ = j * 2;
            double twoJXi = twoJ * xiPrime;
            double twoJEta = twoJ * etaPrime;
            eta += Math.sinh(twoJEta) * (Math.cos(twoJXi) * alpha);
            xi += Math.cosh(twoJEta) * (Math.sin(twoJXi) * alpha);
        }
        // Southern points get a false northing of 10,000,000 m. Every point gets the 500,000 m
        // false easting and the 0.9996 central scale factor.
        boolean south = latitude < 0.0;
        double scale = RECTIFYING_RADIUS * 0.9996;
        return new UtmCoordinate(zone, south, eta * scale + 500000.0, scale * xi + (south ? 1E07 : 0.0));
    }
}

/*
 * Accumulates GNSS raw-measurement statistics into shared counters as measurements stream in, and
 * reports status changes to the log. Each event bumps the message count, bumps the full-bias count
 * when the clock has one, and stores the latest hardware clock discontinuity count. Each
 * measurement then updates a ConstellationStats entry keyed by constellation and band. All counter
 * updates happen while holding the stats map's lock, so a reader that locks the same map sees them
 * together.
 */
package app.survey;

import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;

import java.util.TreeMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class GnssCallback extends GnssMeasurementsEvent.Callback {
    public final Ref.IntRef discontinuityCount;
    public final Ref.IntRef fullBiasCount;
    public final UtmSearchBench helper;
    public final Ref.IntRef messageCount;
    /**
     * Sorted by key, so entries such as "BeiDou B1I", "GPS L1" and "GPS L5" come out grouped by
     * constellation.
     */
    public final TreeMap stats;

    public GnssCallback(TreeMap treeMap, Ref.IntRef intRef, Ref.IntRef intRef2, Ref.IntRef intRef3, UtmSearchBench utmSearchBench) {
        this.stats = treeMap;
        this.messageCount = intRef;
        this.fullBiasCount = intRef2;
        this.discontinuityCount = intRef3;
        this.helper = utmSearchBench;
    }

    @Override
    public final void onGnssMeasurementsReceived(GnssMeasurementsEvent gnssMeasurementsEvent) {
        P2.h.e("event", gnssMeasurementsEvent);
        TreeMap treeMap = this.stats;
        Ref.IntRef intRef = this.messageCount;
        Ref.IntRef intRef2 = this.fullBiasCount;
        Ref.IntRef intRef3 = this.discontinuityCount;
        UtmSearchBench utmSearchBench = this.helper;
        synchronized (treeMap) {
            intRef.element++;
            if (gnssMeasurementsEvent.getClock().hasFullBiasNanos()) {
                intRef2.element++;
            }
            // Overwritten, not summed: it always holds the value from the latest event.
            intRef3.element = gnssMeasurementsEvent.getClock().getHardwareClockDiscontinuityCount();
            for (GnssMeasurement gnssMeasurement : gnssMeasurementsEvent.getMeasurements()) {
                // Measurements without a carrier frequency fall into band "?", giving keys such as
                // "GPS ?".
                String band = gnssMeasurement.hasCarrierFrequencyHz()
                        ? UtmSearchBench.bandName(utmSearchBench, gnssMeasurement.getConstellationType(), gnssMeasurement.getCarrierFrequencyHz())
                        : "?";
                int constellationType2 = gnssMeasurement.getConstellationType();
                String str;
                if (constellationType2 == 1) {
                    str = "GPS";
                } else if (constellationType2 == 2) {
                    str = "SBAS";
                } else if (constellationType2 == 3) {
                    str = "GLONASS";
                } else if (constellationType2 == 4) {
                    str = "QZSS";
                } else if (constellationType2 == 5) {
                    str = "BeiDou";
                } else if (constellationType2 == 6) {
                    str = "Galileo";
                } else if (constellationType2 != 7) {
                    str = "Otra(" + constellationType2 + ")";
                } else {
                    str = "NavIC";
                }
                String str2 = str + " " + band;
                Object obj = treeMap.get(str2);
                if (obj == null) {
                    obj = new ConstellationStats();
                    treeMap.put(str2, obj);
                }
                // An entry is created the first time its key appears, so the map only holds
                // combinations actually received.
                ConstellationStats constellationStats = (ConstellationStats) obj;
                constellationStats.count++;
                // Running sum; dividing it by count gives the mean C/N0 in dB-Hz.
                constellationStats.cn0Sum += gnssMeasurement.getCn0DbHz();
                if ((gnssMeasurement.getAccumulatedDeltaRangeState() & 1) != 0) {
                    constellationStats.adrCount++;
                }
                if ((gnssMeasurement.getAccumulatedDeltaRangeState() & 4) != 0) {
                    constellationStats.cycleSlips++;
                }
                // A measurement whose state has any bit of the mask 16392 set is counted in
                // fixedCount.
                if ((gnssMeasurement.getState() & 16392) != 0) {
                    constellationStats.fixedCount++;
                }
            }
        }
    }

    @Override
    public final void onStatusChanged(int i) {
        String str;
        // Codes 0 to 3 get Spanish labels; any other code is logged as its number.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        str = String.valueOf(i);
                    } else {
                        str = "no permitido";
                    }
                } else {
                    str = "ubicación desactivada";
                }
            } else {
                str = "listo";
            }
        } else {
            str = "no soportado";
        }
        this.helper.log.report("GNSS estado de mediciones: " + str);
    }
}

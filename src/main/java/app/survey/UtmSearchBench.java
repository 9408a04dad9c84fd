/*
 * Two helpers for GNSS and search timing. bandName turns a carrier frequency into a band label.
 * benchmark times a search callback over a list of points and reports the median, 95th percentile,
 * maximum and mean candidate count through the log callback.
 */
package app.survey;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

import app.capture.ErrorCallback;
import app.progress.ProgressCallback;

public final class UtmSearchBench {

    public final ErrorCallback log;

    public UtmSearchBench(Context context, ErrorCallback errorCallback) {
        this.log = errorCallback;
    }

    // Names the GNSS band for a carrier frequency given in Hz.
    public static final String bandName(UtmSearchBench bench, int constellationType, float carrierFrequencyHz) {
        // Converts Hz to MHz: 1575.42e6 Hz gives 1575.42, which is L1 for GPS, E1 for Galileo
        // (type 6) and B1C for BeiDou (type 5); 1176.45 MHz likewise gives L5, E5a or B2a.
        double d = carrierFrequencyHz / 1E06;
        if (1559.0 <= d && d <= 1563.0) {
            return "B1I";
        }
        if (1570.0 <= d && d <= 1580.0) {
            if (constellationType != 5) {
                if (constellationType != 6) {
                    return "L1";
                }
                return "E1";
            }
            return "B1C";
        }
        // 1590 to 1610 MHz is named L1 (FDMA) whatever the constellation; a frequency outside
        // every range, such as 1227.6 MHz, is shown as its MHz value with one decimal.
        if (1590.0 <= d && d <= 1610.0) {
            return "L1 (FDMA)";
        }
        if (1170.0 <= d && d <= 1180.0) {
            if (constellationType != 5) {
                if (constellationType != 6) {
                    return "L5";
                }
                return "E5a";
            }
            return "B2a";
        }
        return PhotoUtil.formatDecimal(d, 1) + " MHz";
    }

    public void benchmark(ArrayList arrayList, ProgressCallback progressCallback) {
        // The list must be non-empty; this first call is made before any timing starts, and its
        // result is discarded.
        progressCallback.h(arrayList.get(0));
        int size = arrayList.size();
        double[] dArr = new double[size];
        Iterator it = arrayList.iterator();
        int i = 0;
        for (int i3 = 0; it.hasNext(); i3++) {
            Object item = it.next();
            if (i3 >= 0) {
                Pair point = (Pair) item;
                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                i += ((Number) progressCallback.h(point)).intValue();
                // Nanoseconds to milliseconds: a search that takes 2,500,000 ns records 2.5.
                dArr[i3] = (SystemClock.elapsedRealtimeNanos() - elapsedRealtimeNanos) / 1000000.0d;
            } else {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
        }
        if (size > 1) {
            Arrays.sort(dArr);
        }
        String formatDecimal = PhotoUtil.formatDecimal(15.0d, 0);
        int size2 = arrayList.size();
        // Percentiles are read by index from the sorted times: with 20 searches the median is
        // index 10 and p95 is index 19, the same as the maximum.
        String t2 = PhotoUtil.formatDecimal(dArr[size / 2], 3);
        String t3 = PhotoUtil.formatDecimal(dArr[(size * 95) / 100], 3);
        if (size != 0) {
            StringBuilder sb = new StringBuilder("PRUEBA búsqueda por celdas UTM de 10 m (SQLite) (radio ");
            sb.append(formatDecimal);
            sb.append(" m, ");
            sb.append(size2);
            sb.append(" búsquedas): mediana ");
            sb.append(t2);
            sb.append(" ms · p95 ");
            sb.append(t3);
            sb.append(" ms · máx ");
            sb.append(PhotoUtil.formatDecimal(dArr[size - 1], 3));
            sb.append(" ms · ");
            // Mean candidates per search: 37 candidates over 10 searches gives 3.7.
            sb.append(PhotoUtil.formatDecimal((double) i / arrayList.size(), 1));
            sb.append(" candidatos en promedio");
            this.log.report(sb.toString());
        } else {
            throw new NoSuchElementException("Array is empty.");
        }
    }
}

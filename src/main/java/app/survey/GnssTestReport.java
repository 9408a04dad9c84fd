/*
 * Runnable that ends a GNSS measurement test and logs its results. It first detaches the
 * measurement callback and the location listener. Then, while holding the stats map's lock, it
 * reports the epoch and clock counters and one line per constellation, followed by a completion
 * line. It shuts the executor down last.
 */
package app.survey;

import android.location.LocationManager;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

import app.capture.ErrorCallback;
import kotlin.jvm.internal.Ref;
import kotlin.math.MathKt;

public final class GnssTestReport implements Runnable {
    public final LocationManager locationManager;
    public final GnssCallback gnssCallback;
    public final NoOpLocationListener locationListener;
    public final TreeMap statsByConstellation;
    public final ExecutorService executor;
    public final UtmSearchBench logger;
    public final Ref.IntRef epochs;
    public final Ref.IntRef fullBias;
    public final Ref.IntRef clockJumps;

    public GnssTestReport(LocationManager locationManager, GnssCallback gnssCallback, NoOpLocationListener locationListener, TreeMap statsByConstellation, ExecutorService executor, UtmSearchBench logger, Ref.IntRef epochs, Ref.IntRef fullBias, Ref.IntRef clockJumps) {
        this.locationManager = locationManager;
        this.gnssCallback = gnssCallback;
        this.locationListener = locationListener;
        this.statsByConstellation = statsByConstellation;
        this.executor = executor;
        this.logger = logger;
        this.epochs = epochs;
        this.fullBias = fullBias;
        this.clockJumps = clockJumps;
    }

    @Override
    public void run() {
        // Both sources are removed before reading the counters, so no new measurements or
        // locations arrive while the report is built.
        this.locationManager.unregisterGnssMeasurementsCallback(this.gnssCallback);
        this.locationManager.removeUpdates(this.locationListener);
        TreeMap stats = this.statsByConstellation;
        UtmSearchBench logger = this.logger;
        Ref.IntRef epochs = this.epochs;
        // Holding the map's monitor means the summary and the per-constellation lines come from
        // one snapshot, as long as writers lock the same map.
        synchronized(stats) {
            StringBuilder sb1 = new StringBuilder("GNSS ");
            sb1.append(epochs.element).append(" épocas · reloj con sesgo completo en ");
            sb1.append(this.fullBias.element).append(" · discontinuidades del reloj ").append(this.clockJumps.element);
            logger.log.report(sb1.toString());
            // TreeMap iterates in sorted key order, so constellations are logged alphabetically.
            for (Map.Entry entry : (Set<Map.Entry>) stats.entrySet()) {
                String constellation = (String) entry.getKey();
                ConstellationStats stats2 = (ConstellationStats) entry.getValue();
                ErrorCallback log = logger.log;
                StringBuilder sb2 = new StringBuilder("GNSS ");
                sb2.append(constellation).append(": ").append(stats2.count).append(" mediciones · C/N0 medio ");
                // The mean C/N0 is the sum over the count, rounded. For example, 1234.5 / 50 =
                // 24.69 gives 25. A count of 0 gives NaN, and roundToInt throws on NaN.
                sb2.append(MathKt.roundToInt(stats2.cn0Sum / (double)stats2.count)).append(" dB-Hz · código fijado ");
                // Integer percentage that truncates. For example, 37 fixed out of 50 gives 3700 /
                // 50 = 74, and 2 out of 3 gives 66. A count of 0 throws ArithmeticException.
                sb2.append(((stats2.fixedCount * 100) / stats2.count)).append(" % · fase válida (ADR) ");
                sb2.append(((stats2.adrCount * 100) / stats2.count)).append(" % · saltos de ciclo ").append(stats2.cycleSlips);
                log.report(sb2.toString());
            }
            logger.log.report("GNSS prueba terminada");
        }
        // shutdown lets tasks already queued finish but rejects new ones, and it runs only after
        // the report is complete.
        this.executor.shutdown();
    }
}

package app.survey;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** Presupuesto diario de datos: suma los bytes registrados en el día y vuelve a cero cuando cambia
 *  la clave del día guardada junto al total (datosDia/datosUsados). Solo cuenta mientras
 *  {@code enabledSupplier} lo indique. */
public final class DataUsageTracker {
    public static final SessionOwner dayProvider = new SessionOwner();
    public final SharedPreferences prefs;
    public final ValueSupplier enabledSupplier;
    /** Clave del día actual, tomada de localDay(). */
    public final Function0 dayKeyProvider;

    public DataUsageTracker(SharedPreferences prefs, ValueSupplier enabledSupplier) {
        this.prefs = prefs;
        this.enabledSupplier = enabledSupplier;
        this.dayKeyProvider = new ValueSupplier(0, dayProvider, SessionOwner.class, "localDay", "localDay()Ljava/lang/String;", 0, 0);
    }

    public final boolean hasDataBudget() {
        // While tracking is off, the budget never runs out.
        if (!(Boolean) enabledSupplier.invoke()) return true;
        // The limit is datosDiariosMb megabytes, default 30, which is 31,457,280 bytes. The 1024L
        // factors make the product long, so it does not overflow int.
        return getUsedBytes() < prefs.getInt("datosDiariosMb", 30) * 1024L * 1024L;
    }

    // recordUsage as the photo loaders call it.
    public final void release(long bytes) {
        recordUsage(bytes);
    }

    public final void add(long bytes) {
        recordUsage(bytes);
    }

    public final void recordUsage(long bytes) {
        // Zero or negative amounts are ignored, and so is everything while tracking is off.
        if (bytes <= 0 || !(Boolean) enabledSupplier.invoke()) return;
        // getUsedBytes is read before the day key is rewritten, so the first record of a new day
        // adds to zero.
        prefs.edit().putString("datosDia", (String) dayKeyProvider.invoke()).putLong("datosUsados", getUsedBytes() + bytes).apply();
    }

    public final long getUsedBytes() {
        return P2.h.a(prefs.getString("datosDia", null), dayKeyProvider.invoke()) ? prefs.getLong("datosUsados", 0L) : 0L;
    }

}

/*
 * Runs one catalogue sync on whatever thread executes it, then hands the outcome back to the
 * activity's main handler. On the activity's first run it trims the shared TileCache with the
 * blocks the RecordStore purges. It then asks the store which blocks the given rounds still lack
 * and builds an ApiClient and a VisitSync around that list, the catalogo.json file, the request
 * budget and the cache, then calls sync(). Any throwable along the way, including a missing store,
 * becomes a failed SyncResult, so a DispatchRunnable is posted whether the sync succeeded or
 * failed.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import app.tasks.DispatchRunnable;
import cl.catastropoc.MainActivity;
import app.core.SyncResult;

import java.io.File;
import java.util.List;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class CatalogLoader implements Runnable {
    public final MainActivity activity;
    public final List rounds;
    public final String catalogKey;
    public final String catalogUrl;
    public final String token;
    public final Pair callback;
    public final boolean forceRefresh;

    public CatalogLoader(MainActivity activity, List rounds, String catalogKey, String catalogUrl, String token, Pair callback, boolean forceRefresh) {
        this.activity = activity;
        this.rounds = rounds;
        this.catalogKey = catalogKey;
        this.catalogUrl = catalogUrl;
        this.token = token;
        this.callback = callback;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        String catalogUrl = this.catalogUrl;
        Object result;
        try {
            Lazy thumbCache = activity.fetcherLazy;
            // cacheTrimmed lives on the activity and is set before the trim runs, so the purge
            // happens once per activity instance even if the trim throws.
            if (!activity.cacheTrimmed) {
                activity.cacheTrimmed = true;
                TileCache cache = (TileCache) thumbCache.getValue();
                RecordStore store = activity.store;
                // A null store ends the run through P2.h.j and throw null; whatever is thrown is
                // caught below and reported as a failed SyncResult.
                if (store == null) {
                    P2.h.j("store");
                    throw null;
                }
                // Only on the first run: purge what is older than 30 days.
                TileCache.trimCache(cache, store.purgeBlocks(System.currentTimeMillis() - 2592000000L));
            }
            RecordStore store = activity.store;
            if (store == null) {
                P2.h.j("store");
                throw null;
            }
            // The list built from the given rounds and the current time is what VisitSync receives
            // as its catalogue argument.
            List catalog = store.missingBlocks(this.rounds, System.currentTimeMillis());
            RecordStore syncStore = activity.store;
            if (syncStore == null) {
                P2.h.j("store");
                throw null;
            }
            ApiClient apiClient = new ApiClient(this.catalogKey, catalogUrl, 30000);
            int retries = activity.catalogue.id;
            // The catalogue file sits in the app's private files directory under a fixed name, so
            // successive syncs share it.
            File catalogFile = new File(activity.getFilesDir(), "catalogo.json");
            DataUsageTracker budget = activity.getRequestBudget();
            // Lazy.getValue returns the same instance each time, so sync works with the cache that
            // was trimmed above.
            TileCache cache = (TileCache) thumbCache.getValue();
            result = new VisitSync(syncStore, apiClient, retries, this.token, catalogFile, catalog, budget, this.callback, cache, this.forceRefresh).sync();
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable exceptionOrNull = A2.h.a(result);
        if (exceptionOrNull != null) {
            // The fallback carries zero counts, an empty list and the throwable's message, which
            // may be null.
            result = new SyncResult(0, EmptyList.INSTANCE, exceptionOrNull.getMessage(), 0, false, null, null, false, false, 1008);
        }
        SyncResult syncResult = (SyncResult) result;
        // Posting to mainHandler moves the result and catalogUrl onto the handler's thread, where
        // DispatchRunnable processes them; run itself touches no views.
        activity.mainHandler.post(new DispatchRunnable(activity, syncResult, catalogUrl, 16));
    }
}

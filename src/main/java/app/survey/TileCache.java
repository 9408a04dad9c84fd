/*
 * Serves cached files kept under the "mini" folder of a base directory. Each file is identified by
 * its path relative to that folder. cacheFile refreshes the modification time of a file that is
 * already present. Otherwise it downloads the file through a lazily supplied ApiClient, but only
 * when the data allowance permits and no failure for that key happened in the last minute. It
 * writes through a temporary file. The static trimCache deletes the given keys and then caps the
 * folder's total size. Failed attempts are recorded per key in a concurrent map, and the clock is
 * always the current-time reference.
 */
package app.survey;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.io.FileTreeWalk;
import kotlin.io.FilesKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class TileCache {
    public final DataUsageTracker allowance;
    public final Function0 clock;
    public final File directory;
    /**
     * Each key maps to the clock time of its last failed download. Entries are added on failure
     * and never removed here.
     */
    public final ConcurrentHashMap lastAttempts;
    public final ValueSupplier source;

    public TileCache(File file, ValueSupplier valueSupplier, DataUsageTracker dataUsageTracker) {
        CurrentTimeMillisRef currentTimeMillis = CurrentTimeMillisRef.CURRENT_TIME_MILLIS;
        Intrinsics.checkNotNullParameter(dataUsageTracker, "allowance");
        this.directory = file;
        this.source = valueSupplier;
        this.allowance = dataUsageTracker;
        // Each read of the clock calls it again, so every comparison uses the current time.
        this.clock = currentTimeMillis;
        this.lastAttempts = new ConcurrentHashMap();
    }

    public static final void trimCache(TileCache tileCache, List list) {
        tileCache.getClass();
        Iterator it = list.iterator();
        File file;
        while (true) {
            boolean next = it.hasNext();
            file = tileCache.directory;
            if (!next) {
                break;
            }
            String key = (String) it.next();
            Intrinsics.checkNotNullParameter(file, "filesDir");
            Intrinsics.checkNotNullParameter(key, "key");
            // The listed keys are deleted first. A key whose file does not exist is skipped
            // without error.
            new File(new File(file, "mini"), key).delete();
        }
        Intrinsics.checkNotNullParameter(file, "filesDir");
        File file2 = new File(file, "mini");
        FileTreeWalk walk = FilesKt.walkTopDown(file2);
        FileIsFileRef fileSelector = FileIsFileRef.INSTANCE;
        // Files past a running total of 100 MB are deleted
        long j = 0;
        // Files are kept in SortComparator mode 4 order until the running total passes 104857600
        // bytes (100 × 1024 × 1024). The total also counts deleted files, so once the limit is
        // passed, every later file goes too. For example, 60 MB, 50 MB and 10 MB give totals of
        // 60, 110 and 120, so the last two are deleted.
        for (File file3 : (List<File>) SequencesKt.toList(SequencesKt.sortedWith(SequencesKt.filter(walk, fileSelector), new SortComparator(4)))) {
            j += file3.length();
            if (j > 104857600L) {
                file3.delete();
            }
        }
    }

    // cacheFile as the bound function of RequestDispatcher 4 names it.
    public final boolean get(String path) {
        // Same result as cacheFile for the given path.
        return cacheFile(path);
    }

    public final boolean cacheFile(String str) {
        ApiClient apiClient;
        String prefixed;
        byte[] bytes;
        Intrinsics.checkNotNullParameter(str, "path");
        File file = this.directory;
        Intrinsics.checkNotNullParameter(file, "filesDir");
        String path = new File(file, "mini").getPath();
        String key = null;
        // Only paths directly under "mini/" are accepted, and the key is the rest of the path. For
        // example, base /f with path /f/mini/a/b.jpg gives key "a/b.jpg". Any other path returns
        // false.
        if (StringsKt.startsWith(str, path + "/", false)) {
            prefixed = str;
        } else {
            prefixed = null;
        }
        if (prefixed != null) {
            key = prefixed.substring(path.length() + 1);
            Intrinsics.checkNotNullExpressionValue(key, "substring(...)");
        }
        if (key == null) {
            return false;
        }
        File target = new File(str);
        // An existing file counts as a cache hit. Its modification time is set to now, with no
        // network use.
        if (target.isFile()) {
            target.setLastModified(((Number) this.clock.invoke()).longValue());
            return true;
        }
        long jLongValue = ((Number) this.clock.invoke()).longValue();
        ConcurrentHashMap concurrentHashMap = this.lastAttempts;
        Long l = (Long) concurrentHashMap.get(key);
        // A failed download is not retried for a minute
        if ((l != null ? l.longValue() : -4611686018427387904L) > jLongValue - 60000 || !this.allowance.hasDataBudget() || (apiClient = (ApiClient) this.source.invoke()) == null) {
            return false;
        }
        try {
            bytes = apiClient.getPhotoBytes(key, true);
            // Usage is recorded as soon as the bytes arrive, before anything is written, so it
            // counts even if writing fails.
            this.allowance.recordUsage(bytes.length);
            File parentFile = target.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            // Bytes go to a ".tmp" sibling that is then renamed, so the target path never holds a
            // half-written file. The result of the rename is what is returned.
            File tempFile = new File(target.getPath() + ".tmp");
            FilesKt.writeBytes(tempFile, bytes);
            return tempFile.renameTo(target);
        } catch (Exception exception) {
            // Only exceptions record a failure time. A rename that returns false does not, so the
            // next call can try again at once.
            concurrentHashMap.put(key, Long.valueOf(jLongValue));
            return false;
        }
    }
}

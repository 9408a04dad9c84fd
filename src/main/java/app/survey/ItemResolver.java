package app.survey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;
import kotlin.collections.CollectionsKt;

public final class ItemResolver {
    public final int id;
    public final ArrayList items;

    /**
     * The map argument is not kept.
     */
    public ItemResolver(int id, LinkedHashMap map, ArrayList items) {
        this.id = id;
        this.items = items;
    }

    /** The catalogue's version (LazyAppProvider 10 keeps the newer of the stored and bundled ones). */
    public final int getVersion() {
        return this.id;
    }

    /**
     * Codes are compared exactly, including case, so any mismatch falls through to the fallback.
     */
    public final SpeciesInfo findItem(String key) {
        // The accented spelling is mapped to the unaccented code before matching.
        if (Objects.equals(key, "se\u00f1al")) {
            key = "senal";
        }
        ArrayList items = this.items;
        for (Object item : items) {
            if (((SpeciesInfo) item).id.equals(key)) {
                return (SpeciesInfo) item;
            }
        }
        // Fall back to the "otro" entry, then to the first entry
        for (Object item : items) {
            if (((SpeciesInfo) item).id.equals("otro")) {
                return (SpeciesInfo) item;
            }
        }
        return (SpeciesInfo) CollectionsKt.first(items);
    }
}

package collections;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin's collectionSizeOrDefault(iterable, 10) under the name the tree calls it by; hands the
 * call on to kotlin.collections.CollectionsKt.
 */
public final class CollectionSizes {
    private CollectionSizes() {
    }

    public static int sizeOrDefault(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}

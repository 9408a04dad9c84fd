package B2;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin's collectionSizeOrDefault(iterable, 10) under the name the tree calls it by; hands the
 * call on to kotlin.collections.CollectionsKt.
 */
public final class n_2 {
    private n_2() {
    }

    public static int j0(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}

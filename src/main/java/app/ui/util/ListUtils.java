package app.ui.util;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** A one-item list, under the name the photo discard uses. */
public final class ListUtils {
    public static List listOf(Object item) {
        return CollectionsKt.listOf(item);
    }
}

/*
 * Stand-in for a merged helper (Preconditions.checkArgumentNonnegative) under the name that
 * the library code in app/ui/util/UiUtils uses.
 */
package app.util;

public final class ParserCache {
    public static int requireNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }
}

/*
 * Stand-in for the merged helper class common.IndexChecks that library code in the app
 * calls: checkIndex(index, size) = a Preconditions.checkElementIndex (location/ImmutableObjectList).
 */
package common;

public final class IndexChecks {
    public static int checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + " size " + size);
        }
        return index;
    }
}

/*
 * Fixed-size list over the first length slots of elements, with an offset that is always 0. The
 * constructor keeps the given array as passed, and EMPTY is a shared zero-length instance.
 */
package location;

import java.util.Objects;

public final class ImmutableObjectList extends BaseObjectList {
    public static final ImmutableObjectList EMPTY;
    public final transient Object[] elements;
    public final transient int length;

    static {
        EMPTY = new ImmutableObjectList(new Object[0], 0);
    }

    public ImmutableObjectList(Object[] elements, int length) {
        this.elements = elements;
        this.length = length;
    }

    @Override
    public final Object[] getArray() {
        return elements;
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final int getLength() {
        return length;
    }

    @Override
    public final boolean isPartial() {
        return false;
    }

    /**
     * Copies the length live elements to the start of dst and returns that count; dst must have
     * room for all of them.
     */
    @Override
    public final int copyInto(Object[] dst) {
        Object[] src = elements;
        int length = this.length;
        System.arraycopy(src, 0, dst, 0, length);
        return length;
    }

    @Override // java.util.List
    public final Object get(int i) {
        // Bounds are checked against length, not the array size, and a null slot throws instead of
        // being returned.
        common.IndexChecks.checkIndex(i, length);
        Object obj = elements[i];
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override // java.util.Collection
    public final int size() {
        return length;
    }
}

/*
 * Stand-in for play-services' immutable list base (an internal ImmutableList copy) that the
 * library copy location/ImmutableObjectList extends. Only the members the code overrides.
 */
package location;

import java.util.AbstractList;

public abstract class BaseObjectList extends AbstractList {
    public abstract Object[] getArray();

    public abstract int getOffset();

    public abstract int getLength();

    public abstract boolean isPartial();

    public abstract int copyInto(Object[] dst);
}

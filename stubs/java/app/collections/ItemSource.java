/*
 * Stand-in for a merged interface that app/support/MultiTypeHolder implements: iterator2()
 * (a library iterable) and resolveStatus(summary) (the app's round status). Only the members
 * the code overrides.
 */
package app.collections;

import java.util.Iterator;

public interface ItemSource {
    Iterator iterator2();

    Object resolveStatus(Object resource);
}

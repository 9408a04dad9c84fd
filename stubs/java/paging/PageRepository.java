/*
 * Stand-in for the unidentified library repository that the library fragment
 * app/pages/PageLoadAction.kt (a paging coroutine lambda) loads from: loader is a lazy page
 * source. Only the members the code uses; no behaviour.
 */
package paging;

import kotlin.Lazy;

public class PageRepository {
    public Lazy<Loader> loader;

    public interface Loader {
        Object load(int index, int count);
    }
}

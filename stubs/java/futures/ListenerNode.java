/*
 * Stand-in for androidx.concurrent.futures' AbstractResolvableFuture.Listener (internal) under the name that the library code in maps/MapUtils (an
 * AtomicHelper copy) uses in its abstract signatures. Used only as a type.
 */
package futures;

public class ListenerNode {
}

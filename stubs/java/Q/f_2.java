/*
 * Stand-in for the merged Kotlin runtime class Q.f_2 (RangesKt merged with other code), which
 * app/core/SharedState.java extends. No served version exposes it under this name; it declares
 * nothing, as SharedState calls nothing of it.
 */
package Q;

public class f_2 {
}

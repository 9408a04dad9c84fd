/*
 * Stand-in for ListenableFuture under the name the code uses (o2.a_2), the return type of the
 * AsyncFunction that app/survey/CompatWrapper.kt (library code) implements.
 */
package o2;

public interface a_2 {
}
